/*
 * Forward button of the tutorial board, mirroring the back listener. Each accepted press replays
 * the move at moveCount from moveHistory on the tutorial bracelet, raises moveCount, and keeps the
 * forward and back images' faded look in step with whether moves remain on each side. Both
 * listeners share moveCount, moveHistory, inputEnabled and the two enabled flags on Tutorial2.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Replays the history entry at moveCount and advances moveCount.
 */
final class TutorialForwardTouchListener implements View.OnTouchListener
{
    final Tutorial2 tutorial;
    private final Resources resources;
    TutorialForwardTouchListener(final Tutorial2 tutorial, final Resources resources)
    {
        this.tutorial = tutorial;
        this.resources = resources;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        // inputEnabled is cleared at once, so each press replays one entry. forwardEnabled must mean
        // moveCount is below the history size, or get throws.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && tutorial.inputEnabled && tutorial.forwardEnabled)
        {
            tutorial.inputEnabled = false;
            // forwardImage0 is made opaque and faded out over win_timer3 milliseconds; fillAfter
            // keeps it hidden afterwards.
            final AlphaAnimation hide = new AlphaAnimation(1, 0);
            hide.setDuration(resources.getInteger(R.integer.win_timer3));
            hide.setFillAfter(true);
            tutorial.forwardImage0.setAlpha(255);
            tutorial.forwardImage0.startAnimation(hide); 
            // Each entry is cast to int[3] of two cell arguments and a kind: kind 0 replays as
            // swapTokens, kind 1 as swapTokensBig, and others replay nothing. The entry replayed
            // here is the one the back listener replays next, at moveCount - 1.
            final int[] move = (int[])tutorial.moveHistory.get(tutorial.moveCount);
            tutorial.moveCount++;
            if (move[2] == 0)
                tutorial.bracelet.swapTokens(move[0], move[1]);
            if (move[2] == 1)
                tutorial.bracelet.swapTokensBig(move[0], move[1]);    
            // At the end of history the forward button dims and forwardEnabled is cleared, blocking
            // further presses.
            if (tutorial.moveCount == tutorial.moveHistory.size())
            {
                final AlphaAnimation dim = new AlphaAnimation(1, 0.5f);
                dim.setDuration(resources.getInteger(R.integer.win_timer3));
                dim.setFillAfter(true);
                tutorial.forwardImage1.startAnimation(dim);
                tutorial.forwardEnabled = false;
            }
            // A move now exists before moveCount, so backImage1 brightens once.
            if (!tutorial.backEnabled)
            {
                final AlphaAnimation brighten = new AlphaAnimation(0.5f, 1);
                brighten.setDuration(resources.getInteger(R.integer.win_timer3));
                brighten.setFillAfter(true);
                tutorial.backImage1.startAnimation(brighten); 
                tutorial.backEnabled = true;
            }
            // After the replay the puzzle is rechecked against the bracelet's current token order.
            tutorial.puzzle.resolve(tutorial.bracelet.tokenOrder);
        }
        // Always true, so the event is consumed even when the flags cause it to be ignored.
        return true;
    }
}
