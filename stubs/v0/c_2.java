// Stand-in for Play Billing's ProductDetailsParams: one product of a purchase flow.
package v0;

import billingapi.ProductInfo;

public final class c_2 {
    public final ProductInfo a;

    /**
     * Drops the offer token g, which Play Billing's params keep.
     */
    public c_2(o.e builder) {
        this.a = builder.f;
    }
}
