// Stand-in for datatransport's ClientMetrics.Builder.
package builders;

import java.util.List;
import java.util.Map;
import metrics.ClientMetrics;

public final class MetricsBuilder {
    public long[] window;
    public List<Map.Entry<String, Map<Integer, Long>>> entries;
    public Object storage;
    public String namespace;

    public ClientMetrics build() {
        return new ClientMetrics(window, entries, storage, namespace);
    }
}
