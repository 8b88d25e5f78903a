package game.bracelet.free;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * When one animation ends, fades out the board and starts the stored animation on the text.
 */
final class BlinkAnimationListener implements Animation.AnimationListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet		bracelet;
	
	/**
	 * Shared 2nd parameter of constructor.<br>
	 * Reference upon request.
	 */
	private final TextView			text;
	
	/**
	 * Shared 3rd parameter of constructor.<br>
	 * Reference upon request.
	 */
	private final AlphaAnimation	animation;
	
	/**
	 * Create a new {@link BlinkAnimationListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 * @param text
	 *            the text
	 * @param animation
	 *            the animation
	 */
	BlinkAnimationListener(final Bracelet bracelet, final TextView text, final AlphaAnimation animation)
	{
		this.bracelet = bracelet;
		this.text = text;
		this.animation = animation;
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
		bracelet.fadeOutBoard();
		// This starts the stored animation, not the finished one passed in. If both are the same
		// instance, the text keeps blinking in a loop.
		text.startAnimation(this.animation);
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
