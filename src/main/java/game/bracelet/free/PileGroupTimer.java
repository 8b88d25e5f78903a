/*
 * Countdown that drains a PileGroup's red timer bar and ends the sequel when time runs out. Each
 * 200 ms tick sets the bar level from the remaining time and records the remaining milliseconds,
 * and a warning sound plays once when three seconds remain. On finish, unless the sequel has
 * already ended, the group's colour seconds are added to the score and endSequel is called with
 * "no_more_time".
 */
package game.bracelet.free;

import android.os.CountDownTimer;

final class PileGroupTimer extends CountDownTimer
{
    final PileGroup group;
    /**
     * Stays true until the three-second warning has played, so the warning sounds at most once per
     * timer instance.
     */
    boolean warningPending = true;
    PileGroupTimer(final PileGroup group, final long duration)
    {
        super(duration, 200);
        this.group = group;
    }
    
    @Override
    public final void onFinish()
    {
        group.redActive = false;
        group.redDrawable.setLevel(0);
        if (!group.activity.sequelFinished)
        {
            // The green, red and yellow seconds are all added to the score before the group is
            // marked finished.
            group.score += group.greenSeconds + group.redSeconds + group.yellowSeconds;
            group.finished = true;
            group.activity.endSequel("no_more_time");
            // The end sound plays only when sound is on and the activity is not in the background.
            if (group.activity.soundOn && !group.activity.inBackground)
                group.activity.effectPool.play(group.activity.effectSoundIds[5],
                        1, 1, 0, 0, 1);
        }
    }
    
    @Override
    public final void onTick(final long millisUntilFinished)
    {
        // Drawable levels run from 0 to 10000. For example, with totalMillis of 60000 and 15000 ms
        // left, the level is 10000 * 15000 / 60000 = 2500. The product is a long, so it does not
        // overflow int.
        group.redDrawable.setLevel((int)(10000 * millisUntilFinished / group.totalMillis));
        group.redRemaining = (int)millisUntilFinished;
        if ((millisUntilFinished <= 3000) && warningPending && group.activity.soundOn && !group.activity.inBackground)
        {
            warningPending = false;
            group.activity.effectPool.play(group.activity.effectSoundIds[6], 1, 1, 0, 0, 1);
        }
    }
}
