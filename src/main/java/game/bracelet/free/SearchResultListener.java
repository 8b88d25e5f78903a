/*
 * Handles an inventory query. On success it records how many items are owned and, if there are
 * any, sets hasPurchases and consumes the first one. A failure shows its message. A null item list
 * leaves purchaseCount and hasPurchases unchanged.
 */
package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.InventoryData;
import game.bracelet.free.billing.InventoryListener;

import java.util.List;

final class SearchResultListener implements InventoryListener {
    final Bracelet bracelet;

    SearchResultListener(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void onInventory(BillingResult result, InventoryData inventory) {
        if (!result.isFailure()) {
            List<String> ownedItems = inventory.getSkus();
            if (ownedItems != null) {
                bracelet.purchaseCount = ownedItems.size();
                if (bracelet.purchaseCount != 0) {
                    bracelet.hasPurchases = true;
                    // Only the first owned item is consumed for each inventory result.
                    // purchaseCount keeps how many were found.
                    bracelet.purchaseHelper.consume(inventory.getPurchase(ownedItems.get(0)), bracelet.billingCallback);
                } else {
                    bracelet.hasPurchases = false;
                }
            }
        } else {
            bracelet.showCenteredToast(result.getMessage());
        }
    }
}
