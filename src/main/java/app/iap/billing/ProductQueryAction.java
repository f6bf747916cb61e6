/*
 * Builds a product-details query for in-app products and sends it through the plugin's billing
 * client when a() runs. Each id is listed with type inapp. Kind 0 takes a collection of ids and
 * hands the results, with the call, to a PluginTask of kind 0. Other kinds take one id and route
 * the results to a ProductPurchaseHandler that may start a purchase. a() only issues the query;
 * replies come from the listener.
 */
package app.iap.billing;

import app.tauri.plugin.Invoke;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

import x0.h0_2;

/**
 * Kind 0 queries details for several ids and hands them to PluginTask. Any other kind queries a
 * single id and starts a purchase through ProductPurchaseHandler.onProductDetails.
 */
public final class ProductQueryAction implements t2.a_2 {

    public final int kind;

    /**
     * A Collection of String ids for kind 0, a single String id otherwise. a() casts it according
     * to kind.
     */
    public final Object argument;
    public final SquarewaveIapPlugin plugin;
    public final Invoke invoke;

    public ProductQueryAction(Object argument, SquarewaveIapPlugin plugin, Invoke invoke, int type) {
        this.kind = type;
        this.argument = argument;
        this.plugin = plugin;
        this.invoke = invoke;
    }

    @Override
    public final Object a() {
        Iterable<String> productIds;
        switch (this.kind) {
            case 0:
                productIds = (Iterable<String>) this.argument;
                // The argument is cast to Collection for its size, so kind 0 needs a Collection,
                // not just an Iterable. An empty collection gives an empty product list.
                ArrayList arr = new ArrayList(((Collection) this.argument).size());
                for (String productId : productIds) {
                    J0.h productBuilder = new J0.h();
                    productBuilder.a = productId;
                    productBuilder.b = "inapp";
                    arr.add(productBuilder.a());
                }
                v0.i queryParams = new v0.i();
                queryParams.a(arr);
                // Only a list field left null after queryParams.a is rejected here. An empty ids
                // collection is not rejected by this line itself.
                if (queryParams.a == null) {
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                }
                v0.i queryParamsImmutable = new v0.i(queryParams);
                SquarewaveIapPlugin plugin = this.plugin;
                store.StoreClient billingClient = plugin.billingClient;
                Invoke invoke = this.invoke;
                // The results for all ids go to PluginTask along with the call; nothing is replied
                // from here.
                billingClient.queryProductDetails(queryParamsImmutable, new PluginTask(0, invoke));
                break;
            default:
                String productId2 = (String) this.argument;
                J0.h productBuilder2 = new J0.h();
                productBuilder2.a = productId2;
                productBuilder2.b = "inapp";
                v0.j_2 productSingle = productBuilder2.a();
                // The single id is wrapped in a one-entry list so the same query form can be used.
                List productList = h0_2.q(productSingle);
                v0.i queryParams2 = new v0.i();
                queryParams2.a(productList);
                if (queryParams2.a == null) {
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                }
                v0.i queryParamsImmutable2 = new v0.i(queryParams2);
                SquarewaveIapPlugin plugin2 = this.plugin;
                store.StoreClient billingClient2 = plugin2.billingClient;
                Invoke invoke2 = this.invoke;
                // The handler receives productId, so onProductDetails can pick the matching details and store
                // it as the pending product.
                billingClient2.queryProductDetails(queryParamsImmutable2, new ProductPurchaseHandler(invoke2, productId2, plugin2));
                break;
        }

        return k2.e.a;
    }
}
