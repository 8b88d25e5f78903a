/*
 * When the pile tutorial's intro animation ends, starts the level timer and HintTimer, then sets
 * tutorialDone. That flag is what allows SkipHintTouchListener to act.
 */
package game.bracelet.free;

import android.view.animation.Animation;

final class TutorialStartListener implements Animation.AnimationListener
{
    final PileTutorial tutorial;
    TutorialStartListener(final PileTutorial tutorial)
    {
        this.tutorial = tutorial;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        tutorial.levelTimer.start();
        tutorial.hintTimer.start();
        tutorial.tutorialDone = true;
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
