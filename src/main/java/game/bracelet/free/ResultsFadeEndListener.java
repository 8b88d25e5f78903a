package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the statistics-to-results cross-fade by hiding the faded statistics and releasing the input
 * lock taken by ResultsTouchListener.
 */
final class ResultsFadeEndListener implements Animation.AnimationListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final ResultsTouchListener	owner;
	
	/**
	 * Create a new {@link ResultsFadeEndListener}.
	 * 
	 * @param owner
	 *            the owner
	 */
	ResultsFadeEndListener(final ResultsTouchListener owner)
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
		// The fade-out has no fill-after, so the statistics would return at full alpha unless
		// hidden here.
		owner.bracelet.statistics.setVisibility(View.INVISIBLE);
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
