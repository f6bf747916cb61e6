// Stand-in for datatransport's SynchronizationGuard: the store's critical sections run under it.
package k1;

/**
 * Lacks SynchronizationGuard's runCriticalSection method.
 */
public interface c_2 {
}
