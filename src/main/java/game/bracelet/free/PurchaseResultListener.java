package game.bracelet.free;

import android.content.Context;
import android.content.SharedPreferences;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.Purchase;
import game.bracelet.free.billing.PurchaseListener;

final class PurchaseResultListener implements PurchaseListener {
    final Bracelet bracelet;

    PurchaseResultListener(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void onPurchase(BillingResult result, Purchase purchase) {
        if (result.isFailure()) {
            bracelet.showMessage(result.getMessage());
        } else {
            // Credits are added only when the SKU matches requestId, but every successful purchase
            // is consumed.
            if (purchase.getSku().equals(bracelet.requestId)) {
                SharedPreferences prefs = bracelet.getSharedPreferences("credits_pref", Context.MODE_PRIVATE);
                // The one-argument constructor applies no first-run award.
                CreditStore store = new CreditStore(prefs);
                store.addCredits(purchase.getCreditAmount());
                // The balance is read back after addCredits has committed, so the message shows
                // the new total.
                String message = new StringBuilder(String.valueOf(bracelet.getResources().getString(R.string.cred_buy_message)))
                        .append(bracelet.getResources().getString(R.string.cred_saldo))
                        .append(String.valueOf(prefs.getInt("credit", 0)))
                        .toString();
                bracelet.showMessage(message);
            }
            bracelet.purchaseHelper.consume(purchase, bracelet.billingCallback);
        }
    }
}
