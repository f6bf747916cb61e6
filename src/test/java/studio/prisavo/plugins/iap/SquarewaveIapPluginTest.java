/*
 * Each test builds a MainActivity with setup, takes the iap plugin's store client from it, and
 * then sends commands through the plugin manager as the page would. call clears the reply list,
 * runs one command, idles the main looper and expects exactly one reply, with "ok" merged into its
 * payload. run leaves the call open, so tests can start a second purchase while a first is still
 * in flight. Tests steer the store client: they pay the next flow now or leave it pending,
 * complete pending purchases, or fail an acknowledgement. Then they query owned purchases directly
 * to see what was acknowledged or consumed.
 */
package studio.prisavo.plugins.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import params.RequestParams;

import store.StoreClient;

import studio.prisavo.po_patchstudio.MainActivity;

// Drives the iap plugin through the commands the web page sends, against the store stand-in,
// which leaves every flow unpaid unless a test says otherwise.
@RunWith(RobolectricTestRunner.class)
public class SquarewaveIapPluginTest {
    private static final String PRO = "{\"productId\":\"pro_unlock\"}";
    private static final String LARGE = "{\"productId\":\"tip_large\"}";

    /**
     * Every reply payload since the last clear, each with its ok flag added under "ok".
     */
    private final List<JSObject> replies = new ArrayList<>();
    /**
     * One event name for each time a registered listener fires; the event payloads are not kept.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The plugin's own billing client. Tests use it to decide how flows end and to read owned
     * purchases without going through the plugin.
     */
    private StoreClient store;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        store = ((SquarewaveIapPlugin) activity.pluginManager.get("iap")).billingClient;
        // Runs whatever setup posted, so every test starts from a settled plugin.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void run(String command, String args) {
        // put adds "ok" as the last key, so an unpaid purchase reads
        // {"status":"cancelled","ok":true}.
        activity.pluginManager.runCommand("iap", command, new Invoke(args, (ok, p) -> replies.add(p.put("ok", ok))));
    }

    /** Runs the command to its end; its one reply, with "ok" added. */
    private JSObject call(String command, String args) {
        replies.clear();
        run(command, args);
        idle();
        // A command that never answers, or answers twice, fails here.
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    private void listen(String event) {
        activity.pluginManager.runCommand("iap", "registerListener",
                new Invoke("{\"event\":\"" + event + "\"}", (ok, p) -> events.add(event)));
    }

    private List<Purchase> owned() {
        List<Purchase> found = new ArrayList<>();
        // Asks the store directly, so consumed purchases are absent and acknowledged ones still
        // appear.
        store.queryPurchases(new RequestParams(), (result, list) -> found.addAll(list));
        idle();
        return found;
    }

    @Test
    public void getProductsGivesCatalogueDetails() throws Exception {
        // The unknown id "nope" is dropped, and the other products keep the order they were asked
        // in.
        JSONArray products = call("getProducts", "{\"productIds\":[\"tip_small\",\"nope\",\"pro_unlock\"]}")
                .getJSONArray("products");
        assertEquals(2, products.length());
        // The price comes as a number as well as the formatted displayPrice string.
        assertEquals("{\"id\":\"tip_small\",\"displayName\":\"Small tip\",\"description\":\"A thank-you\","
                + "\"displayPrice\":\"$1.99\",\"price\":1.99}", products.getJSONObject(0).toString());
        assertEquals("pro_unlock", products.getJSONObject(1).getString("id"));
        assertEquals("No product ids supplied", call("getProducts", "{}").getString("message"));
    }

    @Test
    public void unpaidPurchaseIsCancelledAndBadCallsAreRejected() {
        // An unpaid flow counts as a success with status cancelled, not as an error.
        assertEquals("{\"status\":\"cancelled\",\"ok\":true}", call("purchase", PRO).toString());
        assertEquals("No productId supplied", call("purchase", "{}").optString("message"));
        replies.clear();
        run("purchase", PRO);
        // Once its product details are in, the first purchase waits for its flow.
        shadowOf(Looper.getMainLooper()).runOneTask();
        run("purchase", LARGE);
        idle();
        // The second purchase is refused first, and only then is the first answered with
        // cancelled.
        assertEquals("A purchase is already in progress", replies.get(0).optString("message"));
        assertEquals("cancelled", replies.get(1).optString("status"));
        // A second tap before the first's product details are in is turned away once they are.
        replies.clear();
        run("purchase", PRO);
        run("purchase", LARGE);
        idle();
        // The order is the same when both purchases are sent before any product details are in.
        assertEquals("A purchase is already in progress", replies.get(0).optString("message"));
        assertEquals("cancelled", replies.get(1).optString("status"));
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndAnOwnedOneSettlesThroughCode7() {
        // false means the flow is paid at once instead of being left pending.
        store.payNextFlow(false);
        JSObject bought = call("purchase", PRO);
        assertEquals("purchased", bought.optString("status"));
        assertEquals("pro_unlock", bought.optString("productId"));
        // A paid non-consumable is acknowledged before the purchase call replies.
        assertTrue(owned().get(0).c.optBoolean("acknowledged"));
        // The next flow is unpaid again, so only the owned purchase can answer it.
        assertEquals(bought.toString(), call("purchase", PRO).toString());
    }

    @Test
    public void paidConsumableIsConsumed() {
        store.payNextFlow(false);
        // purchaseConsumable consumes the paid item, so the store no longer lists it as owned.
        assertEquals("purchased", call("purchaseConsumable", "{\"productId\":\"tip_small\"}").optString("status"));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void finishConsumablesConsumesTipsThatWentThrough() throws Exception {
        listen("tipsWaiting");
        // With nothing waiting, finishConsumables succeeds with an empty list.
        assertEquals("{\"completed\":[],\"ok\":true}", call("finishConsumables", "{}").toString());
        // tip_large is bought through purchase, not purchaseConsumable. Listing it here is what
        // makes it be treated as a tip once it goes through.
        call("setConsumables", "{\"consumableIds\":[\"tip_large\"]}");
        store.payNextFlow(true);
        // true leaves the flow pending, so the purchase reply says pending.
        assertEquals("pending", call("purchase", LARGE).optString("status"));
        store.completePending();
        idle();
        // Completing the pending tip fires tipsWaiting once, before the page asks to finish it.
        assertEquals(List.of("tipsWaiting"), events);
        JSONArray completed = call("finishConsumables", "{}").getJSONArray("completed");
        // finishConsumables reports the completed tip and consumes it, so owned() is empty
        // afterwards.
        assertEquals("tip_large", completed.getJSONObject(0).getString("productId"));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void pendingPurchaseIsAnnouncedWhenItGoesThrough() {
        listen("purchaseUpdated");
        store.payNextFlow(true);
        // The pending reply carries no productId.
        assertEquals("{\"status\":\"pending\",\"ok\":true}", call("purchase", PRO).toString());
        store.completePending();
        // A purchase started while the update is being acknowledged still gets its answer.
        assertEquals("cancelled", call("purchase", LARGE).optString("status"));
        // The completed update is announced exactly once, and the purchase is acknowledged.
        assertEquals(List.of("purchaseUpdated"), events);
        assertTrue(owned().get(0).c.optBoolean("acknowledged"));
    }

    @Test
    public void purchasesGoingThroughDuringAnotherFlowAreAnnouncedOncePerToken() {
        listen("purchaseUpdated");
        store.payNextFlow(false);
        // PRO is paid and answered through its own call; LARGE is left pending.
        call("purchase", PRO);
        store.payNextFlow(true);
        call("purchase", LARGE);
        replies.clear();
        // The tip_small flow stays open while LARGE's pending purchase completes.
        run("purchase", "{\"productId\":\"tip_small\"}");
        store.completePending();
        idle();
        // The update is not the awaited product, so it queries all purchases and finds both; the
        // one answered through its own call is not announced again.
        assertEquals(List.of("purchaseUpdated"), events);
        // The open tip_small call is still answered, with cancelled.
        assertEquals("cancelled", replies.get(0).optString("status"));
    }

    /** Two purchases that went through while the app was closed: only a query finds them. */
    private void completeTwoWhileClosed() {
        store.payNextFlow(true);
        call("purchase", PRO);
        store.payNextFlow(true);
        call("purchase", LARGE);
        assertTrue(store.isReady());
        // Destroying the activity drops the store connection, so the completion below reaches no
        // listener.
        controller.destroy();
        assertFalse(store.isReady());
        store.completePending();
    }

    @Test
    public void restoreConnectsFirstAndAcknowledges() throws Exception {
        completeTwoWhileClosed();
        // Restoring reconnects first and then reports both purchases that went through while
        // closed.
        JSONArray restored = call("restorePurchases", "{}").getJSONArray("entitlements");
        assertTrue(store.isReady());
        assertEquals(2, restored.length());
        for (Purchase purchase : owned()) {
            assertTrue(purchase.c.optBoolean("acknowledged"));
        }
        // Once restored, getEntitlements returns the same list.
        assertEquals(restored.toString(), call("getEntitlements", "{}").getJSONArray("entitlements").toString());
    }

    @Test
    public void oneFailedAcknowledgementRejectsTheBatch() {
        completeTwoWhileClosed();
        // Only one of the two acknowledgements fails, yet the whole call is refused with the
        // message for the user.
        store.failNextAcknowledgement();
        assertEquals("Could not confirm purchases with Google Play. Please try again.",
                call("getEntitlements", "{}").optString("message"));
    }
}
