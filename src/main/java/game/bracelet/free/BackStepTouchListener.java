/*
 * Handles the back-step button of the main game board. On an accepted press-down it replays the
 * history entry just before swapIndex from swapSteps, lowers swapIndex, and keeps the faded look
 * of the back and forward buttons in step with how many entries lie on each side of the index. It
 * shares swapSteps, swapIndex, swapAllowed, backEnabled and forwardEnabled with the forward-step
 * listener, which moves the same index the other way. After a replay, the puzzle is rechecked
 * against the board's token order.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Steps one move back on the bracelet board by replaying the stored move, then updates which step
 * buttons look faded.
 */
final class BackStepTouchListener implements View.OnTouchListener
{
    final Bracelet bracelet;
    private final Resources resources;
    BackStepTouchListener(final Bracelet bracelet, final Resources resources)
    {
        this.bracelet = bracelet;
        this.resources = resources;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        // swapAllowed is cleared at once, so further presses are ignored
        // until something sets it again.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && bracelet.swapAllowed)
        {
            // backEnabled is tested inside the swapAllowed branch, so a press while backEnabled is
            // false leaves swapAllowed set and plays no sound.
            if (bracelet.backEnabled)
            {
                bracelet.swapAllowed = false;
                if (bracelet.soundOn)
                    bracelet.tapPool.play(bracelet.tapSoundIds[8],
                            1, 1, 0, 0, 1);
                // backFirst is made fully opaque and then faded to nothing over win_timer3
                // milliseconds; setFillAfter keeps it invisible after the fade ends.
                final AlphaAnimation hide = new AlphaAnimation(1, 0);
                hide.setDuration(resources.getInteger(R.integer.win_timer3));
                hide.setFillAfter(true);
                bracelet.backFirst.setAlpha(255);
                bracelet.backFirst.startAnimation(hide);
                // Each entry is an int[3]: two cell arguments and a kind. Kind 0 replays as
                // swapTokens, kind 1 as swapTokensBig, and any other kind replays nothing. swapIndex
                // must be at least 1 here.
                final int[] undo = bracelet.swapSteps.get(bracelet.swapIndex - 1);
                // Because the get uses swapIndex - 1 before the decrement, the replayed entry sits
                // at the new swapIndex, which is exactly the entry the forward listener replays
                // next.
                bracelet.swapIndex--;
                if (undo[2] == 0)
                    bracelet.board.swapTokens(undo[0], undo[1]);
                if (undo[2] == 1)
                    bracelet.board.swapTokensBig(undo[0], undo[1]);    
                // With no earlier step left, the back button dims to half and backEnabled is
                // cleared, so later presses do nothing.
                if (bracelet.swapIndex == 0)
                {
                    final AlphaAnimation dim = new AlphaAnimation(1.0f, 0.5f);
                    dim.setDuration(resources.getInteger(R.integer.win_timer3));
                    dim.setFillAfter(true);
                    bracelet.backSecond.startAnimation(dim);
                    bracelet.backEnabled = false;
                }
                // forwardSecond brightens only on the first step back; forwardEnabled then stays set.
                if (!bracelet.forwardEnabled)
                {
                    final AlphaAnimation brighten = new AlphaAnimation(0.5f, 1);
                    brighten.setDuration(resources.getInteger(R.integer.win_timer3));
                    brighten.setFillAfter(true);
                    bracelet.forwardSecond.startAnimation(brighten);
                    bracelet.forwardEnabled = true;
                }
                // The puzzle is rechecked against the board after the replayed click.
                bracelet.puzzle.resolve(bracelet.board.tokenOrder);
            }
        }
        // Every event is consumed, including ones ignored because of the flags.
        return true;
    }
}
