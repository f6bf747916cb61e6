// Stand-in for the Tauri dialog plugin's reply lambda: answers the call with the dialog's outcome.
package l2;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

public final class a_2 {
    private final Invoke invoke;
    private boolean settled;

    public a_2(Invoke invoke) {
        this.invoke = invoke;
    }

    /**
     * Only the first outcome answers the call; a later one, such as a cancel after a button
     * press, is dropped.
     */
    public synchronized void settle(String value, boolean cancelled) {
        if (settled) {
            return;
        }
        settled = true;
        invoke.d(new JSObject().put("value", value).put("cancelled", cancelled));
    }
}
