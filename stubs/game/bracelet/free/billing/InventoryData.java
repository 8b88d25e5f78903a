// Stand-in for the billing service (not the real library): the owned purchases. The stand-in
// never owns anything, so it is always empty.
package game.bracelet.free.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InventoryData {
    private final Map<String, PurchaseData> owned = new LinkedHashMap<String, PurchaseData>();

    InventoryData() {
    }

    public List<String> getSkus() {
        return new ArrayList<String>(owned.keySet());
    }

    public PurchaseData getPurchase(String sku) {
        return owned.get(sku);
    }
}
