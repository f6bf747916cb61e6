// Stand-in for Play Billing's QueryProductDetailsParams and its builder: the products (v0.j_2) to
// look up.
package v0;

import java.util.List;

public final class i {
    public List a;

    public i() {
    }

    /**
     * Unchecked; Play Billing's build rejects empty or mixed-type lists.
     */
    public i(i builder) {
        this.a = builder.a;
    }

    public void a(List products) {
        this.a = products;
    }
}
