package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Once a fade-out ends, reopens input and hides the score, buttons and the given panel.
 */
final class FadeOutHideListener implements Animation.AnimationListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Shared 2nd parameter of constructor.<br>
	 * Reference upon request.
	 */
	private final ImageView	panel;
	
	/**
	 * Create a new {@link FadeOutHideListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 * @param panel
	 *            the panel
	 */
	FadeOutHideListener(final Bracelet bracelet, final ImageView panel)
	{
		this.bracelet = bracelet;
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
		// The unlock and the hiding happen in one callback on the UI thread, so no tap can land
		// between them.
		bracelet.inputReady = true;
		bracelet.scoreLayout.setVisibility(View.INVISIBLE);
		bracelet.buttonsLayout.setVisibility(View.INVISIBLE);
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
