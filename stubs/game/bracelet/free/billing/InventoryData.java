// Stand-in for the billing service (not the real library): the owned purchases. The stand-in
// never owns anything, so it is always empty.
package game.bracelet.free.billing;

import java.util.ArrayList;
import java.util.List;

public final class InventoryData {
    InventoryData() {
    }

    public List<String> getSkus() {
        return new ArrayList<String>();
    }

    public PurchaseData getPurchase(String sku) {
        return null;
    }
}
