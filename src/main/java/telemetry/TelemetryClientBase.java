/*
 * Empty final subclass of BaseComponent that adds no members.
 */
package telemetry;

import components.BaseComponent;

public final class TelemetryClientBase extends BaseComponent {
}
