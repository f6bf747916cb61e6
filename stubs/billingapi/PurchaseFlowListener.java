// Stand-in for Play Billing's PurchasesUpdatedListener: how a purchase flow ended, or a purchase
// that changed outside one.
package billingapi;

import java.util.List;

public interface PurchaseFlowListener {
    void onPurchaseFlowResult(BillingResponse result, List purchases);
}
