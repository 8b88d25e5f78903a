/*
 * Handles the result of a credits purchase. A failure shows its message. A success adds the
 * purchased credits only when the request id matches bracelet.requestId and shows the new balance.
 * Any successful purchase is then passed to purchaseHelper.consume with billingCallback.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.SharedPreferences;

import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.CreditsPurchaseListener;
import game.bracelet.free.billing.PurchaseData;

final class PurchaseResultListener implements CreditsPurchaseListener {
    final Bracelet bracelet;

    PurchaseResultListener(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void onCreditsPurchase(BillingResult result, PurchaseData purchase) {
        if (result.isFailure()) {
            bracelet.showCenteredToast(result.getMessage());
        } else {
            // Credits are added only when the purchase's request id matches requestId, but every
            // successful purchase is consumed.
            if (purchase.getRequestId().equals(bracelet.requestId)) {
                SharedPreferences prefs = bracelet.getSharedPreferences("credits_pref", Context.MODE_PRIVATE);
                // The one-argument constructor is used, so the first-run seeding is not applied
                // here.
                CreditStore store = new CreditStore(prefs);
                store.addCredits(purchase.getCredits());
                // The balance is read after addCredits, so the toast shows the updated total: the
                // buy message, then the balance caption, then the number.
                String message = new StringBuilder(String.valueOf(bracelet.getResources().getString(R.string.cred_buy_message)))
                        .append(bracelet.getResources().getString(R.string.cred_saldo))
                        .append(String.valueOf(prefs.getInt("credit", 0)))
                        .toString();
                bracelet.showCenteredToast(message);
            }
            bracelet.purchaseHelper.consume(purchase, bracelet.billingCallback);
        }
    }
}
