/*
 * Moves the first tutorial forward one page on a tap. It fades the tap hint, runs the shared fade
 * animation on two views, and cross-fades the layout background from this page to the next. Both
 * tap gates stay closed until an end listener such as AnimationResetListener reopens them. On page
 * 3 it sets skipPauseAnimation instead of changing the page or background, and
 * NextActivityListener then opens the second tutorial.
 */
package game.bracelet.free;

import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class NextStepTouchListener implements View.OnTouchListener
{
    final Tutorial1 tutorial;
    private final ImageView view;
    private final AlphaAnimation fadeAnimation;
    private final ImageView view1;
    private final RelativeLayout layout;
    NextStepTouchListener(final Tutorial1 tutorial, final ImageView view,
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
        // Only a touch-down with isTouchEnabled set acts. Clearing that flag at once stops a quick
        // second tap from advancing two pages.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && tutorial.isTouchEnabled)
        {
            tutorial.isTouchEnabled = false;
            tutorial.backEnabled = false;
            final AlphaAnimation hide = new AlphaAnimation(1, 0);
            hide.setDuration(350);
            hide.setFillAfter(true);
            tutorial.nextTapView.setAlpha(255);
            tutorial.nextTapView.setAnimation(hide);
            hide.start();
            // Page 3 is the last page, so the same tap that starts the fade also marks the move to
            // the second tutorial.
            if (tutorial.pageNumber == 3)
                tutorial.skipPauseAnimation = true;
            view.startAnimation(fadeAnimation);
            view1.startAnimation(fadeAnimation);
            // Leaving page 1 brightens the back button. leftFirstPage lets later step animations
            // enable going back.
            if (tutorial.pageNumber == 1)
            {
                final AlphaAnimation brighten = new AlphaAnimation(0.5f, 1.0f);
                brighten.setDuration(tutorial.animDuration);
                brighten.setFillAfter(true);
                tutorial.prevView.startAnimation(brighten);
                tutorial.leftFirstPage = true;
            }
            if (!tutorial.skipPauseAnimation)
            {
                // The resource name joins the current and next page numbers. On page 1 it looks up
                // drawable tut_bg_1_2, which must be a TransitionDrawable or the cast throws. The
                // cross-fade runs for twice animDuration, and then pageNumber becomes 2.
                layout.setBackgroundResource(tutorial.resources.getIdentifier("tut_bg_"
                        + String.valueOf(tutorial.pageNumber) + "_"
                        + String.valueOf((tutorial.pageNumber + 1)), "drawable", "game.bracelet.free"));
                ((TransitionDrawable)layout.getBackground()).startTransition(tutorial.animDuration * 2);
                tutorial.pageNumber++;
            }
            
        }
        // Always returns true, so this view consumes every touch.
        return true;
    }
}
