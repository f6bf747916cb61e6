/*
 * Tauri in-app purchase plugin that wraps a store billing client and turns webview commands into
 * store queries, purchases, acknowledgements and consumptions. Commands parse their arguments,
 * then hand a query action to runWithConnection, which runs it at once when the client is ready or
 * defers it until a connection is set up. Two synchronized sets hold shared state: consumableIds
 * lets containsConsumable pick out consumable purchases, and notifiedTokens limits purchaseUpdated
 * events to one per token. pendingInvoke and pendingProductId mark a purchase in flight: purchase
 * refuses new requests while pendingInvoke is set, and clearPendingPurchase resets both fields.
 */
package studio.prisavo.plugins.iap;

import app.iap.billing.ProductQueryAction;
import app.iap.billing.PurchaseListener;
import app.iap.billing.PurchaseQueryAction;
import app.iap.billing.ResultCallback;

import setup.SetupListener;

import android.app.Activity;
import android.webkit.WebView;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import com.android.billingclient.api.Purchase;

import deferred.DeferredActionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import tuple.Entry;

import collections.EmptyList;
import collections.MapUtils;

import common.PendingPurchaseSupport;

import org.json.JSONArray;

import t2.a_2;
import t2.l_2;

import params.ClientBuilder;
import params.RequestParams;

import store.ExtendedStoreClient;
import store.StoreClient;

@TauriPlugin
public final class SquarewaveIapPlugin extends Plugin {
    public final StoreClient billingClient;
    public final Activity activity;
    /**
     * Formats purchase times as UTC with a literal trailing Z, so a time of 0 ms becomes
     * 1970-01-01T00:00:00Z.
     */
    public final SimpleDateFormat dateFormat;
    /**
     * Product ids registered as consumable. The set is synchronized, so concurrent adds and
     * lookups need no outer lock.
     */
    public final Set<String> consumableIds = Collections.synchronizedSet(new HashSet());
    /**
     * Purchase tokens already announced by emitPurchaseUpdated. A token stays in the set so that
     * it is never announced twice.
     */
    public final Set<String> notifiedTokens = Collections.synchronizedSet(new HashSet());
    /**
     * Non-null while a purchase is in flight. It is volatile so that the check in purchase sees a
     * value written on another thread.
     */
    public volatile Invoke pendingInvoke = null;
    public volatile String pendingProductId = null;

    public SquarewaveIapPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.dateFormat = simpleDateFormat;
        PurchaseListener purchaseListener = new PurchaseListener(this);
        ClientBuilder builder = new ClientBuilder(activity);
        builder.listener = purchaseListener;
        // Pending one-time purchases must be supported, and the check below rejects a builder
        // without PendingPurchaseSupport.
        builder.pendingPurchases = new PendingPurchaseSupport(15);
        if (((PurchaseListener) builder.listener) == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (((PendingPurchaseSupport) builder.pendingPurchases) == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        ((PendingPurchaseSupport) builder.pendingPurchases).getClass();
        // Picks ExtendedStoreClient when builder.usesExtendedClient() is true and StoreClient
        // otherwise, passing the pending-purchase support, the activity, the builder and, when one
        // is set, the purchase listener.
        this.billingClient = (((PurchaseListener) builder.listener) != null ? builder.usesExtendedClient() ? new ExtendedStoreClient((PendingPurchaseSupport) builder.pendingPurchases, activity, (PurchaseListener) builder.listener, builder) : new StoreClient((PendingPurchaseSupport) builder.pendingPurchases, activity, (PurchaseListener) builder.listener, builder) : builder.usesExtendedClient() ? new ExtendedStoreClient((PendingPurchaseSupport) builder.pendingPurchases, activity, builder) : new StoreClient((PendingPurchaseSupport) builder.pendingPurchases, activity, builder));
    }

    @Override // app.tauri.plugin.Plugin
    public final void b(WebView webView) {
        // Starts the store connection with a fresh SetupListener. Commands that arrive before the
        // client is ready are deferred by runWithConnection.
        SetupListener setupListener = new SetupListener();
        this.billingClient.startConnection(setupListener);
    }

    @Override // app.tauri.plugin.Plugin
    public final void d() {
        try {
            this.billingClient.endConnection();
        } catch (Exception ignored) {
            // failures while closing the connection are ignored
        }
    }

    @Command
    public final void getProducts(Invoke invoke) {
        // A missing or non-array productIds argument gives an empty list, and empty strings are
        // dropped. For example, ["a","",5] becomes ["a","5"].
        JSONArray array = new JSObject(invoke.c).optJSONArray("productIds");
        List productIds;
        if (array == null) {
            productIds = EmptyList.INSTANCE;
        } else {
            ArrayList list = new ArrayList(array.length());
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String id = array.optString(i, "");
                if (id.length() > 0) {
                    list.add(id);
                }
            }
            productIds = list;
        }
        if (!productIds.isEmpty()) {
            // Mode 0 of ProductQueryAction carries the whole id list, while purchase uses mode 1
            // with a single id.
            runWithConnection(invoke, new ProductQueryAction(productIds, this, invoke, 0));
        } else {
            // Reached both for a missing array and for an array holding only empty strings.
            invoke.b("No product ids supplied", null);
        }
    }

