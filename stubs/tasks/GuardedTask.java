// Stand-in for datatransport's DefaultScheduler step: stores the event and schedules its context.
package tasks;

import context.TransportContext;
import persistence.EventStore;
import sync.CriticalSection;

public final class GuardedTask implements CriticalSection {
    private final h1.a_2 scheduler;
    private final TransportContext context;
    private final c1.h event;

    // kind is the shrunk lambda's number; only 1 is used.
    public GuardedTask(h1.a_2 scheduler, TransportContext context, c1.h event, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override
    public Object run() {
        ((EventStore) scheduler.e).persist(context, event);
        scheduler.workScheduler.schedule(context, 1, false);
        return null;
    }
}
