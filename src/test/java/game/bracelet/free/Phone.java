/*
 * Stands in for the phone in Robolectric tests through static helpers. It fixes what media files
 * report, runs the main looper's clock forward, and sends single touches to the centre of views.
 * It also plays view animations frame by frame and saves the drawn window as a PNG. Call media()
 * before the activity creates its players. Drawing always stamps the window's drawing time first,
 * so each frame follows the time that idle() has moved on.
 */
package game.bracelet.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** What the phone gives the app under Robolectric: media, time, touches and the screen. */
final class Phone {

    private Phone() {
    }

    /** Media files play as the phone's decoder would report them: 500 ms each. */
    static void media() {
        // The provider ignores the data source ds, so every file reports a 500 ms duration and a 0
        // ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Lets the main looper play posted work and animations for ms milliseconds. */
    static void idle(long ms) {
        // idleFor moves the looper clock on and runs every task that falls due in that span, so a
        // post delayed by 2000 ms runs only once enough time has been idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends one event at the view's centre, with down time and event time both now; a 100×40 view
     * is touched at (50, 20). The event is recycled after dispatch, so the view must not keep it.
     */
    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger press and release in the middle of the view. */
    static void tap(View view) {
        // Down and up come at the same uptime, with no looper time between them.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** A finger press and release in the middle of child, on the group that sits under it. */
    static void tapOn(View group, View child) {
        // getLeft and getRight are relative to the parent, so this centre is in group's
        // coordinates only when group is child's direct parent; left 100 and right 160 give x 130.
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            group.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Lets time pass in frames of step ms until done holds (at most ms), drawing the window each
     * frame: view animations advance only when drawn.
     */
    static void play(Activity activity, BooleanSupplier done, long ms, long step) {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, and a window that is not laid out can be
        // 0×0, hence the 1-pixel minimum.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // done is checked before each frame, so a condition that already holds draws nothing; with
        // ms 1000 and step 50 this runs at most 20 frames.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += step) {
            // The frame is drawn before the clock moves, so an animation gets its start time at
            // the current clock.
            draw(root, bitmap);
            idle(step);
        }
    }

    /** Waits for a thread the app started (a loader) to finish. */
    static void join(Thread thread) throws InterruptedException {
        if (thread != null) {
            // Waits at most 10 s and returns quietly if the thread still runs; null means no
            // thread to wait for.
            thread.join(10000);
        }
    }

    /** Draws the window into target/<name>.png. */
    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // View animations start at their first drawn frame and run on the window's drawing
        // time: one frame first, then the screen once they have played.
        draw(root, bitmap);
        idle(2000);
        draw(root, bitmap);
        // The path is relative to the working directory; if target is missing, FileOutputStream
        // throws FileNotFoundException.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void draw(View root, Bitmap bitmap) {
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        // View animations read their time from mAttachInfo.mDrawingTime; setting it to the current
        // uptime ties each frame to the clock that idle() moves on.
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        // Clears the bitmap to transparent so the last frame does not show where nothing is drawn.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
    }
}
