// Stand-in for Play Billing's BillingClient.Builder: what the app sets before making its client.
package params;

import android.content.Context;

import billingapi.PurchaseFlowListener;

import common.PendingPurchaseSupport;

public final class ClientBuilder {
    public PurchaseFlowListener listener;
    public PendingPurchaseSupport pendingPurchases;

    /**
     * Ignores the context, which Play Billing's builder keeps.
     */
    public ClientBuilder(Context context) {
    }

    /** Only builder options the app never sets pick the extended client. */
    public boolean usesExtendedClient() {
        return false;
    }
}
