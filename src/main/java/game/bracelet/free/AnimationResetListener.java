/*
 * Reopens taps on the first tutorial when a step animation ends, and restarts the frame animations
 * on two image views. Back navigation reopens only when the page is not 1, which matches the
 * dimmed back button there.
 */
package game.bracelet.free;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

final class AnimationResetListener implements Animation.AnimationListener
{
    final Tutorial1 tutorial;
    private final ImageView first;
    private final ImageView second;
    AnimationResetListener(final Tutorial1 tutorial, final ImageView first, final ImageView second)
    {
        this.tutorial = tutorial;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        // The tap gate opens first, so the next page tap is accepted as soon as this animation
        // finishes.
        tutorial.isTouchEnabled = true;
        if (tutorial.pageNumber != 1)
            tutorial.backEnabled = true;
        final AnimationDrawable firstFrames = (AnimationDrawable)first.getBackground();
        final AnimationDrawable secondFrames = (AnimationDrawable)second.getBackground();
        // Stopping both when either is running makes start() restart both sequences together,
        // rather than leaving one partway through its frames.
        if (firstFrames.isRunning() || secondFrames.isRunning())
        {
            firstFrames.stop();
            secondFrames.stop();
        }
        firstFrames.start();
        secondFrames.start();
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
