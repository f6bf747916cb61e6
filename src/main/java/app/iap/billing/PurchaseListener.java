/*
 * Reacts to billing results for the plugin. onPurchasesQueried walks a purchase list. For each
 * purchased item it emits tipsWaiting if the item is consumable, or else acknowledges it and emits
 * an update on success. onPurchaseFlowResult reads the call and product that
 * ProductPurchaseHandler stored before the flow started. It clears that state on the cancel,
 * failure, pending and no-purchase paths. It then replies with a status, falls back to an
 * owned-purchases query, or hands the matching purchase to an AcknowledgeCallback of kind 0, which
 * clears the state itself when a call waits.
 */
package app.iap.billing;

import params.RequestParams;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

import collections.MapUtils;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

/**
 * onPurchasesQueried handles purchase updates. onPurchaseFlowResult settles the call stored in
 * pendingInvoke and pendingProductId.
 */
public final class PurchaseListener implements billingapi.PurchasesQueryListener, billingapi.PurchaseFlowListener {

    public final SquarewaveIapPlugin plugin;

    public PurchaseListener(SquarewaveIapPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // billingapi.PurchasesQueryListener
    public void onPurchasesQueried(billingapi.BillingResponse billingResult, List list) {
        // A failed query is ignored and nothing is emitted.
        if (billingResult.responseCode == 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                // Only items in state 1 are handled; items in other states are skipped without
                // notice.
                if (purchase.b() == 1) {
                    SquarewaveIapPlugin plugin = this.plugin;
                    // Consumables are not consumed here; only tipsWaiting is emitted for them.
                    // Other products are acknowledged with a CallbackAction of kind 0, which emits
                    // an update only on success.
                    if (plugin.containsConsumable(purchase)) {
                        plugin.trigger("tipsWaiting", new JSObject());
                    } else {
                        plugin.acknowledgePurchase(purchase, new CallbackAction(0, plugin, purchase));
                    }
                }
            }
        }
    }

    public void onPurchaseFlowResult(billingapi.BillingResponse billingResult, List list) {
        Purchase purchase;
        SquarewaveIapPlugin plugin = this.plugin;
        // Both values are read into locals first, because later branches clear the pending state
        // and still need them.
        Invoke invoke = plugin.pendingInvoke;
        String productId = plugin.pendingProductId;
        int responseCode = billingResult.responseCode;
        if (responseCode != 0) {
            // Codes other than 0, 1 and 7 clear the state and pass the debug message to invoke.b.
            // With no call waiting, nothing is reported.
            if (responseCode != 1) {
                if (responseCode != 7) {
                    plugin.clearPendingPurchase();
                    if (invoke != null) {
                        invoke.b("Purchase failed: " + billingResult.debugMessage, null);
                        return;
                    }
                    return;
                }
                // Code 7 clears the state. With a call waiting, it then queries owned in-app
                // purchases so ProductPurchaseHandler can settle the call from the item already
                // owned. Without a call, queryInAppPurchases runs instead.
                plugin.clearPendingPurchase();
                if (invoke != null) {
                    RequestParams queryParams = new RequestParams();
                    queryParams.value = "inapp";
                    RequestParams builtParams = queryParams.build();
                    plugin.billingClient.queryPurchases(builtParams, new ProductPurchaseHandler(invoke, plugin, productId));
                    return;
                }
                plugin.queryInAppPurchases();
                return;
            }
            // Code 1 is reported to the waiting call as status cancelled, not as an error.
            plugin.clearPendingPurchase();
            if (invoke != null) {
                invoke.e(MapUtils.singletonMap(new tuple.Entry("status", "cancelled")));
                return;
            }
            return;
        }
        if (list != null) {
            // first purchase matching the pending product, if any
            Iterator it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    Purchase purchase2 = (Purchase) next;
                    // A null pendingProductId accepts the first purchase. Otherwise the purchase's
                    // product list must contain the id.
                    if (productId == null || purchase2.a().contains(productId)) {
                        purchase = (Purchase) next;
                        break;
                    }
                } else {
                    purchase = null;
                    break;
                }
            }
        } else {
            purchase = null;
        }
        // When a call waits for a named product and a non-empty list holds no match,
        // queryInAppPurchases runs and this method returns at once, with no reply and no clear.
        if (invoke != null && productId != null && purchase == null && list != null && !list.isEmpty()) {
            plugin.queryInAppPurchases();
            return;
        }
        Purchase purchaseToProcess;
        // Without a match, the fallback is l2.i.C applied to the list, or null when there is no
        // list.
        if (purchase == null) {
            purchaseToProcess = list != null ? (Purchase) l2.i.C(list) : null;
        } else {
            purchaseToProcess = purchase;
        }
        // Nothing to process is handled like code 7: the state is cleared, then the call is
        // settled from an owned-purchases query, or queryInAppPurchases runs if no call waits.
        if (purchaseToProcess == null) {
            plugin.clearPendingPurchase();
            if (invoke != null) {
                RequestParams queryParams2 = new RequestParams();
                queryParams2.value = "inapp";
                RequestParams builtParams2 = queryParams2.build();
                plugin.billingClient.queryPurchases(builtParams2, new ProductPurchaseHandler(invoke, plugin, productId));
                return;
            }
            plugin.queryInAppPurchases();
            return;
        }
        switch (purchaseToProcess.b()) {
            case 1: // PURCHASED
                // A consumable with no call waiting is not consumed here; the state is cleared and
                // only tipsWaiting is emitted.
                if (plugin.containsConsumable(purchaseToProcess) && invoke == null) {
                    plugin.clearPendingPurchase();
                    plugin.trigger("tipsWaiting", new JSObject());
                    return;
                } else {
                    // A kind 0 AcknowledgeCallback clears the pending state itself when invoke is
                    // set, so it is not cleared here. Consumables are consumed and the rest are
                    // acknowledged.
                    AcknowledgeCallback callback = new AcknowledgeCallback(plugin, invoke, purchaseToProcess, productId);
                    if (plugin.containsConsumable(purchaseToProcess)) {
                        plugin.consumePurchase(purchaseToProcess, callback);
                        return;
                    } else {
                        plugin.acknowledgePurchase(purchaseToProcess, callback);
                        return;
                    }
                }
            // A pending purchase is only reported as pending; it is not acknowledged here.
            case 2: // PENDING
                plugin.clearPendingPurchase();
                if (invoke != null) {
                    invoke.e(MapUtils.singletonMap(new tuple.Entry("status", "pending")));
                    return;
                }
                return;
            // Any other state is also answered as pending.
            default:
                plugin.clearPendingPurchase();
                if (invoke != null) {
                    invoke.e(MapUtils.singletonMap(new tuple.Entry("status", "pending")));
                    return;
                }
                return;
        }
    }
}
