/*
 * Handles the result of a consume. After a successful consume, while purchases are being worked
 * through, it counts one down and queries the inventory again until none are left. A failed
 * consume shows its message.
 */
package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.ConsumeListener;

final class SearchDoneListener implements ConsumeListener {
    final Bracelet bracelet;

    SearchDoneListener(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void onConsume(BillingResult result) {
        if (result.isSuccess()) {
            if (bracelet.hasPurchases) {
                bracelet.purchaseCount--;
                // With a count of 3, the consumes go 2, 1, 0. A new query follows each of the
                // first two, and the third clears hasPurchases.
                if (bracelet.purchaseCount != 0) {
                    bracelet.purchaseHelper.queryInventory(bracelet.billingListener);
                } else {
                    bracelet.hasPurchases = false;
                }
            }
        }
        if (!result.isSuccess()) {
            bracelet.showCenteredToast(result.getMessage());
        }
    }
}
