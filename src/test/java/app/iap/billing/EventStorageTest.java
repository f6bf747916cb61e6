/*
 * Robolectric tests for the event store and the jobs around it, with the store's clock read from
 * now, which each test moves by hand. Events are persisted against transport contexts, and drop
 * counts are written straight into log_event_dropped. PluginTask kinds run the store's jobs: 4
 * reschedules stored contexts, 5 reads client metrics, 6 cleans up old events, and 7 resets the
 * metrics through Uploader. WorkScheduler keeps what was scheduled in work.scheduled, so tests
 * read that list instead of waiting for real work.
 */
package app.iap.billing;

import static org.junit.Assert.*;
import static priority.PriorityMapping.*;

import android.database.DatabaseUtils;
import android.database.sqlite.*;
import common.DataHolder;
import context.TransportContext;
import java.util.*;
import java.util.stream.Collectors;
import metrics.ClientMetrics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import persistence.EventStore;
import priority.PriorityMapping;
import scheduling.*;
import transport.CctBackend;

@RunWith(RobolectricTestRunner.class)
public class EventStorageTest {
    private long now = 10_000;
    /**
     * The store reads the time through this lambda, so changing now moves its clock; Config(3_000)
     * is the retention, so at now 10_000 the cleanup cutoff is 7_000.
     */
    private final EventStore store = new EventStore(() -> now, new EventStore.Config(3_000));
    private final SQLiteDatabase db = store.getDatabase();
    private final WorkScheduler work = new WorkScheduler();

    private TransportContext context(PriorityMapping priority, byte[] extras) {
        // Priority and extras are set straight on the builder's fields before build; the tests
        // later read them back as the context's priority and extras.
        DataHolder builder = TransportContext.builder().setBackendName("cct");
        builder.option = priority;
        builder.payload = extras;
        return builder.build();
    }

    private c1.h event(long millis) {
        return new c1.h(millis, new byte[] {4}, Map.of());
    }

    /**
     * Writes a drop count for a source and reason directly, so the metrics tests control the exact
     * numbers.
     */
    private void dropped(String source, int reason, long count) {
        db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[] {source, reason, count});
    }

    private ClientMetrics metrics() {
        return (ClientMetrics) new PluginTask(5, store).run();
    }

    @Test
    public void registeredBackendStoresAndSchedulesUnknownDrops() {
        // The lookup passed in knows only cct, so the context naming gone finds no backend and
        // only a warning comes of it.
        h1.a_2 scheduler = new h1.a_2(Map.of("cct", new CctBackend(5000))::get, work, store);
        List<String> warnings = new ArrayList<>();
        // The filter lambda adds each message to warnings and returns false, so the messages are
        // collected but not logged; the filter is removed again after the two sends.
        h1.a_2.f.setFilter(record -> !warnings.add(record.getMessage()));
        TransportContext cct = context(HIGHEST, null);
        new BackgroundTask(scheduler, cct, null, event(9_000)).run();
        new BackgroundTask(scheduler, TransportContext.builder().setBackendName("gone").build(), null, event(9_000)).run();
        h1.a_2.f.setFilter(null);

        // Only the cct event is stored, with metadata that now includes sdk-version, and only its
        // context is scheduled.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "events"));
        assertTrue(DatabaseUtils.stringForQuery(db, "SELECT metadata FROM events", null).contains("sdk-version"));
        assertEquals(List.of(cct), work.scheduled);
        assertEquals(List.of("Transport backend 'gone' is not registered"), warnings);
    }

    @Test
    public void storedContextsWithEventsAreRescheduledOnce() {
        TransportContext high = context(HIGHEST, new byte[] {1, 2, 3});
        // Two events share the high context, and it must still be scheduled only once.
        store.persist(high, event(9_000));
        store.persist(high, event(9_500));
        store.persist(context(DEFAULT, null), event(9_000));
        // A context row with no events, which must not be scheduled.
        db.execSQL("INSERT INTO transport_contexts (backend_name, priority) VALUES (?, ?)", new Object[] {"idle", 1});

        new PluginTask(4, new WorkInitializer(store, work)).run();

        Map<PriorityMapping, TransportContext> byPriority =
                work.scheduled.stream().collect(Collectors.toMap(c -> c.priority, c -> c));
        // One context per priority that has events: HIGHEST with its extras read back from
        // storage, and DEFAULT with null extras kept null.
        assertEquals(2, work.scheduled.size());
        assertArrayEquals(new byte[] {1, 2, 3}, byPriority.get(HIGHEST).extras);
        assertNull(byPriority.get(DEFAULT).extras);
        assertEquals("cct", byPriority.get(DEFAULT).getBackendName());
    }

    @Test
    public void cleanupDeletesEventsOlderThanRetention() {
        // With now at 10_000 and retention 3_000, the cutoff is 7_000: 6_999 is deleted, while
        // 7_000 and 9_000 stay.
        for (long millis : new long[] {6_999, 7_000, 9_000}) {
            store.persist(context(DEFAULT, null), event(millis));
        }
        // The cleanup returns how many rows it deleted.
        assertEquals(1, new PluginTask(6, store).run());
        assertEquals(7_000, DatabaseUtils.longForQuery(db, "SELECT min(timestamp_ms) FROM events", null));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "events"));
    }

    @Test
    public void metricsAreGroupedThenResetTogether() {
        dropped("a", 1, 3);
        dropped("a", 2, 5);
        dropped("b", 1, 7);
        now = 15_000;
        ClientMetrics first = metrics();
        // The window runs from the store's start, 10_000, to the current time, 15_000.
        assertArrayEquals(new long[] {10_000, 15_000}, first.window);
        assertEquals(Map.of("a", Map.of(1, 3L, 2, 5L), "b", Map.of(1, 7L)),
                first.entries.stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));

        // The reset clears the drop counts and starts a new window at 15_000, so the next read is
        // empty and spans 15_000 to 20_000.
        new PluginTask(7, new Uploader(store)).run();
        now = 20_000;
        ClientMetrics second = metrics();
        assertTrue(second.entries.isEmpty());
        assertArrayEquals(new long[] {15_000, 20_000}, second.window);
    }

    @Test
    public void metricsFailuresRollBack() {
        dropped("a", 1, 3);
        // Dropping this table makes both the reset and the metrics read fail.
        db.execSQL("DROP TABLE global_log_event_state");
        assertThrows(SQLiteException.class, () -> new PluginTask(7, new Uploader(store)).run());
        // The failed reset leaves the drop count in place, so none of its changes stuck.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertThrows(SQLiteException.class, this::metrics);
        // Neither failure leaves a transaction open.
        assertFalse(db.inTransaction());
    }
}
