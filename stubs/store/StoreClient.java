// Stand-in for Play Billing's BillingClient: a store with the catalogue in store/catalogue.json and
// the user's owned purchases. A flow goes unpaid unless a test's own call makes the next one pay.
package store;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.iap.billing.ResultCallback;

import billingapi.BillingResponse;
import billingapi.ProductDetailsListener;
import billingapi.ProductInfo;
import billingapi.PurchaseFlowListener;
import billingapi.PurchasesQueryListener;

import com.android.billingclient.api.Purchase;

import common.PendingPurchaseSupport;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import params.ClientBuilder;
import params.RequestParams;

import query.ProductQueryResult;

import setup.SetupListener;

/**
 * Query, flow, acknowledge and consume calls work here whether or not the client is connected;
 * Play Billing answers them with SERVICE_DISCONNECTED (-1) while it is not ready.
 */
public class StoreClient {
    private static final BillingResponse OK = new BillingResponse(0, "");

    // Answers come on the main looper, as Play's do.
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchaseFlowListener listener;
    // Owned purchases by token, as the fields of their JSON.
    private final Map<String, Map<String, Object>> owned = new LinkedHashMap<>();
    private boolean ready;
    private int purchaseCount;
    // The state (1 purchased, 2 pending) the next flow's purchase gets; 0 leaves it unpaid.
    private int nextFlowState;
    private boolean failNextAcknowledgement;

    public StoreClient(PendingPurchaseSupport pending, Context context, PurchaseFlowListener listener, ClientBuilder builder) {
        this.listener = listener;
    }

    public StoreClient(PendingPurchaseSupport pending, Context context, ClientBuilder builder) {
        this(pending, context, null, builder);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(SetupListener setup) {
        main.post(() -> {
            ready = true;
            setup.onSetupFinished(OK);
        });
    }

    /**
     * Only clears the flag, so a later startConnection connects again; Play Billing's client stays
     * closed after endConnection and cannot be reused.
     */
    public void endConnection() {
        ready = false;
    }

    public void queryProductDetails(v0.i params, ProductDetailsListener done) {
        JSONObject catalogue;
        try (InputStream in = StoreClient.class.getResourceAsStream("/store/catalogue.json")) {
            catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("store/catalogue.json unreadable", e);
        }
        // Ids the catalogue lacks are left out, as Play leaves out unknown products.
        List found = new ArrayList();
        for (Object product : params.a) {
            String id = ((v0.j_2) product).productId;
            if (catalogue.has(id)) {
                found.add(new ProductInfo(id, catalogue.optJSONObject(id)));
            }
        }
        main.post(() -> done.onProductDetails(OK, new ProductQueryResult(found)));
    }

    /** Every catalogue product is one-time ("inapp"), so every owned purchase is listed. */
    public void queryPurchases(RequestParams params, PurchasesQueryListener done) {
        // The product type in params is ignored; Play Billing lists only purchases of the type
        // asked for.
        List list = new ArrayList();
        for (Map<String, Object> fields : owned.values()) {
            list.add(purchase(fields));
        }
        main.post(() -> done.onPurchasesQueried(OK, list));
    }

    /** The flow starts; how it ends reaches the listener. */
    public BillingResponse launchBillingFlow(Activity activity, o.d_2 flow) {
        String id = ((v0.c_2) flow.c.get(0)).a.productId;
        int state = nextFlowState;
        nextFlowState = 0;
        BillingResponse result;
        List bought = null;
        if (owns(id)) {
            result = new BillingResponse(7, "Item already owned");
        } else if (state == 0) {
            result = new BillingResponse(1, "User cancelled");
        } else {
            String token = "token-" + ++purchaseCount;
            Map<String, Object> fields = new HashMap<>(Map.of("productIds", List.of(id), "purchaseToken", token,
                    "purchaseState", state, "purchaseTime", System.currentTimeMillis(), "acknowledged", false));
            owned.put(token, fields);
            bought = List.of(purchase(fields));
            result = OK;
        }
        BillingResponse end = result;
        List purchases = bought;
        main.post(() -> listener.onPurchaseFlowResult(end, purchases));
        return OK;
    }

    public void acknowledge(ResultCallback done, RequestParams params) {
        Map<String, Object> fields = owned.get(params.value);
        BillingResponse result = failNextAcknowledgement ? new BillingResponse(6, "Acknowledgement failed")
                : fields == null ? notOwned() : OK;
        failNextAcknowledgement = false;
        if (result == OK) {
            fields.put("acknowledged", true);
        }
        main.post(() -> done.onAcknowledgeResult(result));
    }

    public void consume(ResultCallback done, RequestParams params) {
        BillingResponse result = owned.remove(params.value) == null ? notOwned() : OK;
        main.post(() -> done.onConsumeResult(result, params.value));
    }

    /** Test's own call: the next flow pays, with a purchased or a pending purchase. */
    public void payNextFlow(boolean pending) {
        nextFlowState = pending ? 2 : 1;
    }

    /** Test's own call: pending purchases go through; a connected client is told, as Play tells it. */
    public void completePending() {
        for (Map<String, Object> fields : owned.values()) {
            if (fields.get("purchaseState").equals(2)) {
                fields.put("purchaseState", 1);
                List update = List.of(purchase(fields));
                if (ready) {
                    main.post(() -> listener.onPurchaseFlowResult(OK, update));
                }
            }
        }
    }

    /** Test's own call: the next acknowledgement fails with a store error. */
    public void failNextAcknowledgement() {
        failNextAcknowledgement = true;
    }

    private boolean owns(String productId) {
        for (Map<String, Object> fields : owned.values()) {
            if (((List) fields.get("productIds")).contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private static BillingResponse notOwned() {
        return new BillingResponse(8, "Item not owned");
    }

    private static Purchase purchase(Map<String, Object> fields) {
        try {
            return new Purchase(new JSONObject(fields).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
