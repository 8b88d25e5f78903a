/*
 * Toggles between two screens on a tap. If the results table is showing, it fades the statistics
 * back in over it; otherwise it fades the statistics panel out and brings back the score, buttons
 * and level views. The shared inputReady flag on Bracelet gates taps: this listener clears it, and
 * PanelHideListener sets it again when the results fade-out ends. Each fade-out hands the final
 * hiding to a listener that sets its views INVISIBLE at animation end.
 */
package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class PanelToggleTouchListener implements View.OnTouchListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet		bracelet;
	
	/**
	 * Shared 2nd parameter of constructor.<br>
	 * View convenient reference.
	 */
	private final ImageView	panel;
	
	/**
	 * Create a new {@link PanelToggleTouchListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 * @param panel
	 *            the panel
	 */
	PanelToggleTouchListener(final Bracelet bracelet, final ImageView panel)
	{
		this.bracelet = bracelet;
		this.panel = panel;
	}
	
	/**
	 * @see View.OnTouchListener#onTouch(View, MotionEvent)
	 */
	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		// Only the press of a tap counts, and only while no other transition has left inputReady
		// false.
		if (event.getAction() == MotionEvent.ACTION_DOWN && bracelet.inputReady)
		{
			bracelet.inputReady = false;
			if (bracelet.soundOn)
			{
				bracelet.effectPool.play(bracelet.effectSoundIds[8], 1, 1, 0, 0, 1);
			}
			
			final AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
			fadeInAnim.setDuration(bracelet.animDuration);
			
			// isShown picks the direction: a visible results layout means going back to the
			// statistics, anything else means leaving the statistics panel.
			if (bracelet.myResultsLayout.isShown())
			{
				final AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
				fadeOutAnim.setDuration(bracelet.animDuration);
				fadeOutAnim.setAnimationListener(new PanelHideListener(this));
				
				bracelet.statistics.setVisibility(View.VISIBLE);
				bracelet.statistics.startAnimation(fadeInAnim);
				bracelet.myResultsLayout.startAnimation(fadeOutAnim);
			}
			else
			{
				final AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
				fadeOutAnim.setDuration(bracelet.animDuration);
				fadeOutAnim.setAnimationListener(new PanelFadeOutListener(this, panel));
				
				// The statistics and the panel both run this one fade-out, and
				// PanelFadeOutListener hides both when it ends.
				bracelet.statistics.startAnimation(fadeOutAnim);
				panel.startAnimation(fadeOutAnim);
				
				bracelet.scoreLayout.setVisibility(View.VISIBLE);
				bracelet.buttonsLayout.setVisibility(View.VISIBLE);
				final ImageView levelView = (ImageView) bracelet.findViewById(R.id.level);
				levelView.setVisibility(View.VISIBLE);
				
				bracelet.scoreLayout.startAnimation(fadeInAnim);
				bracelet.buttonsLayout.startAnimation(fadeInAnim);
				levelView.startAnimation(fadeInAnim);
			}
		}
		// Returning true consumes the touch, so the rest of the gesture is delivered here too.
		return true;
	}
	
}
