/*
 * Runs the second countdown of a PileGroup's time bar. Each 200 ms tick shrinks the green bar, and
 * the first effect sound plays once within the last second. When it ends, it reveals the red bar
 * and background, fades out the green ones, starts the red pair blinking, clears hasPlayed, starts
 * redTimer and sets redActive.
 */
package game.bracelet.free;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class RedCountdownTimer extends CountDownTimer { // green to red transition
    /**
     * Stays true until the warning sound has played, so the sound plays at most once for each
     * instance; restarting the timer does not reset it.
     */
    boolean soundPending;
    final PileGroup group;

    RedCountdownTimer(PileGroup group, long millisInFuture) {
        super(millisInFuture, 200);
        this.group = group;
        soundPending = true;
    }

    @Override
    public void onFinish() {
        ImageView redBg = (ImageView) this.group.findViewById(R.id.time_bg_red);
        redBg.setVisibility(View.VISIBLE);
        ImageView redDyn = (ImageView) this.group.findViewById(R.id.time_dyn_red);
        redDyn.setVisibility(View.VISIBLE);
        // hide green dynamic bar and green background
        AlphaAnimation alphaAnim2 = new AlphaAnimation(1.0f, 0.0f);
        // With a win_timer3 of 900, the green pieces fade over 600 ms.
        alphaAnim2.setDuration(this.group.getResources().getInteger(R.integer.win_timer3) * 2 / 3);
        alphaAnim2.setFillAfter(true);
        this.group.findViewById(R.id.time_dyn_green).startAnimation(alphaAnim2);
        this.group.findViewById(R.id.time_bg_green).startAnimation(alphaAnim2);

        // apply blink animation
        redDyn.startAnimation(this.group.blinkAnim);
        redBg.startAnimation(this.group.blinkAnim);

        this.group.hasPlayed = false;
        this.group.redTimer.start(); // 3rd counter
        this.group.redActive = true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // green bar updater
        this.group.greenDrawable.setLevel((int) (10000 * millisUntilFinished / this.group.totalMillis));
        this.group.greenRemaining = (int) millisUntilFinished;

        // play the first sound once in the last second
        if (millisUntilFinished <= 1000 && soundPending && this.group.activity.soundOn) {
            soundPending = false;
            // The SoundPool arguments are: sound id, left and right volume 1, priority 0, loop 0
            // to play once, and rate 1 for normal speed.
            this.group.activity.effectPool.play(this.group.activity.effectSoundIds[0], 1, 1, 0, 0, 1);
        }
    }
}
