/*
 * Acts on a touch-down once the pile tutorial's intro has ended and tutorialDone is set.
 * TutorialStartListener sets that flag and PlacePieceTouchListener clears it. The listener applies
 * the puzzle state if pile tiles are still visible, plays the button's transition, and removes the
 * hint arrow. It also cancels HintTimer if the timer has not yet fired.
 */
package game.bracelet.free;

import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class SkipHintTouchListener implements View.OnTouchListener
{
    final Tutorial2 tutorial;
    SkipHintTouchListener(final Tutorial2 tutorial)
    {
        this.tutorial = tutorial;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && tutorial.pileView.tutorialDone)
        {
            if (tutorial.pileView.visibleCount != 0)
            {
                tutorial.applyPuzzleState();
            }
            final ImageView button = (ImageView)v;
            // The button's drawable must be a TransitionDrawable, or this cast throws.
            final TransitionDrawable transition = (TransitionDrawable)button.getDrawable();
            transition.startTransition(tutorial.getResources().getInteger(R.integer.win_timer3));
            final ImageView hint = (ImageView)tutorial.pileView.getChildAt(tutorial.pileView.baseIndex + 4);
            if (hint.isShown())
            {
                // The running fade is cleared and the arrow hidden at once, so it vanishes
                // immediately instead of finishing its fade.
                hint.clearAnimation();
                hint.setVisibility(ImageView.INVISIBLE);
            }
            // A false tutorialStarted means HintTimer has not fired. Cancelling it keeps the hint
            // from appearing later, and setting the flag prevents a second cancel.
            if (!tutorial.pileView.tutorialStarted)
            {
                tutorial.pileView.hintTimer.cancel();
                tutorial.pileView.tutorialStarted = true;
            }
        }
        return true;
    }
}
