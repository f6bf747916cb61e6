// Stand-in for Play Billing's other client type, picked by builder options the app never sets:
// the same store.
package store;

import android.content.Context;

import billingapi.PurchaseFlowListener;

import common.PendingPurchaseSupport;

import params.ClientBuilder;

public final class ExtendedStoreClient extends StoreClient {
    public ExtendedStoreClient(PendingPurchaseSupport pending, Context context, PurchaseFlowListener listener, ClientBuilder builder) {
        super(pending, context, listener, builder);
    }

    public ExtendedStoreClient(PendingPurchaseSupport pending, Context context, ClientBuilder builder) {
        super(pending, context, builder);
    }
}
