// Stand-in for Play Billing's request parameters: a product type for purchase queries, a
// purchase token for acknowledge and consume.
package params;

public final class RequestParams {
    public String value;

    public RequestParams build() {
        return this;
    }
}
