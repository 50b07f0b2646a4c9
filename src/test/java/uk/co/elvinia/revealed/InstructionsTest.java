/*
 * Drives the Instructions settings screen under Robolectric, opened through MainActivity's menu,
 * and checks what it writes to the settings files that MainActivity reads back on resume. The
 * launch, gesture, read and write helpers come from MainActivityTest and work on the app's files
 * directory. Each test first calls openFromMenu, which fills the instructions field that spinner,
 * click and choose then rely on. The @Before resets MainActivity's static suit order so that no
 * earlier test's value carries over.
 */
package uk.co.elvinia.revealed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elvinia.revealed.MainActivityTest.gesture;
import static uk.co.elvinia.revealed.MainActivityTest.launch;
import static uk.co.elvinia.revealed.MainActivityTest.read;
import static uk.co.elvinia.revealed.MainActivityTest.write;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

    private ActivityController<MainActivity> main;
    private Instructions instructions;

    /**
     * suitOrder is a static field that outlives each activity, so a value left by another test
     * would change which suit a swipe picks.
     */
    @Before
    public void startingOrder() {
        MainActivity.suitOrder = "H-C-D-S";
    }

    /** Opens Instructions the way the user does: from MainActivity's only menu item. */
    private void openFromMenu() {
        main = launch();
        MainActivity activity = main.get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));
        // Pausing here lets a later main.resume() run onResume again, which rereads the files, as
        // the back test needs.
        main.pause();
        // getNextStartedActivity returns the intent that onOptionsItemSelected passed to
        // startActivity, so Instructions is built from the same intent the app would use.
        instructions = Robolectric.buildActivity(Instructions.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Runs anything posted to the main looper during setup, so the screen is settled before
        // the assertions.
        ShadowLooper.idleMainLooper();
    }

    private Spinner spinner(int id) {
        return instructions.findViewById(id);
    }

    /**
     * Clicks the first view found in Instructions' window that shows the given text; found.get(0)
     * throws if nothing matches.
     */
    private void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        instructions.getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Spinner selection callbacks are delivered through the main looper, so it is idled before any
     * file is read.
     */
    private void choose(int spinnerId, int position) {
        spinner(spinnerId).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheSavedSettingsOrTheDefaults() throws Exception {
        // With no settings files yet, the screen shows the defaults: size 50, the first order and
        // "Yes".
        openFromMenu();
        assertEquals(50, ((SeekBar) instructions.findViewById(R.id.seekbar)).getProgress());
        assertEquals("H-C-D-S", spinner(R.id.directions).getSelectedItem());
        assertEquals("Yes", spinner(R.id.repeatable).getSelectedItem());

        // Writing the files between the two opens shows that Instructions reads them again each
        // time it is created.
        write("revealsize.txt", "120");
        write("directions.txt", "CHaSeD");
        write("repeatable.txt", "No");
        openFromMenu();
        assertEquals(120, ((SeekBar) instructions.findViewById(R.id.seekbar)).getProgress());
        assertEquals("CHaSeD", spinner(R.id.directions).getSelectedItem());
        assertEquals("No", spinner(R.id.repeatable).getSelectedItem());
    }

    @Test
    public void movingTheSeekBarSavesTheRevealSizeAtOnce() throws Exception {
        openFromMenu();
        ((SeekBar) instructions.findViewById(R.id.seekbar)).setProgress(120);
        // The value is written as the bar moves, with no Save click.
        assertEquals("120", read("revealsize.txt"));
    }

    @Test
    public void choosingAnOrderSavesItAtOnce() throws Exception {
        openFromMenu();
        // Position 1 of the order spinner is "SHoCkeD".
        choose(R.id.directions, 1);
        assertEquals("SHoCkeD", read("directions.txt"));
    }

    @Test
    public void saveWritesTheSettingsClosesAndRelaunchesMainActivityWithThem() throws Exception {
        openFromMenu();
        ((SeekBar) instructions.findViewById(R.id.seekbar)).setProgress(80);
        // Position 2 is "CHaSeD" and position 0 of the repeat spinner is "No".
        choose(R.id.directions, 2);
        choose(R.id.repeatable, 0);

        click("Save");

        assertEquals("CHaSeD", read("directions.txt"));
        assertEquals("No", read("repeatable.txt"));
        assertEquals("SAVED", ShadowToast.getTextOfLatestToast());
        assertTrue(instructions.isFinishing());
        Intent relaunch = shadowOf(instructions).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // With CLEAR_TOP the relaunch brings back the MainActivity already on the stack instead of
        // adding another.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        MainActivity activity = launch(relaunch).get();
        // Pressing at (10,100) picks ACE from the top-left cell. The move up to (10,10) gives
        // CLUBS under this order, as in MainActivityTest's swipe table.
        gesture(activity, 10, 100, 10, 10);
        assertEquals("ACE OF CLUBS", MainActivity.cardText.getText().toString());
        // The 80 saved from the seek bar becomes the card text size in pixels.
        assertEquals(80f, MainActivity.cardText.getTextSize(), 0f);
        MainActivity.cardText.performClick();
        // With repeat saved as "No", tapping the card leaves the selector off the screen.
        assertNull(MainActivity.cardSelector.getParent());
    }

    @Test
    public void backLeavesWithoutSavingTheRepeatChoiceAndMainActivityTakesTheOrder()
            throws Exception {
        openFromMenu();
        choose(R.id.directions, 1);
        choose(R.id.repeatable, 0);

        instructions.onBackPressed();
        main.resume();

        assertTrue(instructions.isFinishing());
        assertNull(read("repeatable.txt"));
        assertEquals("SHoCkeD", MainActivity.suitOrder);
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        openFromMenu();
        instructions.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=uk.co.elvinia.revealed",
                shadowOf(instructions).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsOpensThePublishersStorePage() {
        openFromMenu();
        click("More apps");
        Intent intent = shadowOf(instructions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=pub:ElviNia", intent.getDataString());
    }
}
