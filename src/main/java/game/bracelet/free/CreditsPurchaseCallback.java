/*
 * Handles the outcome of a credit purchase. A failure shows its message as a toast. A success
 * whose request id equals launch.contextID adds the bought credits to the "credits_pref" store and
 * reports the new balance.
 */
package game.bracelet.free;

import android.content.SharedPreferences;
import game.bracelet.free.billing.BillingResult;
import game.bracelet.free.billing.CreditsPurchaseListener;
import game.bracelet.free.billing.PurchaseData;

final class CreditsPurchaseCallback implements CreditsPurchaseListener {
	final GameLaunch launch;

   CreditsPurchaseCallback(GameLaunch launch) {
      this.launch = launch;
   }

	@Override
	public final void onCreditsPurchase(BillingResult result, final PurchaseData purchase) {

		if (result.isFailure()) {
			launch.showToast(result.getMessage());
		} else {
			// Only process credit purchases we request
			if ((purchase.getRequestId()).equals(launch.contextID)) {

				// GET PREFERENCES
				final SharedPreferences prefs = launch.getSharedPreferences("credits_pref", 0);

				// ADD PURCHASED CREDITS TO PREFERENCES

				final CreditStore cstore = new CreditStore(prefs);
				cstore.addCredits(purchase.getCredits());

				// NOTIFY
				launch.showToast(launch.getResources().getString(R.string.cred_buy_message)+
						launch.getResources().getString(R.string.cred_saldo)+
						String.valueOf(prefs.getInt("credit", 0)));
			}
			// Every successful purchase is consumed, including one whose request id did not match,
			// and the consume outcome goes to processCallback.
			launch.billingHelper.consume( purchase,launch.processCallback);
		}
	}
}
