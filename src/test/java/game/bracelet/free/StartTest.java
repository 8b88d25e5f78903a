/*
 * Launches GameLaunch on a fixed 800×480 landscape mdpi screen with native graphics. It waits for
 * the preload thread, then runs the intro on the looper clock. It then checks that the intro flag
 * is set, the menu's buttons are visible and the base background is a TransitionDrawable. It ends
 * by saving the screen.
 */
package game.bracelet.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher runs on Robolectric as on a phone, the intro plays (2 s delay, logo,
 * start screen) and the menu's screen is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

    @Test
    public void launcherShowsTheMenuAfterTheIntro() throws Exception {
        // Set before the activity is built, so the players its setup creates report 500 ms.
        Phone.media();
        GameLaunch launch = Robolectric.buildActivity(GameLaunch.class).setup().get();
        // The loader must be done before the clock runs, or the intro runs without what it loads.
        Phone.join(launch.preloadThread);
        // 2000 ms covers the intro's delay, then 5000 ms the logo and start screen; TutorialTest
        // idles the same 7000 ms at once.
        Phone.idle(2000);
        Phone.idle(5000);

        assertTrue(launch.introShown);
        for (int id : new int[] {R.id.cont, R.id.tutorial, R.id.buy_now, R.id.music, R.id.sounds}) {
            assertEquals(View.VISIBLE, launch.findViewById(id).getVisibility());
        }
        assertTrue(launch.findViewById(R.id.base).getBackground() instanceof TransitionDrawable);
        // screenshot throws when target cannot be written, which fails the test; the File it
        // returns is never null.
        assertNotNull(Phone.screenshot(launch, "start"));
    }
}
