// Stand-in for emoji2's loader callback: passes the outcome on, then shuts the executor down.
package V;

import java.util.concurrent.ThreadPoolExecutor;

public final class l_2 extends x0.V_2 {
    private final x0.V_2 callback;
    private final ThreadPoolExecutor executor;

    public l_2(x0.V_2 callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(byte[] font) {
        try {
            callback.onLoaded(font);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void q(Throwable th) {
        try {
            callback.q(th);
        } finally {
            executor.shutdown();
        }
    }
}
