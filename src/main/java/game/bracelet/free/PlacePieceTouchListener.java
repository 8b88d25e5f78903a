/*
 * Records a bracelet swap into the second tutorial's undo history on a touch-down while
 * bracelet.swapStarted is set. It then re-evaluates the puzzle and updates the back and forward
 * buttons. moveHistory holds triples of the two swapped positions and a centre flag, and moveCount
 * is the position just after the latest move. Once the puzzle is solved, any touch fades the board
 * out unless that fade has already begun.
 */
package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class PlacePieceTouchListener implements View.OnTouchListener
{
    final Tutorial2 tutorial;
    PlacePieceTouchListener(final Tutorial2 tutorial)
    {
        this.tutorial = tutorial;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        // swapStarted is cleared at once, so each move is recorded once. Clearing tutorialDone
        // stops SkipHintTouchListener from acting.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && !tutorial.solved && tutorial.bracelet.swapStarted)
        {
            tutorial.pileView.tutorialDone = false;
            tutorial.bracelet.swapStarted = false;
            final int[] move = new int[3];
            // The third entry records whether the swap was made with the centre pressed: 1 if so,
            // 0 if not.
            if (tutorial.bracelet.centerPressed)
                move[2] = 1;
            else
                move[2] = 0;
            move[0] = tutorial.bracelet.swapPair[0];
            move[1] = tutorial.bracelet.swapPair[1];
            // The move is inserted at moveCount, not appended. For example, with five moves and
            // moveCount 3 after two undos, it lands at index 3, the list grows to six and
            // moveCount becomes 4. The loop below then removes index 4 twice, leaving four moves.
            tutorial.moveHistory.add(tutorial.moveCount, move);
            tutorial.moveCount++;
            tutorial.puzzle.resolve(tutorial.bracelet.tokenOrder);
            if (tutorial.puzzle.pres.count == 8)
                tutorial.completed = true;
            final int endIndex = tutorial.moveHistory.size();
            // a new move discards the moves that could still be redone
            if (tutorial.moveCount != endIndex)
            {
                for (int j = tutorial.moveCount; j < endIndex; j++)
                    tutorial.moveHistory.remove(tutorial.moveCount);
                // With the redo moves gone, the forward button dims to half alpha and forward
                // navigation is disabled.
                final AlphaAnimation dim = new AlphaAnimation(1, 0.5f);
                dim.setDuration(tutorial.getResources().getInteger(R.integer.win_timer3));
                dim.setFillAfter(true);
                tutorial.forwardImage1.startAnimation(dim); 
                tutorial.forwardEnabled = false;
            }
            // A history size of 1 means this is the first recorded move, so the back button
            // brightens from half alpha and back navigation is enabled.
            if (tutorial.moveHistory.size() == 1)
            {
                final AlphaAnimation brighten = new AlphaAnimation(0.5f, 1);
                brighten.setDuration(tutorial.getResources().getInteger(R.integer.win_timer3));
                brighten.setFillAfter(true);
                tutorial.backImage1.startAnimation(brighten); 
                tutorial.backEnabled = true;
            }
        }
        // This check runs on any touch action, not only a touch-down.
        if (tutorial.solved && ! tutorial.winFading)
        {
            tutorial.fadeOutBoard();
        }
        return true;
    }
}
