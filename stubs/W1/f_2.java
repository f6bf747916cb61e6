// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams, empty for one-time
// products.
package W1;

public final class f_2 {
}
