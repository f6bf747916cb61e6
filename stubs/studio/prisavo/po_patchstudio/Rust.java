// Stand-in for the native core's JNI surface: logs what the page sends so the host can see it.
package studio.prisavo.po_patchstudio;

import android.util.Log;

public final class Rust {
    public static void ipc(String webViewId, long ipcContext, String message) {
        Log.i(Logger.Companion.buildTag("Rust"), webViewId + ": " + message);
    }
}
