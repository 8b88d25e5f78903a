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
			// Each successful consume in the sweep lowers numRetry. For example, 3 SKUs take 3
			// consumes, and pendingFlag clears at zero.
			if(launch.pendingFlag){
				launch.numRetry--;
				if(launch.numRetry!=0){
					launch.billingHelper.queryInventory(launch.queryListener);
				}else{
					launch.pendingFlag = false;
				}
			}
		} 
		if (!result.isSuccess()) {
			launch.showToast(result.getMessage());
		}
	}
}
