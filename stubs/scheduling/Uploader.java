// Stand-in for datatransport's Uploader, down to the metrics store it resets after an upload.
package scheduling;

import persistence.MetricsSource;

public final class Uploader {
    public final MetricsSource store;

    public Uploader(MetricsSource store) {
        this.store = store;
    }
}
