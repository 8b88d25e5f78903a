package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.PurchaseResultListener;

/**
 * billingReady mirrors the setup result. Only a successful setup goes on to look for unconsumed
 * purchases.
 */
final class StartupPurchaseCallback implements PurchaseResultListener {
   final GameLaunch launch;

   StartupPurchaseCallback(GameLaunch launch) {
      this.launch = launch;
   }

	@Override
	public final void onResult(final BillingResult result) {
		if (!result.isSuccess()) {
			launch.billingReady = false;
		} else {
			launch.billingReady = true;

			// Check for unconsumed purchases
			launch.billingClient.queryInventory(launch.purchaseListener);
		}
	}
}
