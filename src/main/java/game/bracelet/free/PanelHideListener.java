package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the results-to-statistics fade by hiding the results layout and releasing the input lock
 * taken by PanelToggleTouchListener.
 */
final class PanelHideListener implements Animation.AnimationListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final PanelToggleTouchListener	owner;
	
	/**
	 * Create a new {@link PanelHideListener}.
	 * 
	 * @param owner
	 *            the owner
	 */
	PanelHideListener(final PanelToggleTouchListener owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @see Animation.AnimationListener#onAnimationStart(Animation)
	 */
    @Override
	public final void onAnimationStart(final Animation animation)
	{
		// Do nothing here
	}
	
	/**
	 * @see Animation.AnimationListener#onAnimationEnd(Animation)
	 */
    @Override
	public final void onAnimationEnd(final Animation animation)
	{
		// The fade has no fill-after, so without this the layout would snap back to full alpha.
		owner.bracelet.myResultsLayout.setVisibility(View.INVISIBLE);
		owner.bracelet.inputReady = true;
	}
	
	/**
	 * @see Animation.AnimationListener#onAnimationRepeat(Animation)
	 */
    @Override
	public final void onAnimationRepeat(final Animation animation)
	{
		// Do nothing here
	}
	
}
