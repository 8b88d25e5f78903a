/*
 * Back button of the tutorial board. Each accepted press replays the move before moveCount from
 * moveHistory on the tutorial bracelet, lowers moveCount, and keeps the back and forward images'
 * faded look in step with whether moves remain on each side. It shares moveCount, inputEnabled and
 * both enabled flags with the tutorial forward listener, which moves the same index the other way.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Replays the history entry before moveCount and moves moveCount back by one.
 */
final class TutorialBackTouchListener implements View.OnTouchListener
{
    final Tutorial2 tutorial;
    private final Resources resources;
    TutorialBackTouchListener(final Tutorial2 tutorial, final Resources resources)
    {
        this.tutorial = tutorial;
        this.resources = resources;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        // inputEnabled is cleared at once, so each press replays one entry. backEnabled must mean
        // moveCount is at least 1, or get throws.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && tutorial.inputEnabled && tutorial.backEnabled)
        {
            tutorial.inputEnabled = false;
            // backImage0 is made opaque and faded out over win_timer3 milliseconds; fillAfter
            // keeps it hidden afterwards.
            final AlphaAnimation hide = new AlphaAnimation(1, 0);
            hide.setDuration(resources.getInteger(R.integer.win_timer3));
            hide.setFillAfter(true);
            tutorial.backImage0.setAlpha(255);
            tutorial.backImage0.startAnimation(hide); 
            // The cast assumes every history entry is an int[3] of two cell arguments and a kind.
            // Kind 0 replays through swapTokens, kind 1 through swapTokensBig, and any other kind
            // replays nothing.
            final int[] move = (int[])tutorial.moveHistory.get(tutorial.moveCount - 1);
            tutorial.moveCount--;
            if (move[2] == 0)
                tutorial.bracelet.swapTokens(move[0], move[1]);
            if (move[2] == 1)
                tutorial.bracelet.swapTokensBig(move[0], move[1]);    
            // At the start of history backImage1 dims and backEnabled is cleared, blocking further
            // presses.
            if (tutorial.moveCount == 0)
            {
                final AlphaAnimation dim = new AlphaAnimation(1, 0.5f);
                dim.setDuration(resources.getInteger(R.integer.win_timer3));
                dim.setFillAfter(true);
                tutorial.backImage1.startAnimation(dim);
                tutorial.backEnabled = false;
            }
            // An entry now exists at moveCount, so forwardImage1 brightens once.
            if (!tutorial.forwardEnabled)
            {
                final AlphaAnimation brighten = new AlphaAnimation(0.5f, 1);
                brighten.setDuration(resources.getInteger(R.integer.win_timer3));
                brighten.setFillAfter(true);
                tutorial.forwardImage1.startAnimation(brighten); 
                tutorial.forwardEnabled = true;
            }
            // After the replay the puzzle is rechecked against the bracelet's current token order.
            tutorial.puzzle.resolve(tutorial.bracelet.tokenOrder);
        }
        // Always true, so the event is consumed even when the flags cause it to be ignored.
        return true;
    }
}
