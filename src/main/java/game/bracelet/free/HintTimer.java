/*
 * One-shot countdown that waits three seconds and then shows the hint arrow on the pile tutorial.
 * The arrow fades in, holds, and fades out. HintHideListener hides it when the fade-out ends, and
 * the timer then marks the tutorial as started. SkipHintTouchListener cancels this timer if the
 * player acts before it fires.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

final class HintTimer extends CountDownTimer
{
    final PileTutorial tutorial;
    private final Resources resources;
    HintTimer(final PileTutorial tutorial, final Resources resources)
    {
        // The tick interval is longer than the 3000 ms duration and onTick is empty, so all the
        // work happens in onFinish.
        super(3000, 3100);
        this.tutorial = tutorial;
        this.resources = resources;
    }
    
    @Override
    public final void onFinish()
    {
        // The hint arrow is the pile view's child at baseIndex + 4; SkipHintTouchListener reads
        // the same index to remove it.
        final ImageView hint = (ImageView)tutorial.getChildAt(tutorial.baseIndex + 4);
        hint.setVisibility(ImageView.VISIBLE);
        final AnimationSet arrow = new AnimationSet(true);
        // Each fade lasts a third of win_timer3. For example, a value of 900 gives a 300 ms
        // fade-in and a 300 ms fade-out.
        final int fadeDuration = resources.getInteger(R.integer.win_timer3) / 3;
        final AlphaAnimation show = new AlphaAnimation(0, 1);
        show.setDuration(fadeDuration);
        final AlphaAnimation hide = new AlphaAnimation(1, 0);
        hide.setDuration(fadeDuration);
        // The fade-out waits for the fade-in plus the hint resource value, so the arrow stays
        // fully visible for that many milliseconds between the two fades.
        hide.setStartOffset(fadeDuration + resources.getInteger(R.integer.hint));
        hide.setAnimationListener(new HintHideListener(this, hint));
        arrow.addAnimation(show);
        arrow.addAnimation(hide);
        hint.startAnimation(arrow);
        // Marking the tutorial started tells SkipHintTouchListener that this timer has already
        // fired and needs no cancel.
        tutorial.tutorialStarted = true;
    }
    
    @Override
    public final void onTick(final long millisUntilFinished)
    {
        ;
    }
}
