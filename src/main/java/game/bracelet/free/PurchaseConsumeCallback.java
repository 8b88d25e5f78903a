package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.ConsumeListener;

final class PurchaseConsumeCallback implements ConsumeListener {
	final GameLaunch launch;

   PurchaseConsumeCallback(GameLaunch launch) {
      this.launch = launch;
   }

	@Override
	public final void onConsume(final BillingResult result) {

		if (result.isSuccess()) {
			// Each successful consume in the sweep lowers retryCount. For example, 3 SKUs take 3
			// consumes, and pendingLaunch clears at zero.
			if(launch.pendingLaunch){
				launch.retryCount--;
				if(launch.retryCount!=0){
					launch.billingClient.queryInventory(launch.purchaseListener);
				}else{
					launch.pendingLaunch = false;
				}
			}
		} 
		if (!result.isSuccess()) {
			launch.error(result.getMessage());
		}
	}
}
