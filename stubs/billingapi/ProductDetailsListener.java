// Stand-in for Play Billing's ProductDetailsResponseListener.
package billingapi;

import query.ProductQueryResult;

public interface ProductDetailsListener {
    void onProductDetails(BillingResponse result, ProductQueryResult details);
}
