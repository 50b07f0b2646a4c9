/*
 * Exercises MainActivity and its DrawingView selector under Robolectric, and holds the static
 * helpers that InstructionsTest imports. launch starts the activity through setup and then draws
 * the selector once, as a screen would, before any touch is sent. touch adds the selector's window
 * position to the given x and y, so gesture coordinates are relative to the selector. write and
 * read use the app's files directory, where MainActivity's readSetting looks for its settings.
 */
package uk.co.elvinia.revealed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The static suit order survives between tests, so it is reset to the default before each one.
     */
    @Before
    public void startingOrder() {
        MainActivity.suitOrder = "H-C-D-S";
    }

    /** Starts the app as the launcher does and draws the selector once, as the screen would. */
    static ActivityController<MainActivity> launch() {
        // This is the launcher's intent for the package; the launch test checks that it resolves
        // to MainActivity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("uk.co.elvinia.revealed");
        return launch(intent);
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        // setup runs create, start and resume, so onResume has already read the settings files by
        // the time this returns.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Drawing comes after setup so the selector already has its laid-out size.
        drawSelector();
        return controller;
    }

    /** Draws the selector on a canvas of its own size, as a hardware-drawn screen does. */
    static void drawSelector() {
        View selector = MainActivity.cardSelector;
        // Bitmap.createBitmap rejects a zero width or height, so this relies on setup having laid
        // the selector out.
        selector.draw(new Canvas(Bitmap.createBitmap(selector.getWidth(), selector.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    /** Sends a touch to the activity at x,y of the selector (it sits below the action bar). */
    static void touch(MainActivity activity, int action, float x, float y) {
        int[] at = new int[2];
        MainActivity.cardSelector.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Dispatching through the activity sends the touch down the view hierarchy, as a real
        // touch would.
        activity.dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
        // Runs anything the touch posted to the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a press at x1,y1 and a release at x2,y2.
     */
    static void gesture(MainActivity activity, float x1, float y1, float x2, float y2) {
        touch(activity, MotionEvent.ACTION_DOWN, x1, y1);
        touch(activity, MotionEvent.ACTION_UP, x2, y2);
    }

    static void write(String fileName, String value) throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName)
                .toPath(), value.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String fileName) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        // Returns null when the file is missing, which the back test uses to show nothing was
        // saved. UTF-8 matches what write uses.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                : null;
    }

    @Test
    public void launchOpensMainActivityWithTheSelectorFillingItsContent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("uk.co.elvinia.revealed");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = launch(intent).get();

        View content = activity.findViewById(android.R.id.content);
        // The selector is a direct child of screen and fills the whole content view.
        assertSame(MainActivity.screen, MainActivity.cardSelector.getParent());
        assertEquals(content.getWidth(), MainActivity.cardSelector.getWidth());
        assertEquals(content.getHeight(), MainActivity.cardSelector.getHeight());
    }

    @Test
    public void tapPicksTheRankByCellAndTheWholeBottomRowIsKing() {
        MainActivity activity = launch().get();
        // Cell n is in column n % 4 and row n / 4 and is touched at its centre. For example, cell
        // 6 is at (2.5 × cellWidth, 1.5 × cellHeight) and picks SEVEN.
        float cellWidth = MainActivity.cardSelector.getWidth() / 4f;
        float cellHeight = MainActivity.cardSelector.getHeight() / 4f;
        String[] ranks = {"ACE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT",
                "NINE", "TEN", "JACK", "QUEEN", "KING", "KING", "KING", "KING"};

        for (int cell = 0; cell < 16; cell++) {
            // Only presses are sent, and the rank is read after each one.
            touch(activity, MotionEvent.ACTION_DOWN, (cell % 4 + 0.5f) * cellWidth,
                    (cell / 4 + 0.5f) * cellHeight);
            assertEquals(ranks[cell], MainActivity.cardSelector.getSelectedCard());
        }
    }

    @Test
    public void swipePicksTheSuitByTheSavedOrderIgnoringCase() {
        launch();
        DrawingView selector = MainActivity.cardSelector;
        String[][] suits = {
                // order, then the suits of a swipe right, left, down and up
                {"h-c-d-s", "CLUBS", "SPADES", "DIAMONDS", "HEARTS"},
                {"SHoCkeD", "HEARTS", "DIAMONDS", "CLUBS", "SPADES"},
                {"CHASED", "HEARTS", "DIAMONDS", "SPADES", "CLUBS"}};
        // Each move is 60 pixels right, left, down or up.
        float[][] moves = {{60, 0}, {-60, 0}, {0, 60}, {0, -60}};

        for (String[] order : suits) {
            MainActivity.suitOrder = order[0];
            for (int i = 0; i < 4; i++) {
                swipe(selector, moves[i][0], moves[i][1]);
                assertEquals(order[0], order[i + 1], selector.getSelectedSuit());
            }
        }

        // An unrecognised order leaves the suit as CLUBS, the result of the last swipe (up under
        // "CHASED").
        MainActivity.suitOrder = "1";
        swipe(selector, 60, 0);
        assertEquals("an unknown order keeps the suit", "CLUBS", selector.getSelectedSuit());
        MainActivity.suitOrder = "H-C-D-S";
        swipe(selector, 0, 0);
        assertEquals("a release with no movement keeps the suit", "CLUBS",
                selector.getSelectedSuit());
    }

    /**
     * Dispatches straight to the selector in its own coordinates, with no window offset and no
     * looper idling.
     */
    private static void swipe(DrawingView selector, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        selector.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0));
        selector.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150 + dx, 150 + dy, 0));
    }

    @Test
    public void releaseTakesTheSelectorAwayAndShowsTheCard() {
        MainActivity activity = launch().get();

        // The 5-pixel move to the left gives SPADES under "H-C-D-S". No revealsize.txt exists, so
        // the text size is the default 50.
        gesture(activity, 10, 10, 5, 10);

        assertNull(MainActivity.cardSelector.getParent());
        assertEquals("ACE OF SPADES", MainActivity.cardText.getText().toString());
        assertEquals(Color.WHITE, MainActivity.cardText.getCurrentTextColor());
        assertEquals(50f, MainActivity.cardText.getTextSize(), 0f);
    }

    @Test
    public void tapOnTheCardPutsTheSelectorBackUnlessRepeatIsNo() throws Exception {
        MainActivity activity = launch().get();
        gesture(activity, 10, 10, 10, 10);
        MainActivity.cardText.performClick();
        assertSame(MainActivity.screen, MainActivity.cardSelector.getParent());

        // "NO" still turns repeat off, because onResume compares with equalsIgnoreCase. The second
        // launch builds a new activity that reads this file.
        write("repeatable.txt", "NO");
        activity = launch().get();
        gesture(activity, 10, 10, 10, 10);
        MainActivity.cardText.performClick();
        assertNull(MainActivity.cardSelector.getParent());
    }

    @Test
    public void optionsMenuOpensInstructions() {
        MainActivity activity = launch().get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        // The menu has exactly one item, and selecting it starts Instructions.
        assertEquals(1, menu.size());
        assertEquals("Instructions", menu.getItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(Instructions.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
