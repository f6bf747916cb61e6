// Stand-in for Play services' GmsClient (BaseGmsClient): binds a Play services service and wraps its binder.
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import common.ApiFeature;
import config.ClientConfig;
import connection.ConnectionListener;

public abstract class a_2 {
    private final Context context;
    private final ConnectionListener connected;
    private final ConnectionListener failed;
    private IInterface service;

    /**
     * The looper, serviceId and config are ignored here.
     */
    public a_2(Context context, Looper looper, int serviceId, ClientConfig config, ConnectionListener connected, ConnectionListener failed) {
        this.context = context;
        this.connected = connected;
        this.failed = failed;
    }

    public abstract int f();

    public abstract IInterface o(IBinder binder);

    public abstract ApiFeature[] p();

    public abstract Bundle q();

    public abstract String r();

    public abstract String s();

    public abstract boolean t();

    public void connect() {
        Intent intent = new Intent(s()).setPackage("com.google.android.gms");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = o(binder);
                // No interface means nothing to talk to, as Play services treats a null binder.
                if (service != null) {
                    connected.onConnected();
                } else {
                    failed.onConnectionFailed();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // No listener is told here; Play services' client reports a lost service as a
                // suspended connection.
                service = null;
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            failed.onConnectionFailed();
        }
    }

    public IInterface getService() {
        return service;
    }
}
