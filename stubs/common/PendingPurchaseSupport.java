// Stand-in for Play Billing's PendingPurchasesParams: the app accepts pending one-time purchases,
// which the store stand-in always allows.
package common;

public final class PendingPurchaseSupport {
    public PendingPurchaseSupport(int options) {
    }
}
