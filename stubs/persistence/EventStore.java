// Stand-in for datatransport's SQLiteEventStore, on an in-memory SQLite database.
package persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import c1.h;
import context.TransportContext;
import org.json.JSONObject;
import sync.CriticalSection;

public final class EventStore implements MetricsSource, CleanupSource, k1.c_2 {
    public final Clock clock;
    public final Config config;
    private final SQLiteDatabase database = SQLiteDatabase.create(null);

    public EventStore(Clock clock, Config config) {
        this.clock = clock;
        this.config = config;
        database.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT,"
                + " priority INTEGER, extras TEXT)");
        database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER,"
                + " timestamp_ms INTEGER, payload BLOB, metadata TEXT)");
        database.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER,"
                + " events_dropped_count INTEGER)");
        database.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        // The first metrics window starts when the store is made.
        database.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {clock.getTime()});
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public Object inTransaction(Function fn) {
        database.beginTransaction();
        try {
            Object result = fn.apply(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * One transaction with no lock retry; datatransport's store retries beginning it until its
     * enter timeout, then throws.
     */
    public Object runCriticalSection(CriticalSection section) {
        return inTransaction(db -> section.run());
    }

    public static Object readCursor(Cursor cursor, Function handler) {
        try {
            return handler.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Always inserts; datatransport's store first checks its size limit, records the event as
     * dropped when full, and keeps metadata and large payloads in separate tables.
     */
    public void persist(TransportContext context, h event) {
        ContentValues row = new ContentValues();
        row.put("context_id", contextId(context));
        row.put("timestamp_ms", event.eventMillis);
        row.put("payload", event.payload);
        row.put("metadata", new JSONObject(event.metadata).toString());
        database.insert("events", null, row);
    }

    // Events of the same backend, priority and extras share one context row.
    private long contextId(TransportContext context) {
        String extras = context.extras == null ? null : Base64.encodeToString(context.extras, Base64.DEFAULT);
        String name = context.getBackendName();
        String priority = String.valueOf(context.priority.ordinal());
        Cursor cursor = database.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ?"
                + " AND priority = ? AND extras " + (extras == null ? "IS NULL" : "= ?"),
                extras == null ? new String[] {name, priority} : new String[] {name, priority, extras});
        Long id = (Long) readCursor(cursor, c -> cursor.moveToNext() ? cursor.getLong(0) : null);
        if (id != null) {
            return id;
        }
        ContentValues row = new ContentValues();
        row.put("backend_name", name);
        row.put("priority", context.priority.ordinal());
        row.put("extras", extras);
        return database.insert("transport_contexts", null, row);
    }

    public interface Function {
        Object apply(Object input);
    }

    public interface Clock {
        long getTime();
    }

    public static final class Config {
        public final long retentionMillis;

        public Config(long retentionMillis) {
            this.retentionMillis = retentionMillis;
        }
    }
}
