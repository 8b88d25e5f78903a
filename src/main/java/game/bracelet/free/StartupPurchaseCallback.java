package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.PurchaseResultListener;

/**
 * serviceInit mirrors the setup result. Only a successful setup goes on to look for unconsumed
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
			launch.serviceInit = false;
		} else {
			launch.serviceInit = true;

			// Check for unconsumed purchases
			launch.billingHelper.queryInventory(launch.queryListener);
		}
	}
}
