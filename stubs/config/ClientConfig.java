// Stand-in for Play services' ClientSettings.
package config;

public final class ClientConfig {
}
