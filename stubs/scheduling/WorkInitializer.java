// Stand-in for datatransport's WorkInitializer: reschedules the stored contexts at start.
package scheduling;

import persistence.CleanupSource;

/**
 * Schedules nothing, unlike datatransport's WorkInitializer.
 */
public final class WorkInitializer {
    public final CleanupSource store;
    public final WorkScheduler scheduler;

    public WorkInitializer(CleanupSource store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
