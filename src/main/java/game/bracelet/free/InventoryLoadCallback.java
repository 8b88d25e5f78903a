package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.InventoryData;
import game.bracelet.free.billing.InventoryListener;
import java.util.List;

final class InventoryLoadCallback implements InventoryListener {
	final GameLaunch launch;

   InventoryLoadCallback(GameLaunch launch) {
      this.launch = launch;
   }

	@Override
	public final void onInventory(BillingResult result, final InventoryData inv) {
		if (result.isFailure()) {

			   launch.error(result.getMessage());

		} else {
			final List<String> skuList = inv.getSkus();
			// A null SKU list leaves retryCount and pendingLaunch unchanged.
			if (skuList != null) {
				// retryCount holds the number of owned SKUs. Only the first is consumed here, and
				// each successful consume queries again for the next.
				launch.retryCount = skuList.size();
				if (launch.retryCount != 0) {
					launch.pendingLaunch = true;
					launch.billingClient.consume( inv.getPurchase(skuList.get(0)), launch.statusListener);
				} else {
					launch.pendingLaunch = false;
				}
			}
		}
	}
}
