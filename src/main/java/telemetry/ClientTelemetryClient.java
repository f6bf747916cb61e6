/*
 * Client for the Play services client-telemetry service that holds the TelemetryOptions it was
 * built with. Its overrides supply the service interface descriptor, the start action string and
 * the supported feature list, and o turns a bound IBinder into a TelemetryServiceProxy.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import common.ApiFeature;

import config.ClientConfig;

import connection.ConnectionListener;

import features.TelemetryFeatures;

import java.util.Objects;

import options.TelemetryOptions;

public final class ClientTelemetryClient extends com.google.android.gms.common.internal.a_2 {
    public final TelemetryOptions settings;

    public ClientTelemetryClient(Context context, Looper looper, ClientConfig clientConfig, TelemetryOptions settings, ConnectionListener connectionCallbacks, ConnectionListener failureListener) {
        super(context, looper, 270, clientConfig, connectionCallbacks, failureListener);
        this.settings = settings;
    }

    @Override
    public final int f() {
        return 203400000;
    }

    @Override
    public final IInterface o(IBinder binder) {
        // A null binder gives no interface.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // An in-process object that is already a TelemetryServiceProxy is returned as is instead
        // of being wrapped a second time.
        if (localInterface instanceof TelemetryServiceProxy) {
            return localInterface;
        }
        return new TelemetryServiceProxy(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final ApiFeature[] p() {
        return TelemetryFeatures.SUPPORTED;
    }

    @Override
    public final Bundle q() {
        // Throws NullPointerException when no settings were given. The returned Bundle carries
        // none of their values.
        Objects.requireNonNull(settings);
        return new Bundle();
    }

    @Override
    public final String r() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String s() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean t() {
        return true;
    }
}
