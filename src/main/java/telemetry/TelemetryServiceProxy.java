/*
 * Holds a remote binder and the descriptor it is called under; asBinder returns that same binder,
 * as IInterface requires.
 */
package telemetry;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The telemetry service as seen from this process: the remote binder and the descriptor it is
 * called under.
 */
public final class TelemetryServiceProxy implements IInterface {
    private final IBinder binder;
    public final String descriptor;

    public TelemetryServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
