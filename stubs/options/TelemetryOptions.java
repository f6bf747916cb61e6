// Stand-in for Play services' TelemetryLoggingOptions.
package options;

public final class TelemetryOptions {
}
