// Stand-in for datatransport's ClientHealthMetricsStore.
package persistence;

/**
 * Declares none of ClientHealthMetricsStore's methods.
 */
public interface MetricsSource {
}
