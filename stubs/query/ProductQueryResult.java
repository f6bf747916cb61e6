// Stand-in for Play Billing's QueryProductDetailsResult: the products a details query found.
package query;

import java.util.List;

public final class ProductQueryResult {
    public final List productDetailsList;

    public ProductQueryResult(List productDetailsList) {
        this.productDetailsList = productDetailsList;
    }
}
