/*
 * Queries the plugin's owned in-app purchases when a() runs and routes the result to a
 * PurchaseListener2 that carries the call and the plugin. The kinds differ only in the kind handed
 * to PurchaseListener2: kind 0 passes 1, and kind 1 and every other kind pass 0. a() only issues
 * the query; any reply is made by the listener.
 */
package app.iap.billing;

import params.RequestParams;

import app.tauri.plugin.Invoke;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

public final class PurchaseQueryAction implements t2.a_2 {

    /**
     * Selects the listener kind. Values other than 0 and 1 act like 1.
     */
    public final int kind;

    public final SquarewaveIapPlugin plugin;

    public final Invoke invoke;

    public PurchaseQueryAction(int type, Invoke invoke, SquarewaveIapPlugin plugin) {
        this.kind = type;
        this.plugin = plugin;
        this.invoke = invoke;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0: {
                // Each branch builds fresh params with type inapp, so the query covers in-app
                // products only.
                RequestParams queryParams = new RequestParams();
                queryParams.value = "inapp";
                RequestParams builtParams = queryParams.build();
                SquarewaveIapPlugin plugin = this.plugin;
                plugin.billingClient.queryPurchases(builtParams, new PurchaseListener2(1, invoke, plugin));
                break;
            }
            case 1: {
                RequestParams queryParams = new RequestParams();
                queryParams.value = "inapp";
                RequestParams builtParams = queryParams.build();
                SquarewaveIapPlugin plugin = this.plugin;
                plugin.billingClient.queryPurchases(builtParams, new PurchaseListener2(0, invoke, plugin));
                break;
            }
            default: {
                RequestParams queryParams = new RequestParams();
                queryParams.value = "inapp";
                RequestParams builtParams = queryParams.build();
                SquarewaveIapPlugin plugin = this.plugin;
                plugin.billingClient.queryPurchases(builtParams, new PurchaseListener2(0, invoke, plugin));
                break;
            }
        }
        return k2.e.a;
    }
}
