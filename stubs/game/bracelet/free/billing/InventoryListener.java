// Stand-in for the billing service (not the real library): hears the result of
// BillingClient.queryInventory.
package game.bracelet.free.billing;

public interface InventoryListener {
    void onInventory(BillingResult result, InventoryData inventory);
}
