// Stand-in for a store purchase of the billing library, which no registry here serves. Nothing in
// the app creates one, so the app stays unpaid.
package unnamed;

import org.json.JSONObject;

public final class PurchaseRecord {
    public final JSONObject json;

    public PurchaseRecord(JSONObject json) {
        this.json = json;
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }
}
