// Stand-in for datatransport's WorkScheduler: keeps each context it is asked to schedule.
package scheduling;

import context.TransportContext;
import java.util.ArrayList;
import java.util.List;

public final class WorkScheduler {
    public final List<TransportContext> scheduled = new ArrayList<>();

    /**
     * Only records; datatransport's schedulers queue an upload job.
     */
    public void schedule(TransportContext context, int attempt, boolean force) {
        scheduled.add(context);
    }
}
