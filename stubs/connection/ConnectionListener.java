// Stand-in for Play services' connection callbacks and connection-failed listener.
package connection;

// One type serves both roles, so each listener overrides only the outcome it is given for.
public interface ConnectionListener {
    default void onConnected() {
    }

    default void onConnectionFailed() {
    }
}
