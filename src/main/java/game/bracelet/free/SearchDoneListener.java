package game.bracelet.free;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.ConsumeListener;

final class SearchDoneListener implements ConsumeListener {
    final Bracelet bracelet;

    SearchDoneListener(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void onConsumed(BillingResult result) {
        // Each successful consume decrements purchaseCount and requests the next until it reaches
        // zero. A failure only shows the message and keeps the count.
        if (result.isSuccess()) {
            if (bracelet.hasPurchases) {
                bracelet.purchaseCount--;
                if (bracelet.purchaseCount != 0) {
                    bracelet.purchaseHelper.consumeNext(bracelet.billingListener);
                } else {
                    bracelet.hasPurchases = false;
                }
            }
        }
        if (!result.isSuccess()) {
            bracelet.showMessage(result.getMessage());
        }
    }
}
