package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Ends the fade from the statistics back to the game views by hiding the statistics and the panel.
 */
final class PanelFadeOutListener implements Animation.AnimationListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final PanelToggleTouchListener	owner;
	
	/**
	 * Shared 2nd parameter of constructor.<br>
	 * View convenient reference.
	 */
	private final ImageView			panel;
	
	/**
	 * Create a new {@link PanelFadeOutListener}.
	 * 
	 * @param owner
	 *            the owner
	 * @param panel
	 *            the panel
	 */
	PanelFadeOutListener(final PanelToggleTouchListener owner, final ImageView panel)
	{
		this.owner = owner;
		this.panel = panel;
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
		// The fade has no fill-after, so both views are hidden here to keep them from reappearing
		// at full alpha. This listener leaves inputReady unchanged.
		owner.bracelet.statistics.setVisibility(View.INVISIBLE);
		panel.setVisibility(View.INVISIBLE);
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
