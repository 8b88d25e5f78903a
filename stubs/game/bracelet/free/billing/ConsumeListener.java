// Stand-in for the billing service (not the real library): hears the result of BillingClient.consume.
package game.bracelet.free.billing;

public interface ConsumeListener {
    void onConsume(BillingResult result);
}
