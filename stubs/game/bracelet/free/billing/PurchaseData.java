// Stand-in for the billing service (not the real library): one purchase, holding the sku,
// request id and credits that launchPurchaseFlow was given.
package game.bracelet.free.billing;

public final class PurchaseData {
    final String sku;
    private final String requestId;
    private final int credits;

    PurchaseData(String sku, String requestId, int credits) {
        this.sku = sku;
        this.requestId = requestId;
        this.credits = credits;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getCredits() {
        return credits;
    }
}