    @Command
    public final void purchase(Invoke invoke) {
        // A missing productId reads as "" and falls through to the error at the end of the method.
        String productId = new JSObject(invoke.c).a("productId");
        if (productId == null) {
            productId = "";
        }
        if (productId.length() != 0) {
            // Only one purchase may be in flight at a time, and clearPendingPurchase frees the
            // slot again.
            if (this.pendingInvoke != null) {
                invoke.b("A purchase is already in progress", null);
                return;
            } else {
                runWithConnection(invoke, new ProductQueryAction(productId, this, invoke, 1));
                return;
            }
        }
        invoke.b("No productId supplied", null);
    }

    @Command
    public final void purchaseConsumable(Invoke invoke) {
        String productId = new JSObject(invoke.c).a("productId");
        if (productId == null) {
            productId = "";
        }
        if (productId.length() > 0) {
            // The id is registered before delegating, so it counts as consumable even if purchase
            // then refuses the request. An empty id is not stored, and purchase reports it as
            // missing.
            this.consumableIds.add(productId);
        }
        purchase(invoke);
    }

    // Runs the action right away when the client is ready, otherwise starts a connection that carries it.
    public final void runWithConnection(Invoke invoke, final a_2 action) {
        StoreClient client = this.billingClient;
        if (client.isReady()) {
            action.a();
            return;
        }
        client.startConnection(new DeferredActionListener(1, action, invoke));
    }

