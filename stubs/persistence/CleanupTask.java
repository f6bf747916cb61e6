// Stand-in for datatransport's clean-up step: deletes events older than the cutoff and counts them.
package persistence;

import android.database.sqlite.SQLiteDatabase;

public final class CleanupTask implements EventStore.Function {
    private final long cutoff;

    // The store runs this in its own transaction and hands over its database.
    public CleanupTask(EventStore store, long cutoff) {
        this.cutoff = cutoff;
    }

    @Override
    public Object apply(Object database) {
        // Deletes only; datatransport's clean-up also counts these as dropped.
        return ((SQLiteDatabase) database).delete("events", "timestamp_ms < ?",
                new String[] {String.valueOf(cutoff)});
    }
}
