/*
 * Adapts a one-argument callback to three kinds of result: a Boolean from acknowledging a
 * purchase, a Boolean permission answer for a WebView request, or an activity result for a file
 * chooser. first and second hold what each branch needs, and every call returns k2.e.a.
 */
package app.iap.billing;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import com.android.billingclient.api.Purchase;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;

public final class CallbackAction implements t2.l_2 {

    public final int kind;

    public final Object first;

    public final Object second;

    public CallbackAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // t2.l_2
    public final Object d(Object obj) {
        k2.e unit = k2.e.a;
        switch (this.kind) {
            case 0:
                SquarewaveIapPlugin plugin = (SquarewaveIapPlugin) first;
                Purchase purchase = (Purchase) second;
                // A failed acknowledgment does nothing, so no update is emitted. Only success
                // emits an update carrying the purchase's c() value.
                if (((Boolean) obj).booleanValue()) {
                    String purchaseToken = purchase.c();
                    plugin.emitPurchaseUpdated(purchaseToken);
                }
                return unit;
            case 1:
                PermissionRequest request = (PermissionRequest) first;
                String[] permissions = (String[]) second;
                Boolean bool = (Boolean) obj;
                // Anything other than TRUE, null included, denies the request.
                if (u2.e.a(bool, Boolean.TRUE)) {
                    request.grant(permissions);
                } else {
                    request.deny();
                }
                return unit;
            default:
                Uri data = (Uri) first;
                ValueCallback<Uri[]> cb = (ValueCallback<Uri[]>) second;
                d.a_2 activityResult = (d.a_2) obj;
                // Only a non-null result whose e_2 equals -1 delivers data, as a one-element
                // array. In every other case null is passed, so the callback is always answered.
                if (activityResult != null && activityResult.e_2 == -1) {
                    cb.onReceiveValue(new Uri[]{data});
                } else {
                    cb.onReceiveValue(null);
                }
                return unit;
        }
    }
}
