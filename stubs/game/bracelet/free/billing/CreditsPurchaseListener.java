// Stand-in for the billing service (not the real library): hears the end of
// BillingClient.launchPurchaseFlow.
package game.bracelet.free.billing;

public interface CreditsPurchaseListener {
    void onCreditsPurchase(BillingResult result, PurchaseData purchase);
}
