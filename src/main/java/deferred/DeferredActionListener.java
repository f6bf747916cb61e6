/*
 * Waits on the billing connection's setup for one command: a response code of 0 runs the held
 * action's a(), and any other code passes the result's debug message to invoke.b with null as the
 * data.
 */
package deferred;

import app.tauri.plugin.Invoke;

import billingapi.BillingResponse;

import setup.SetupListener;

/**
 * Carries a command's billing action until the connection it started is set up. Only kind 1 is
 * made.
 */
public final class DeferredActionListener extends SetupListener {

    public final t2.a_2 action;

    public final Invoke invoke;

    public DeferredActionListener(int kind, t2.a_2 action, Invoke invoke) {
        this.action = action;
        this.invoke = invoke;
    }

    @Override
    public void onSetupFinished(BillingResponse result) {
        if (result.responseCode == 0) {
            action.a();
        } else {
            invoke.b(result.debugMessage, null);
        }
    }
}
