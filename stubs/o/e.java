// Stand-in for Play Billing's ProductDetailsParams.Builder: the product to buy and its offer.
package o;

import billingapi.ProductInfo;

public final class e {
    public ProductInfo f;
    public String g;

    /** The arguments are the shrunk build's default-argument bookkeeping. */
    public e(int mask, boolean unused) {
    }
}
