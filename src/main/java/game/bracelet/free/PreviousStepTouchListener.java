/*
 * Moves the first tutorial back one page on a tap. It closes both tap gates, fades the back-tap
 * hint, runs the shared fade animation on two views, cross-fades the background from this page to
 * the previous one, and then decrements pageNumber. It mirrors NextStepTouchListener, except that
 * it has no last-page case.
 */
package game.bracelet.free;

import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class PreviousStepTouchListener implements View.OnTouchListener
{
    final Tutorial1 tutorial;
    private final ImageView view;
    private final AlphaAnimation fadeAnimation;
    private final ImageView view1;
    private final RelativeLayout layout;
    PreviousStepTouchListener(final Tutorial1 tutorial, final ImageView view,
            final AlphaAnimation fadeAnimation, final ImageView view1,
            final RelativeLayout layout)
    {
        this.tutorial = tutorial;
        this.view = view;
        this.fadeAnimation = fadeAnimation;
        this.view1 = view1;
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        // backEnabled is cleared at once, so a second tap cannot go back twice. It is set again
        // when a step animation ends on a page other than 1.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && tutorial.backEnabled)
        {
            tutorial.isTouchEnabled = false;
            tutorial.backEnabled = false;
            final AlphaAnimation hide = new AlphaAnimation(1, 0);
            hide.setDuration(350);
            hide.setFillAfter(true);
            tutorial.prevTapView.setAlpha(255);
            tutorial.prevTapView.setAnimation(hide);
            hide.start();
            view.startAnimation(fadeAnimation);
            view1.startAnimation(fadeAnimation);
            // Going back from page 2 lands on page 1, where back is not offered, so the back
            // button dims to half alpha.
            if (tutorial.pageNumber == 2)
            {
                final AlphaAnimation dim = new AlphaAnimation(1.0f, 0.5f);
                dim.setDuration(tutorial.animDuration);
                dim.setFillAfter(true);
                tutorial.prevView.startAnimation(dim);
            }
            // On page 3 this looks up drawable tut_bg_3_2, which must be a TransitionDrawable or
            // the cast throws. The cross-fade runs for twice animDuration, and then pageNumber
            // becomes 2.
            layout.setBackgroundResource(tutorial.resources.getIdentifier("tut_bg_"
                    + String.valueOf(tutorial.pageNumber) + "_"
                    + String.valueOf((tutorial.pageNumber - 1)), "drawable", "game.bracelet.free"));
            ((TransitionDrawable)layout.getBackground()).startTransition(tutorial.animDuration * 2);
            tutorial.pageNumber--;
        }
        // Always returns true, so this view consumes every touch.
        return true;
    }
}
