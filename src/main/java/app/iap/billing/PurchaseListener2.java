/*
 * Receives the result of a purchase query for one Invoke and starts asynchronous work for each
 * purchase, whose callbacks share counters and lists created here. With a kind other than 0, each
 * matching consumable purchase is consumed with its own RestoreCollector. With kind 0,
 * non-consumable purchases are split by their acknowledged flag; if none needs acknowledging the
 * entitlements are passed on at once, otherwise each unacknowledged purchase goes to
 * acknowledgePurchase with a PurchaseBatchCallback.
 */
package app.iap.billing;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import billingapi.BillingResponse;
import billingapi.PurchasesQueryListener;

import collections.EmptyList;
import collections.MapUtils;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

import tuple.Entry;

// Handles purchase query results. Kind 0 reports entitlements, acknowledging
// pending purchases first; any other kind consumes purchased tips.
public final class PurchaseListener2 implements PurchasesQueryListener {
    private final int kind;
    private final Invoke invoke;
    private final SquarewaveIapPlugin plugin;

    public PurchaseListener2(int kind, Invoke invoke, SquarewaveIapPlugin plugin) {
        this.kind = kind;
        this.invoke = invoke;
        this.plugin = plugin;
    }

    @Override
    public void onPurchasesQueried(BillingResponse result, List purchases) {
        // Any kind other than 0 takes this consume branch and returns at its end.
        if (this.kind != 0) {
            if (result.responseCode != 0) {
                this.invoke.b("Failed to read purchases: " + result.debugMessage, null);
                return;
            }
            ArrayList purchased = new ArrayList();
            for (Object p : purchases) {
                Purchase purchase = (Purchase) p;
                // Only purchases whose b() is 1 and that the plugin reports as consumable are
                // consumed.
                if (purchase.b() == 1 && this.plugin.containsConsumable(purchase)) {
                    purchased.add(p);
                }
            }
            if (purchased.isEmpty()) {
                // With nothing to consume the invoke gets an empty completed list at once, as no
                // consume callback is started to answer it.
                this.invoke.e(MapUtils.singletonMap(new Entry("completed", EmptyList.INSTANCE)));
            } else {
                // The counter starts at the number of consumptions, and the list is synchronized
                // because the same counter and list go to every RestoreCollector.
                AtomicInteger remaining = new AtomicInteger(purchased.size());
                List finished = Collections.synchronizedList(new ArrayList());
                for (Object p : purchased) {
                    Purchase purchase = (Purchase) p;
                    this.plugin.consumePurchase(purchase, new RestoreCollector(this.plugin, purchase, finished, remaining, this.invoke));
                }
            }
            return;
        }
        if (result.responseCode != 0) {
            this.invoke.b("Failed to read purchases: " + result.debugMessage, null);
            return;
        }
        if (!purchases.isEmpty()) {
            for (Object p : purchases) {
                Purchase purchase = (Purchase) p;
                // The break makes the tipsWaiting event fire at most once, however many consumable
                // purchases match.
                if (purchase.b() == 1 && this.plugin.containsConsumable(purchase)) {
                    // Announce that tip purchases are waiting to be consumed
                    this.plugin.trigger("tipsWaiting", new JSObject());
                    break;
                }
            }
        }
        ArrayList verifiedPurchases = new ArrayList();
        for (Object p : purchases) {
            Purchase purchase = (Purchase) p;
            // Entitlements cover purchases whose b() is 1 and that are not consumable.
            if (purchase.b() == 1 && !this.plugin.containsConsumable(purchase)) {
                verifiedPurchases.add(p);
            }
        }
        List unacked = new ArrayList();
        for (Object p : verifiedPurchases) {
            Purchase purchase = (Purchase) p;
            // optBoolean defaults to true, so a purchase with no acknowledged field counts as
            // already acknowledged and is never sent for acknowledgement; the two loops therefore
            // split verifiedPurchases with no overlap.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                unacked.add(p);
            }
        }
        ArrayList alreadyAcked = new ArrayList();
        for (Object p : verifiedPurchases) {
            if (((Purchase) p).c.optBoolean("acknowledged", true)) {
                alreadyAcked.add(p);
            }
        }
        // When nothing needs acknowledging, the already acknowledged purchases are built into
        // entitlement objects and passed to e directly.
        if (unacked.isEmpty()) {
            ArrayList entitlements = this.plugin.buildPurchaseObjects(alreadyAcked);
            this.invoke.e(MapUtils.singletonMap(new Entry("entitlements", entitlements)));
            return;
        }
        // Each PurchaseBatchCallback shares this countdown, the error flag, the synchronized list
        // and the already acknowledged purchases, one callback per unacknowledged purchase.
        AtomicInteger remaining = new AtomicInteger(unacked.size());
        AtomicBoolean errored = new AtomicBoolean(false);
        List ackedInThisCallback = Collections.synchronizedList(new ArrayList());
        for (Object p : unacked) {
            Purchase unackedPurchase = (Purchase) p;
            this.plugin.acknowledgePurchase(unackedPurchase, new PurchaseBatchCallback(
                    ackedInThisCallback, unackedPurchase, errored, remaining,
                    this.invoke, alreadyAcked, this.plugin));
        }
    }
}
