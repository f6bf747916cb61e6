// Stand-in for datatransport's TransportContext: where and how urgently events go.
package context;

import common.DataHolder;
import priority.PriorityMapping;

public final class TransportContext {
    private final String backendName;
    public final PriorityMapping priority;
    public final byte[] extras;

    public TransportContext(String backendName, PriorityMapping priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static DataHolder builder() {
        // Priority starts null here; datatransport's builder presets its default priority.
        return new DataHolder(null, null, null);
    }

    public String getBackendName() {
        return backendName;
    }
}
