// Stand-in for datatransport's SynchronizationGuard.CriticalSection.
package sync;

public interface CriticalSection {
    Object run();
}
