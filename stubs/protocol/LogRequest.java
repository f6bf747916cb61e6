// Stand-in for CCT's LogRequest: one batch of events of a log source.
package protocol;

import java.util.List;

public final class LogRequest {
    public final long requestTimeMs;
    public final String logSource;
    public final List<?> events;

    public LogRequest(long requestTimeMs, String logSource, List<?> events) {
        this.requestTimeMs = requestTimeMs;
        this.logSource = logSource;
        this.events = events;
    }
}
