/*
 * Turns an acknowledge or consume response into the Boolean the wrapped callback expects, true
 * only for response code 0. The consumed token is ignored.
 */
package app.iap.billing;

public final class ResultCallback {

    public final t2.l_2 callback;

    public ResultCallback(t2.l_2 callback) {
        this.callback = callback;
    }

    public void onAcknowledgeResult(billingapi.BillingResponse result) {
        Boolean success = result.responseCode == 0;
        this.callback.d(success);
    }

    public void onConsumeResult(billingapi.BillingResponse result, String purchaseToken) {
        Boolean success = result.responseCode == 0;
        this.callback.d(success);
    }
}
