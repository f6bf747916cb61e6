/*
 * Collects one purchase's confirmation result for a restore. The restore's callbacks share a
 * result list and a countdown. On success this callback records the token in notifiedTokens and
 * adds a map of productId, transactionId and a formatted purchaseDate; a failure adds nothing. The
 * call whose decrement reaches zero replies with every collected entry under completed, so failed
 * items are left out rather than failing the restore.
 */
package app.iap.billing;

import app.tauri.plugin.Invoke;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import collections.MapUtils;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

public final class RestoreCollector implements t2.l_2 {

    public final SquarewaveIapPlugin plugin;

    public final Purchase purchase;

    public final List results;

    public final AtomicInteger pending;

    public final Invoke invoke;

    public RestoreCollector(SquarewaveIapPlugin plugin, Purchase purchase, List results, AtomicInteger pending, Invoke invoke) {
        this.plugin = plugin;
        this.purchase = purchase;
        this.results = results;
        this.pending = pending;
        this.invoke = invoke;
    }

    @Override // t2.l_2
    public final Object d(Object obj) {
        boolean success = ((Boolean) obj).booleanValue();
        List results = this.results;
        if (success) {
            SquarewaveIapPlugin plugin = this.plugin;
            Set<String> set = plugin.notifiedTokens;
            Purchase purchase = this.purchase;
            set.add(purchase.c());
            // The productId comes from l2.i.C applied to the purchase's product list. A null
            // result becomes the empty string.
            String productId = (String) l2.i.C(purchase.a());
            if (productId == null) {
                productId = "";
            }
            // transactionId is the same c() value recorded above. purchaseDate formats the
            // purchaseTime field of the purchase JSON with the plugin's dateFormat; a missing
            // field makes optLong return 0, the epoch.
            tuple.Entry[] pairs = {
                new tuple.Entry("productId", productId),
                new tuple.Entry("transactionId", purchase.c()),
                new tuple.Entry("purchaseDate", plugin.dateFormat.format(new Date(purchase.c.optLong("purchaseTime"))))
            };
            results.add(MapUtils.mapOf(pairs));
        }
        // Example: restoring 2 purchases where one fails replies with a one-entry completed list
        // once both results are in.
        if (this.pending.decrementAndGet() == 0) {
            ArrayList restoreList = new ArrayList(results);
            Map ret = MapUtils.singletonMap(new tuple.Entry("completed", restoreList));
            this.invoke.e(ret);
        }
        return k2.e.a;
    }
}
