/*
 * Runs the first countdown of a PileGroup's time bar and shrinks the yellow bar on each tick. When
 * it ends, it reveals the green bar and background, fades the yellow ones out, starts both green
 * pieces blinking, starts greenTimer for the next phase and shows the items. On level 1 it also
 * starts the auto hint timer.
 */
package game.bracelet.free;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class GreenCountdownTimer extends CountDownTimer { // yellow to green transition
    final PileGroup group;

    GreenCountdownTimer(PileGroup group, long millisInFuture) {
        // 200 is the tick interval in ms, so the bar level updates five times a second.
        super(millisInFuture, 200);
        this.group = group;
    }

    @Override
    public void onFinish() {
        ImageView greenBg = (ImageView) this.group.findViewById(R.id.time_bg_green);
        greenBg.setVisibility(View.VISIBLE);
        ImageView greenDyn = (ImageView) this.group.findViewById(R.id.time_dyn_green);
        greenDyn.setVisibility(View.VISIBLE);
        // hide yellow dynamic bar and yellow background
        AlphaAnimation alphaAnim2 = new AlphaAnimation(1.0f, 0.0f);
        // Integer arithmetic multiplies before dividing, so a win_timer3 of 900 gives a 600 ms
        // fade.
        alphaAnim2.setDuration(this.group.getResources().getInteger(R.integer.win_timer3) * 2 / 3);
        alphaAnim2.setFillAfter(true);
        this.group.findViewById(R.id.time_dyn_yellow).startAnimation(alphaAnim2);
        this.group.findViewById(R.id.time_bg_yellow).startAnimation(alphaAnim2);

        // apply blink animation
        greenDyn.startAnimation(this.group.blinkAnim);
        greenBg.startAnimation(this.group.blinkAnim);

        this.group.running = false;
        // The next phase starts here. Hints auto-start only on level 1.
        this.group.greenTimer.start(); // 2nd counter
        // hasPlayed is set here and cleared again by RedCountdownTimer when its phase ends.
        this.group.hasPlayed = true;

        this.group.showItems();

        if (this.group.activity.level == 1) {
            this.group.autoHintTimer.start();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Drawable levels run from 0 to 10000. With totalMillis 6000 and 3000 ms left, the level
        // is 5000, a half-full bar. The product is computed as a long, so it cannot overflow int.
        this.group.yellowDrawable.setLevel((int) (10000 * millisUntilFinished / this.group.totalMillis));
        this.group.yellowRemaining = (int) millisUntilFinished;
    }
}
