package app.iap.billing;

import app.tauri.plugin.Invoke;

import com.android.billingclient.api.Purchase;

import java.util.Set;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

/**
 * Receives whether acknowledging or consuming one purchase succeeded, then settles the call. The
 * two constructors differ only in argument order, and that order is what picks kind 0 or kind 1.
 */
public final class AcknowledgeCallback implements t2.l_2 {

    public final int kind;

    public final SquarewaveIapPlugin plugin;

    public final Invoke invoke;

    public final Purchase purchase;

    public final String productId;

    /**
     * Kind 0 is used from a purchase flow. Here invoke may be null; when it is not, the stored
     * pending purchase, which is this call, is cleared.
     */
    public AcknowledgeCallback(SquarewaveIapPlugin plugin, Invoke invoke, Purchase purchase, String productId) {
        this.kind = 0;
        this.plugin = plugin;
        this.invoke = invoke;
        this.purchase = purchase;
        this.productId = productId;
    }

    /**
     * Kind 1 is used after a purchases query. Here invoke is dereferenced without a check and
     * pending state is left alone.
     */
    public AcknowledgeCallback(SquarewaveIapPlugin plugin, Purchase purchase, Invoke invoke, String productId) {
        this.kind = 1;
        this.plugin = plugin;
        this.purchase = purchase;
        this.invoke = invoke;
        this.productId = productId;
    }

    @Override // t2.l_2
    public final Object d(Object obj) {
        int type = this.kind;
        boolean success = ((Boolean) obj).booleanValue();
        switch (type) {
            case 0:
                SquarewaveIapPlugin plugin = this.plugin;
                // A waiting call is cleared before branching, so success and failure both end with
                // no stored call. Without one, the pending state may belong to a purchase started
                // since, and is left alone.
                if (this.invoke != null) {
                    plugin.clearPendingPurchase();
                }
                if (success) {
                    Purchase purchase = this.purchase;
                    Invoke invoke = this.invoke;
                    // With a call waiting, the call's reply is the notice, so the token is only
                    // recorded in notifiedTokens. Without one, an update event is emitted.
                    if (invoke != null) {
                        plugin.notifiedTokens.add(purchase.c());
                        invoke.e(plugin.purchaseToMap(purchase, this.productId));
                    } else {
                        String purchaseToken = purchase.c();
                        plugin.emitPurchaseUpdated(purchaseToken);
                    }
                } else {
                    // If no call is waiting, a failed confirmation is dropped without any notice.
                    Invoke invoke2 = this.invoke;
                    if (invoke2 != null) {
                        invoke2.b("Purchase could not be confirmed. Please try again or use Restore Purchases.", null);
                    }
                }
                return k2.e.a;
            default:
                Invoke invoke3 = this.invoke;
                if (success) {
                    SquarewaveIapPlugin plugin2 = this.plugin;
                    Set<String> set = plugin2.notifiedTokens;
                    Purchase purchase2 = this.purchase;
                    set.add(purchase2.c());
                    invoke3.e(plugin2.purchaseToMap(purchase2, this.productId));
                } else {
                    invoke3.b("Purchase could not be confirmed. Please try again or use Restore Purchases.", null);
                }
                return k2.e.a;
        }
    }
}
