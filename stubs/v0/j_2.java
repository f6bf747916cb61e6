// Stand-in for Play Billing's QueryProductDetailsParams.Product: one product to look up.
package v0;

public final class j_2 {
    public final String productId;
    public final String productType;

    /**
     * Accepts nulls, unlike Play Billing's builder, which throws.
     */
    public j_2(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
