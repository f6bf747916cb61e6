/*
 * Base listener whose onSetupFinished does nothing; DeferredActionListener overrides it to run or
 * fail its command.
 */
package setup;

import billingapi.BillingResponse;

/**
 * Hears when the billing connection is set up. On load nothing waits for it: each command checks
 * the connection itself.
 */
public class SetupListener {

    public void onSetupFinished(BillingResponse result) {
    }
}
