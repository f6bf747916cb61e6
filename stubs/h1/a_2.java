// Stand-in for datatransport's DefaultScheduler: backend registry, work scheduler, store guard.
package h1;

import java.util.logging.Logger;
import scheduling.WorkScheduler;

public final class a_2 {
    public static final Logger f = Logger.getLogger("TransportRuntime");
    public final Registry c;
    public final WorkScheduler workScheduler;
    public final k1.c_2 e;

    public a_2(Registry registry, WorkScheduler workScheduler, k1.c_2 guard) {
        this.c = registry;
        this.workScheduler = workScheduler;
        this.e = guard;
    }

    // The backend registered under a name, or null.
    public interface Registry {
        d1.f_2 a(String name);
    }
}
