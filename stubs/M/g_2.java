// Stand-in for datatransport's TransportScheduleCallback.
package M;

/**
 * Declares no method, unlike datatransport's interface, which has onSchedule.
 */
public interface g_2 {
}
