// Stand-in for Play Billing's BillingFlowParams: what a purchase flow is for.
package o;

import java.util.List;

public final class d_2 {
    public boolean a;
    public W1.f_2 b;
    /** The products (v0.c_2) to buy. */
    public List c;
    public List d;
}
