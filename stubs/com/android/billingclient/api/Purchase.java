// Stand-in for Play Billing's Purchase: one purchase, read from its JSON text.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The product ids. */
    public ArrayList a() {
        ArrayList ids = new ArrayList();
        JSONArray array = c.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    /** 1 purchased, 2 pending. */
    public int b() {
        // The value comes back unmapped here; Play Billing maps JSON state 4 to 2 and any other to
        // 1.
        return c.optInt("purchaseState");
    }

    public String c() {
        return c.optString("purchaseToken");
    }
}
