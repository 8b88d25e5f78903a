package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.PurchaseResultListener;

/**
 * Follows the same rule as the startup callback. serviceInit tracks the result, and the inventory
 * query runs only after success.
 */
final class ResumePurchaseCallback implements PurchaseResultListener {
	final GameLaunch launch;

   ResumePurchaseCallback(GameLaunch launch) {
      this.launch = launch;
   }

	@Override
	public final void onResult(BillingResult result) {
		 if ( !result.isSuccess()) {
	          	launch.serviceInit=false;
	         } else {
	          	launch.serviceInit=true;
	         	// Check for unconsumed purchases
		  		launch.billingHelper.queryInventory(launch.queryListener);
	         }

	}
}
