// Stand-in for datatransport's ClientMetrics: window {start, end} ms and dropped counts by source.
package metrics;

import java.util.List;
import java.util.Map;

public final class ClientMetrics {
    public final long[] window;
    public final List<Map.Entry<String, Map<Integer, Long>>> entries;
    public final Object storage;
    public final String namespace;

    public ClientMetrics(long[] window, List<Map.Entry<String, Map<Integer, Long>>> entries, Object storage,
            String namespace) {
        this.window = window;
        this.entries = entries;
        this.storage = storage;
        this.namespace = namespace;
    }
}
