package game.bracelet.free;

import android.view.animation.Animation;

/**
 * Re-enables page taps when a transition ends. The back gate backEnabled opens only after
 * leftFirstPage is set on leaving page 1.
 */
final class TutorialStepListener implements Animation.AnimationListener
{
    final Tutorial1 tutorial;
    TutorialStepListener(final Tutorial1 tutorial)
    {
        this.tutorial = tutorial;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        tutorial.isTouchEnabled = true;
        if (tutorial.leftFirstPage)
            tutorial.backEnabled = true;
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