    /**
     * Adds each non-empty string of the consumableIds argument to the shared set. A missing
     * argument adds nothing, duplicates collapse, and this method removes nothing.
     */
    public final void registerConsumables(Invoke invoke) {
        JSONArray array = new JSObject(invoke.c).optJSONArray("consumableIds");
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String id = array.optString(i, "");
                if (id.length() > 0) {
                    this.consumableIds.add(id);
                }
            }
        }
    }

    @Command
    public final void setConsumables(Invoke invoke) {
        registerConsumables(invoke);
        invoke.c();
    }

    @Command
    public final void finishConsumables(Invoke invoke) {
        registerConsumables(invoke);
        // Modes 0, 1 and 2 of PurchaseQueryAction serve finishConsumables, restorePurchases and
        // getEntitlements. Each command first registers the ids it was given, so the query sees
        // them.
        runWithConnection(invoke, new PurchaseQueryAction(0, invoke, this));
    }

    @Command
    public final void restorePurchases(Invoke invoke) {
        registerConsumables(invoke);
        runWithConnection(invoke, new PurchaseQueryAction(1, invoke, this));
    }

    @Command
    public final void getEntitlements(Invoke invoke) {
        registerConsumables(invoke);
        runWithConnection(invoke, new PurchaseQueryAction(2, invoke, this));
    }

    /**
     * Queries owned purchases of type "inapp". A new PurchaseListener bound to this plugin
     * receives the result.
     */
    public final void queryInAppPurchases() {
        RequestParams params = new RequestParams();
        params.value = "inapp";
        RequestParams builtParams = params.build();
        PurchaseListener purchaseListener = new PurchaseListener(this);
        this.billingClient.queryPurchases(builtParams, purchaseListener);
    }

    /**
     * Returns true as soon as any product id of the purchase is registered as consumable. A
     * purchase listing no products gives false.
     */
    public final boolean containsConsumable(Purchase purchase) {
        ArrayList products = purchase.a();
        if (!products.isEmpty()) {
            Iterator it = products.iterator();
            while (it.hasNext()) {
                if (this.consumableIds.contains((String) it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void emitPurchaseUpdated(String token) {
        // Set.add returns false for a token seen before, so each token triggers at most one
        // purchaseUpdated event, and that event carries an empty payload.
        if (this.notifiedTokens.add(token)) {
            trigger("purchaseUpdated", new JSObject());
        }
    }

    public final void acknowledgePurchase(Purchase purchase, l_2 callback) {
        // Any purchase.b() value other than 1 reports FALSE without contacting the store.
        if (purchase.b() != 1) {
            callback.d(Boolean.FALSE);
            return;
        }
        // A missing acknowledged field defaults to true, so such a purchase reports TRUE without
        // an acknowledge request.
        if (purchase.c.optBoolean("acknowledged", true)) {
            callback.d(Boolean.TRUE);
            return;
        }
        String token = purchase.c();
        // A null token throws here instead of being sent to the store.
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        RequestParams params = new RequestParams();
        params.value = token;
        this.billingClient.acknowledge(new ResultCallback(callback), params);
    }

    /**
     * Uses the same checks as acknowledgePurchase, except that the acknowledged field is not
     * consulted. A consume request is therefore sent for any purchase with a token that passes the
     * purchase.b() check.
     */
    public final void consumePurchase(Purchase purchase, l_2 callback) {
        if (purchase.b() != 1) {
            callback.d(Boolean.FALSE);
            return;
        }
        String token = purchase.c();
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        RequestParams params = new RequestParams();
        params.value = token;
        this.billingClient.consume(new ResultCallback(callback), params);
    }

    /**
     * Flattens purchases into one map per product id. A purchase listing two products gives two
     * maps that share originalTransactionId and purchaseDate, and a missing purchaseTime reads as
     * 0, the epoch.
     */
    public final ArrayList buildPurchaseObjects(ArrayList list) {
        ArrayList result = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            Date date = new Date(purchase.c.optLong("purchaseTime"));
            String purchaseDate = this.dateFormat.format(date);
            Iterator it2 = purchase.a().iterator();
            while (it2.hasNext()) {
                result.add(MapUtils.mapOf(new Entry[]{new Entry("productId", (String) it2.next()), new Entry("originalTransactionId", purchase.c()), new Entry("purchaseDate", purchaseDate)}));
            }
        }
        return result;
    }

    public final Map purchaseToMap(Purchase purchase, String productId) {
        Entry entry = new Entry("status", "purchased");
        // Without a productId, the value that l2.i.C gives for the purchase's product list is
        // used, or "" when that value is null.
        if (productId == null) {
            String first = (String) l2.i.C(purchase.a());
            productId = first == null ? "" : first;
        }
        Date date = new Date(purchase.c.optLong("purchaseTime"));
        String purchaseDate = this.dateFormat.format(date);
        return MapUtils.mapOf(new Entry[]{entry, new Entry("productId", productId), new Entry("originalTransactionId", purchase.c()), new Entry("purchaseDate", purchaseDate)});
    }

    /**
     * Frees the single purchase slot that purchase checks.
     */
    public final void clearPendingPurchase() {
        this.pendingInvoke = null;
        this.pendingProductId = null;
    }
}
