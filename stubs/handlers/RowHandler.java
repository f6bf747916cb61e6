// Stand-in for datatransport's dropped-event reader: counts by log source and reason, and the window.
package handlers;

import android.database.Cursor;
import builders.MetricsBuilder;
import java.util.Map;
import java.util.TreeMap;
import persistence.EventStore;

public final class RowHandler implements EventStore.Function {
    private final EventStore store;
    private final Map<String, Map<Integer, Long>> bySource;
    private final MetricsBuilder builder;

    // kind is the shrunk lambda's number; only the dropped-event reader (4) is used.
    public RowHandler(EventStore store, Map<String, Map<Integer, Long>> bySource, MetricsBuilder builder,
            int kind) {
        this.store = store;
        this.bySource = bySource;
        this.builder = builder;
    }

    @Override
    public Object apply(Object input) {
        Cursor rows = (Cursor) input;
        while (rows.moveToNext()) {
            bySource.computeIfAbsent(rows.getString(0), source -> new TreeMap<>())
                    .merge(rows.getInt(1), rows.getLong(2), Long::sum);
        }
        builder.entries.addAll(bySource.entrySet());
        Cursor last = store.getDatabase()
                .rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null);
        long since = (Long) EventStore.readCursor(last, c -> last.moveToNext() ? last.getLong(0) : 0L);
        builder.window = new long[] {since, store.clock.getTime()};
        return builder.build();
    }
}
