package game.bracelet.free;

import android.view.animation.Animation;

/**
 * Tells the activity through onPurchasePanelShown once the purchase panel has fully faded in. The
 * start and repeat callbacks do nothing.
 */
final class PurchaseShowListener implements Animation.AnimationListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final PurchaseTouchListener	owner;
	
	/**
	 * Create a new {@link PurchaseShowListener}.
	 * 
	 * @param owner
	 *            the owner
	 */
	PurchaseShowListener(final PurchaseTouchListener owner)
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
		owner.bracelet.onPurchasePanelShown();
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
