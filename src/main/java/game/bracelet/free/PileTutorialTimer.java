/*
 * Looping countdown for the pile tutorial's timer bar. Each 200 ms tick sets the drawable level
 * from the remaining time against a fixed 60000 ms, and onFinish restarts the timer, so the bar
 * drains and refills until the timer is cancelled.
 */
package game.bracelet.free;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;

final class PileTutorialTimer extends CountDownTimer
{
    final PileTutorial tutorial;
    private final Drawable drawable;
    private final int totalMillis;
    PileTutorialTimer(final PileTutorial tutorial, final long duration, final Drawable drawable)
    {
        super(duration, 200);
        this.tutorial = tutorial;
        this.drawable = drawable;
        totalMillis = 60000;
    }
    
    @Override
    public final void onFinish()
    {
        start();
    }
    
    @Override
    public final void onTick(final long millisUntilFinished)
    {
        // With a duration of 30000, the first ticks set the level near 10000 * 30000 / 60000 =
        // 5000, so the bar starts half full.
        drawable.setLevel((int)(10000 * millisUntilFinished / totalMillis));
    }
}
