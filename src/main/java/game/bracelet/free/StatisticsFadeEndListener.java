package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Ends the fade from the game views to the statistics by reopening input and hiding the faded
 * views.
 */
final class StatisticsFadeEndListener implements Animation.AnimationListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final StatisticsTouchListener	owner;
	
	/**
	 * Shared 2nd parameter of constructor.<br>
	 * View convenient reference.
	 */
	private final ImageView			levelView;
	
	/**
	 * Create a new {@link StatisticsFadeEndListener}.
	 * 
	 * @param owner
	 *            the owner
	 * @param levelView
	 *            the level view
	 */
	StatisticsFadeEndListener(final StatisticsTouchListener owner, final ImageView levelView)
	{
		this.owner = owner;
		this.levelView = levelView;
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
		// The fade has no fill-after, so the views are hidden explicitly to keep them from
		// returning at full alpha.
		owner.bracelet.inputReady = true;
		owner.bracelet.scoreLayout.setVisibility(View.INVISIBLE);
		owner.bracelet.buttonsLayout.setVisibility(View.INVISIBLE);
		levelView.setVisibility(View.INVISIBLE);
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
