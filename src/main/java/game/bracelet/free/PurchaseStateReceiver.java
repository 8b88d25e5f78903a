package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.PurchaseResultListener;

/**
 * A {@link PurchaseResultListener} receiver.
 */
final class PurchaseStateReceiver implements PurchaseResultListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Create a new {@link PurchaseStateReceiver}.
	 * 
	 * @param bracelet
	 *            the owner
	 */
	PurchaseStateReceiver(final Bracelet bracelet)
	{
		this.bracelet = bracelet;
	}
	
	/**
	 * @see PurchaseResultListener#onResult(BillingResult)
	 */
	@Override
	public final void onResult(final BillingResult result)
	{
		// On failure, purchaseReady stays false and no purchases are queried.
		if (!result.isSuccess())
		{
			/* Billing is not available */
			bracelet.purchaseReady = false;
		}
		else
		{
			/* Billing is available; hand the billing listener to the purchase helper */
			bracelet.purchaseReady = true;
			// Purchases are queried only after setup succeeds, and the results go to
			// billingListener.
			bracelet.purchaseHelper.queryInventory(bracelet.billingListener);
		}
	}
}
