/*
 * Collects the outcome of confirming one purchase in a batch. The batch's callbacks share a result
 * list, a failure flag and a countdown. Each call adds its purchase on success or sets the flag on
 * failure, then decrements the countdown. The call that brings the countdown to zero replies once
 * for the whole batch. A single failure sends one message to invoke.b; otherwise the purchases
 * confirmed earlier and those confirmed now go through buildPurchaseObjects and come back as
 * entitlements.
 */
package app.iap.billing;

import app.tauri.plugin.Invoke;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import collections.MapUtils;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

public final class PurchaseBatchCallback implements t2.l_2 {

    public final List confirmed;
    public final Purchase purchase;
    public final AtomicBoolean acknowledgeFailed;
    /**
     * Reaching zero triggers the single reply. Example: with 3 purchases, whichever result arrives
     * third replies, whether it succeeded or not.
     */
    public final AtomicInteger remaining;
    public final Invoke invoke;
    public final ArrayList alreadyConfirmed;
    public final SquarewaveIapPlugin plugin;

    public PurchaseBatchCallback(List list, Purchase purchase, AtomicBoolean atomicBoolean, AtomicInteger atomicInteger, Invoke invoke, ArrayList arrayList, SquarewaveIapPlugin plugin) {
        this.confirmed = list;
        this.purchase = purchase;
        this.acknowledgeFailed = atomicBoolean;
        this.remaining = atomicInteger;
        this.invoke = invoke;
        this.alreadyConfirmed = arrayList;
        this.plugin = plugin;
    }

    @Override // t2.l_2
    public final Object d(Object obj) {
        boolean success = ((Boolean) obj).booleanValue();
        List return_list = this.confirmed;
        AtomicBoolean acknowledgeFailed = this.acknowledgeFailed;
        if (success) {
            return_list.add(this.purchase);
        } else {
            acknowledgeFailed.set(true);
        }
        if (this.remaining.decrementAndGet() == 0) {
            boolean getAcknowledgeFailed = acknowledgeFailed.get();
            Invoke invoke = this.invoke;
            if (getAcknowledgeFailed) {
                invoke.b("Could not confirm purchases with Google Play. Please try again.", null);
            } else {
                // Purchases confirmed before the batch come first, then those confirmed now, in
                // arrival order.
                ArrayList list = new ArrayList(this.alreadyConfirmed);
                list.addAll(return_list);
                ArrayList entitlements = this.plugin.buildPurchaseObjects(list);
                invoke.e(MapUtils.singletonMap(new tuple.Entry("entitlements", entitlements)));
            }
        }
        return k2.e.a;
    }
}
