/*
 * Acts when the first tutorial's page-exit animation ends. If skipPauseAnimation is set
 * (NextStepTouchListener sets it on page 3), it opens the second tutorial and closes this screen
 * two seconds later. Otherwise it moves on to the next tutorial animation. Both paths clear the
 * two frame-animation backgrounds and request a collection first.
 */
package game.bracelet.free;

import android.content.Intent;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;

final class NextActivityListener implements Animation.AnimationListener
{
    final Tutorial1 tutorial;
    private final ImageView first;
    private final ImageView second;
    NextActivityListener(final Tutorial1 tutorial, final ImageView first, final ImageView second)
    {
        this.tutorial = tutorial;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        if (tutorial.skipPauseAnimation)
        {
            final Intent intent = new Intent(tutorial, Tutorial2.class);
            // Request code 10. The two views are then hidden and stripped, and FinishActivityTask
            // ends this activity after 2000 ms, leaving the new screen on top.
            tutorial.startActivityForResult(intent, 10);
            first.setVisibility(ImageView.INVISIBLE);
            second.setVisibility(ImageView.INVISIBLE);
            // A resource id of 0 removes each background, so the frame bitmaps are no longer
            // referenced when System.gc() is requested.
            first.setBackgroundResource(0);
            second.setBackgroundResource(0);
            System.gc();
            final Handler handler = new Handler();
            handler.postDelayed(new FinishActivityTask(this), 2000);
        }
        else
        {
            first.setBackgroundResource(0);
            second.setBackgroundResource(0);
            System.gc();
            tutorial.startTutorialAnimation();
        }
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation)
    {
        ;
    }
    
    @Override
    public final void onAnimationStart(final Animation animation)
    {
        ;
    }
}
