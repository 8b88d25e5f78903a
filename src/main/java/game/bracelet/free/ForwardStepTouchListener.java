/*
 * Forward-step button of the main board, mirroring the back-step listener. Each accepted press
 * replays the entry at swapIndex from swapSteps, advances the index and updates the faded look of
 * the forward and back buttons. Both listeners share swapSteps, swapIndex, swapAllowed and the two
 * enabled flags on the Bracelet activity, and both recheck the puzzle against the board after each
 * replay.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Forward button in Bracelet. Each press replays the next recorded step on the board.
 */
final class ForwardStepTouchListener implements View.OnTouchListener {
	final Bracelet activity;
	private final Resources resources;

   ForwardStepTouchListener(Bracelet activity, Resources resources) {
      this.activity = activity;
      this.resources = resources;
   }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Step forward only when a swap is allowed and steps remain
			if(activity.swapAllowed && activity.forwardEnabled)	{
				activity.swapAllowed = false;  // Swap is not allowed until previous animate will be performed
				if (activity.soundOn) {
					activity.tapPool.play(activity.tapSoundIds[9], 1f, 1f, 0, 0, 1f);					
				}
				final AlphaAnimation animationf = new AlphaAnimation(1.0f, 0.0f);
				animationf.setDuration(resources.getInteger(R.integer.win_timer3));
				animationf.setFillAfter(true);
				// forwardFirst is set opaque before the fade, so the press shows even if an
				// earlier fade left it invisible.
				activity.forwardFirst.setAlpha(255);
				activity.forwardFirst.startAnimation(animationf);
								
				// Each step is {tile, tile, kind}. Kind 0 swaps and kind 1 crosses, and any other
				// kind only advances the index.
				final int[] currentParts = activity.swapSteps.get(activity.swapIndex);
				// forwardEnabled must be set only while swapIndex is below swapSteps.size(), or
				// the get above throws. Incrementing after the get leaves the replayed entry at
				// swapIndex - 1, where the back listener will find it.
				activity.swapIndex++;

				if (currentParts[2] == 0) {
					activity.board.swapTokens(currentParts[0], currentParts[1]);
				}
				if (currentParts[2] == 1) {
					activity.board.swapTokensBig(currentParts[0], currentParts[1]);
				}
				
				// After the last step the forward button dims to half alpha and forwardEnabled clears,
				// so later presses are ignored until it is set again.
				if(activity.swapIndex == activity.swapSteps.size()){
					// Disable forward sequence
					final AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.5f);
					animation2.setDuration(resources.getInteger(R.integer.win_timer3));
					animation2.setFillAfter(true);
					activity.forwardSecond.startAnimation(animation2);
					activity.forwardEnabled = false;
				}
				
				// After any forward step a backward step exists. The back button is lit once, and
				// backEnabled records that it already is.
				if (!activity.backEnabled) {
					final AlphaAnimation animation3 = new AlphaAnimation(0.5f,1.0f);
					animation3.setDuration(resources.getInteger(R.integer.win_timer3));
					animation3.setFillAfter(true);
					activity.backSecond.startAnimation(animation3);
					activity.backEnabled = true;
				}

				// The puzzle is re-evaluated on the board tiles after the move.
				activity.puzzle.resolve(activity.board.tokenOrder);
			}
		}

		// Every event is consumed, so the view's own touch handling never sees it.
		return true;
	}


}
