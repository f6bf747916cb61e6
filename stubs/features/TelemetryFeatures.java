// Stand-in for Play services' list of the telemetry client's API features.
package features;

import common.ApiFeature;

public final class TelemetryFeatures {
    public static final ApiFeature[] SUPPORTED = {};
}
