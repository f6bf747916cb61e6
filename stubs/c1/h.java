// Stand-in for datatransport's EventInternal: one event with its time, payload and metadata.
package c1;

import java.util.Map;

public final class h {
    public final long eventMillis;
    public final byte[] payload;
    public final Map<String, String> metadata;

    public h(long eventMillis, byte[] payload, Map<String, String> metadata) {
        this.eventMillis = eventMillis;
        this.payload = payload;
        this.metadata = metadata;
    }
}
