// Stand-in for Play Billing's PurchasesResponseListener: the owned purchases a query found.
package billingapi;

import java.util.List;

public interface PurchasesQueryListener {
    void onPurchasesQueried(BillingResponse result, List purchases);
}
