// Stand-in for the billing service (not the real library): hears the result of BillingClient.startSetup.
package game.bracelet.free.billing;

public interface PurchaseResultListener {
    void onResult(BillingResult result);
}
