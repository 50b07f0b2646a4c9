package uk.co.elvinia.revealed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here; not part of the test run. Plays the gestures
 * of the system property "gestures", each "x1,y1,x2,y2" (press at x1,y1 and release at x2,y2, in
 * window pixels), prints what the screen shows after each and saves the last screen as
 * target/screen.png. Robolectric never draws by itself, so the selector is drawn before each
 * gesture, as a screen would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View selector = MainActivity.cardSelector;
        int[] at = new int[2];
        selector.getLocationInWindow(at);
        System.out.println("Selector: x " + at[0] + ".." + (at[0] + selector.getWidth())
                + ", y " + at[1] + ".." + (at[1] + selector.getHeight()) + ", a 4x4 grid");

        for (String gesture : System.getProperty("gestures", "").trim().split("\\s+")) {
            if (gesture.isEmpty()) {
                continue;
            }
            String[] p = gesture.split(",");
            if (selector.getParent() != null) {
                MainActivityTest.drawSelector();
            }
            touch(activity, MotionEvent.ACTION_DOWN, p[0], p[1]);
            touch(activity, MotionEvent.ACTION_UP, p[2], p[3]);
            ShadowLooper.idleMainLooper();
            System.out.println(gesture + " -> " + (selector.getParent() != null
                    ? "card selector is up" : MainActivity.cardText.getText()));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen saved as target/screen.png");
    }

    private static void touch(MainActivity activity, int action, String x, String y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                Float.parseFloat(x), Float.parseFloat(y), 0));
    }
}
