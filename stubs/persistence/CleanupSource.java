// Stand-in for datatransport's EventStore interface.
package persistence;

/**
 * Declares none of datatransport's EventStore methods.
 */
public interface CleanupSource {
}
