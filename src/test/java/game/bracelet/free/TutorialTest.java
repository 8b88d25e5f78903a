package game.bracelet.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The tutorials: Tutorial1's pages lead to Tutorial2's practice puzzles, which lead to the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialTest {

    /** Job 1: the menu's Tutorial button opens Tutorial1; next/prev turn its pages; page 3 leads to Tutorial2. */
    @Test
    public void tutorialPagesLeadToTutorial2() throws Exception {
        Phone.media();
        GameLaunch launch = Robolectric.buildActivity(GameLaunch.class).setup().get();
        Phone.join(launch.preloadThread);
        Phone.idle(7000);
        Phone.tap(launch.findViewById(R.id.tutorial));
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(Tutorial1.class.getName(), intent.getComponent().getClassName());

        Tutorial1 tutorial = Robolectric.buildActivity(Tutorial1.class, intent).setup().get();
        View next = tutorial.findViewById(R.id.next);
        View prev = tutorial.findViewById(R.id.prev);
        play(tutorial, 600);
        assertTrue(tutorial.isTouchEnabled);
        assertTrue(frames(tutorial, R.id.tutor_anim_a).isRunning());
        assertPage(tutorial, 1, R.drawable.tutorial_anim1a, R.drawable.tutorial_anim1b);

        Phone.tap(next);
        play(tutorial, 1000);
        assertPage(tutorial, 2, R.drawable.tutorial_anim2a, R.drawable.tutorial_anim2b);
        assertEquals(R.drawable.tut_bg_1_2, resId(tutorial.findViewById(R.id.base).getBackground()));

        Phone.tap(prev);
        play(tutorial, 1000);
        assertPage(tutorial, 1, R.drawable.tutorial_anim1a, R.drawable.tutorial_anim1b);
        assertEquals(R.drawable.tut_bg_2_1, resId(tutorial.findViewById(R.id.base).getBackground()));

        Phone.tap(next);
        play(tutorial, 1000);
        Phone.tap(next);
        play(tutorial, 1000);
        assertPage(tutorial, 3, R.drawable.tutorial_anim3a, R.drawable.tutorial_anim3b);
        assertEquals(R.drawable.tut_bg_2_3, resId(tutorial.findViewById(R.id.base).getBackground()));

        Phone.tap(next);
        play(tutorial, 600);
        Intent started = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Tutorial2.class.getName(), started.getComponent().getClassName());
        assertFalse(tutorial.isFinishing());
        Phone.idle(2000);
        assertTrue(tutorial.isFinishing());
    }

    private static void assertPage(Tutorial1 tutorial, int page, int animA, int animB) {
        assertEquals(page, tutorial.pageNumber);
        assertEquals(animA, resId(tutorial.findViewById(R.id.tutor_anim_a).getBackground()));
        assertEquals(animB, resId(tutorial.findViewById(R.id.tutor_anim_b).getBackground()));
        assertTrue(frames(tutorial, R.id.tutor_anim_a).isRunning());
        assertTrue(frames(tutorial, R.id.tutor_anim_b).isRunning());
    }

    private static AnimationDrawable frames(Activity activity, int id) {
        return (AnimationDrawable) activity.findViewById(id).getBackground();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Lets ms pass in 20 ms frames, drawing the window each frame so view animations run. */
    private static void play(Activity activity, long ms) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        for (long t = 0; t < ms; t += 20) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
            Phone.idle(20);
        }
    }
}
