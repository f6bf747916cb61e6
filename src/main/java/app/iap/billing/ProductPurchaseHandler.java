/*
 * Turns billing query results into replies for a waiting plugin call. When a purchase flow gives
 * code 7 or no purchase to handle, PurchaseListener passes this handler to queryPurchases.
 * onPurchasesQueried then finds the first purchased item for the product and consumes or
 * acknowledges it through an AcknowledgeCallback of kind 1. ProductQueryAction passes it to
 * queryProductDetails instead. onProductDetails then picks the details for the requested id,
 * builds the flow parameters, records the call as the plugin's pending purchase and posts a
 * BackgroundTask of kind 0 to the UI thread to launch the flow.
 */
package app.iap.billing;

import android.text.TextUtils;

import app.tauri.plugin.Invoke;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import collections.MapUtils;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

import x0.h0_2;

/**
 * onPurchasesQueried settles a waiting call from an owned-purchases query. onProductDetails
 * starts a purchase flow from product details. The two constructors differ only in argument order.
 */
public final class ProductPurchaseHandler implements billingapi.PurchasesQueryListener, billingapi.ProductDetailsListener {

    public final Invoke invoke;
    public final String productId;
    public final SquarewaveIapPlugin plugin;

    public ProductPurchaseHandler(Invoke invoke, String productId, SquarewaveIapPlugin plugin) {
        this.invoke = invoke;
        this.productId = productId;
        this.plugin = plugin;
    }

    public ProductPurchaseHandler(Invoke invoke, SquarewaveIapPlugin plugin, String productId) {
        this.invoke = invoke;
        this.plugin = plugin;
        this.productId = productId;
    }

    @Override
    public void onPurchasesQueried(billingapi.BillingResponse result, List purchases) {
        int responseCode = result.responseCode;
        Invoke invoke = this.invoke;
        if (responseCode != 0) {
            invoke.b("Purchase state unavailable: " + result.debugMessage, null);
            return;
        }
        // The first purchase in state 1 wins. A null productId matches any purchased item;
        // otherwise the item's product list must contain the id. Example: with purchases [A in
        // state 2, B in state 1 listing tip] and productId tip, B is picked.
        Iterator it = purchases.iterator();
        String productId = this.productId;
        Object next = null;
        while (it.hasNext()) {
            Object candidate = it.next();
            Purchase purchase = (Purchase) candidate;
            if (purchase.b() == 1 && (productId == null || purchase.a().contains(productId))) {
                next = candidate;
                break;
            }
        }
        Purchase purchase2 = (Purchase) next;
        // No match is reported as status cancelled, not as an error.
        if (purchase2 == null) {
            invoke.e(MapUtils.singletonMap(new tuple.Entry("status", "cancelled")));
            return;
        }
        SquarewaveIapPlugin plugin = this.plugin;
        // A kind 1 AcknowledgeCallback always has this call. On success it records the token in
        // notifiedTokens and replies with the purchase map; on failure it passes the confirm
        // message to invoke.b.
        AcknowledgeCallback callback = new AcknowledgeCallback(plugin, purchase2, invoke, productId);
        // Consumable purchases are consumed and the rest are acknowledged. Both report through the
        // same callback.
        if (plugin.containsConsumable(purchase2)) {
            plugin.consumePurchase(purchase2, callback);
            return;
        }
        plugin.acknowledgePurchase(purchase2, callback);
    }

    @Override
    public void onProductDetails(billingapi.BillingResponse result, query.ProductQueryResult details) {
        Invoke invoke = this.invoke;
        String productId = this.productId;
        SquarewaveIapPlugin plugin = this.plugin;
        int responseCode = result.responseCode;
        // A failed details query ends the call before any pending state is touched.
        if (responseCode != 0) {
            invoke.b("Failed to load product: " + result.debugMessage, null);
            return;
        }
        List list = (List) details.productDetailsList;
        Iterator it = list.iterator();
        billingapi.ProductInfo productDetails = null;
        // Entries for other ids are ignored, and the first exact match is used.
        while (it.hasNext()) {
            billingapi.ProductInfo candidate = (billingapi.ProductInfo) it.next();
            if (u2.e.a(candidate.productId, productId)) {
                productDetails = candidate;
                break;
            }
        }
        if (productDetails == null) {
            invoke.b("Product not found: ".concat(productId), null);
            return;
        }
        // A second purchase that passed the check before this one's details came back is
        // turned away here, where the pending call is set.
        if (plugin.pendingInvoke != null) {
            invoke.b("A purchase is already in progress", null);
            return;
        }
        // The flow params hold the chosen details. When the one-time offer has a token, that token
        // is set too; a missing offer or token leaves the builder's default.
        o.e paramsBuilder = new o.e(8, false);
        paramsBuilder.f = productDetails;
        if (productDetails.oneTimeOffer() != null) {
            String offerToken = productDetails.oneTimeOffer().offerToken;
            if (offerToken != null) {
                paramsBuilder.g = offerToken;
            }
        }
        // The list is copied and then checked the way the flow builder requires: an empty list or
        // a null entry throws IllegalArgumentException.
        List productParamsList = h0_2.q(new v0.c_2(paramsBuilder));
        ArrayList arrayList = new ArrayList(productParamsList);
        boolean isEmpty = arrayList.isEmpty();
        if (isEmpty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        Iterator paramsIterator = arrayList.iterator();
        while (paramsIterator.hasNext()) {
            v0.c_2 params = (v0.c_2) paramsIterator.next();
            if (params == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
        }
        o.d_2 flowParams = new o.d_2();
        if (!isEmpty) {
            // flowParams.a records whether the first product's JSON carries a non-empty
            // packageName.
            flowParams.a = !((v0.c_2) arrayList.get(0)).a.json.optString("packageName").isEmpty();
        } else {
            flowParams.a = false;
        }
        // no old purchase or external transaction id is supplied here, so both are empty
        boolean isNotEmpty = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
        boolean externalIdEmpty = TextUtils.isEmpty(null);
        // Because isNotEmpty is false here, this branch is always taken and the exception below
        // cannot be reached from this method.
        if (!isNotEmpty || externalIdEmpty) {
            flowParams.b = new W1.f_2();
            flowParams.d = new ArrayList();
            flowParams.c = com.google.android.gms.internal.play_billing.t_2.j(arrayList);
            // Both pending fields are set before the task is posted, so the flow result handler
            // and the in-progress check above both see this call. Kind 0 clears them again if the
            // flow fails to start.
            plugin.pendingInvoke = invoke;
            plugin.pendingProductId = productId;
            plugin.activity.runOnUiThread(new BackgroundTask(plugin, flowParams, invoke, 0));
            return;
        }
        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
    }
}
