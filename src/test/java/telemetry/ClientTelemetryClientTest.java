/*
 * Tests a client that binds to a telemetry service by intent action and wraps the binder it gets
 * back. connect registers a binder for the START action in the gms package, builds the client on
 * the main looper with two listeners that count successes and failures, then calls connect and
 * idles. The idle lets the bind finish before the test reads getService.
 */
package telemetry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import config.ClientConfig;
import connection.ConnectionListener;
import options.TelemetryOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientTelemetryClientTest {
    private static final String START = "com.google.android.gms.common.telemetry.service.START";
    /**
     * The interface descriptor the wrapped proxy must carry.
     */
    private static final String DESC = "com.google.android.gms.common.internal.service.IClientTelemetryService";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts calls to onConnected; each test starts from zero on a new instance.
     */
    private int connected;
    /**
     * Counts calls to onConnectionFailed.
     */
    private int failed;

    private ClientTelemetryClient connect(IBinder binder) {
        String gms = "com.google.android.gms";
        // Makes bindService for this action and package hand back the given binder, which may be
        // null.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(START).setPackage(gms), new ComponentName(gms, "T"), binder);
        ClientTelemetryClient client = new ClientTelemetryClient(app, Looper.getMainLooper(), new ClientConfig(), new TelemetryOptions(),
                new ConnectionListener() {
                    @Override
                    public void onConnected() {
                        connected++;
                    }
                },
                new ConnectionListener() {
                    @Override
                    public void onConnectionFailed() {
                        failed++;
                    }
                });
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void connectWrapsTheStartServiceBinder() {
        Binder binder = new Binder();
        TelemetryServiceProxy proxy = (TelemetryServiceProxy) connect(binder).getService();
        // The proxy wraps the bound binder itself and passes no copy.
        assertSame(binder, proxy.asBinder());
        assertEquals(DESC, proxy.descriptor);
        assertEquals(1, connected);
    }

    @Test
    public void aLocalProxyIsReused() {
        Binder binder = new Binder();
        TelemetryServiceProxy local = new TelemetryServiceProxy(binder, DESC);
        // With a local interface attached under the descriptor, the client returns that object
        // instead of building a new proxy.
        binder.attachInterface(local, DESC);
        assertSame(local, connect(binder).getService());
    }

    @Test
    public void aNullBinderGivesNoService() {
        // A null binder leaves no service and counts as a failure, not a connection.
        assertNull(connect(null).getService());
        assertEquals(0, connected);
        assertEquals(1, failed);
    }

    @Test
    public void aFailedBindTellsTheFailureListener() {
        // The bind for START is refused, so failure is reported once and no service is set.
        shadowOf(app).declareActionUnbindable(START);
        assertNull(connect(new Binder()).getService());
        assertEquals(1, failed);
    }

    @Test
    public void theServiceRequestCarriesNoSettings() {
        assertTrue(connect(new Binder()).q().isEmpty());
    }
}
