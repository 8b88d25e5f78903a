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

			   launch.showToast(result.getMessage());

		} else {
			final List<String> skuList = inv.getSkus();
			// A null SKU list leaves numRetry and pendingFlag unchanged.
			if (skuList != null) {
				// numRetry holds the number of owned SKUs. Only the first is consumed here, and
				// each successful consume queries again for the next.
				launch.numRetry = skuList.size();
				if (launch.numRetry != 0) {
					launch.pendingFlag = true;
					launch.billingHelper.consume( inv.getPurchase(skuList.get(0)), launch.processCallback);
				} else {
					launch.pendingFlag = false;
				}
			}
		}
	}
}
