// Stand-in for Play Billing's OneTimePurchaseOfferDetails: a product's price and offer.
package billingapi;

import org.json.JSONObject;

public final class OneTimeOffer {
    public final String formattedPrice;
    public final long priceMicros;
    public final String offerToken;

    public OneTimeOffer(JSONObject json) {
        this.formattedPrice = json.optString("formattedPrice");
        this.priceMicros = json.optLong("priceMicros");
        this.offerToken = json.optString("offerToken");
    }
}
