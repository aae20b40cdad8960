/* Stand-in for Google Play Billing's SkuDetails: built, like the real one, from the SKU's JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    /**
     * Only the SKU is exposed; the real class also has price and title getters.
     */
    public String getSku() {
        return json.optString("productId");
    }
}
