// Stand-in for Play Billing's ProductDetails: one product of the store's catalogue.
package billingapi;

import org.json.JSONObject;

public final class ProductInfo {
    public final String productId;
    public final String name;
    public final String description;
    /** The catalogue entry the details come from. */
    public final JSONObject json;

    public ProductInfo(String productId, JSONObject json) {
        this.productId = productId;
        this.name = json.optString("name");
        this.description = json.optString("description");
        this.json = json;
    }

    public OneTimeOffer oneTimeOffer() {
        // This always gives an offer here; Play Billing gives null when a product has no one-time
        // offer.
        return new OneTimeOffer(json);
    }
}
