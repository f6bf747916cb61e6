// Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder.
package J0;

public final class h {
    /** The product id. */
    public String a;
    /** The product type. */
    public String b;

    public v0.j_2 a() {
        // Unlike Play Billing's build, which throws when the id or type is missing, nothing is
        // checked here.
        return new v0.j_2(a, b);
    }
}
