/*
 * Does nothing on ticks. When it finishes, it shows the group's hint glow, fades it in, holds it
 * for the hint time, fades it out, hides it, and sets hintCancelled.
 */
package game.bracelet.free;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

final class HintBlinkTimer extends CountDownTimer {
    final PileGroup group;

    HintBlinkTimer(PileGroup group, long millis, long countdownInterval) {
        super(millis, countdownInterval);
        this.group = group;
    }

    @Override
    public void onFinish() {
        // fade the hint item in and out
        final ImageView glow = (ImageView) this.group.getChildAt(this.group.baseIndex + 8);
        glow.setVisibility(View.VISIBLE);
        AnimationSet animSet = new AnimationSet(true);
        int fadeDuration = this.group.resources.getInteger(R.integer.win_timer3) / 3;
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(fadeDuration);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(fadeDuration);
        // The fade-out waits for the fade-in plus the hint time. With fadeDuration 300 and hint
        // 1000, it starts at 1300 ms and ends at 1600 ms.
        fadeOut.setStartOffset(fadeDuration + this.group.resources.getInteger(R.integer.hint));
        // The set has no fill-after, so without hiding the glow at the end it would snap back to
        // full opacity.
        fadeOut.setAnimationListener(new HideOnEndListener(this, glow));
        animSet.addAnimation(fadeIn);
        animSet.addAnimation(fadeOut);
        glow.startAnimation(animSet);
        this.group.hintCancelled = true;
    }

    @Override
    public void onTick(long arg0) {}
}
