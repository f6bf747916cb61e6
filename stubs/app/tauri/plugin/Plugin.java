// Stand-in for Tauri's Plugin base class: lifecycle hooks, activity results and events.
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import app.tauri.annotation.ActivityCallback;
import app.tauri.annotation.Command;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plugin {
    private static int nextRequestCode = 1000;

    private final Activity hostActivity;
    private final Map<String, List<Invoke>> listeners = new HashMap<>();
    private final Map<Integer, Object[]> pendingResults = new HashMap<>();

    public Plugin(Activity activity) {
        this.hostActivity = activity;
    }

    /** Runs when the plugin is loaded into the web view. */
    public void b(WebView webView) {
    }

    public void c(Configuration configuration) {
    }

    /** Runs when the activity is destroyed. */
    public void d() {
    }

    /** Runs when the activity resumes. */
    public void f() {
    }

    /** Starts the activity for a result that goes to the @ActivityCallback method callbackName. */
    public void h(Invoke invoke, Intent intent, String callbackName) {
        int requestCode = nextRequestCode++;
        pendingResults.put(requestCode, new Object[]{invoke, callbackName});
        hostActivity.startActivityForResult(intent, requestCode);
    }

    /** Hands the result on; false when the request was not this plugin's. */
    public boolean handleActivityResult(int requestCode, int resultCode) throws Exception {
        Object[] pending = pendingResults.remove(requestCode);
        if (pending == null) {
            return false;
        }
        Method callback = getClass().getMethod((String) pending[1], Invoke.class, d.a_2.class);
        if (!callback.isAnnotationPresent(ActivityCallback.class)) {
            throw new NoSuchMethodException("no activity callback " + pending[1]);
        }
        callback.invoke(this, pending[0], new d.a_2(resultCode));
        return true;
    }

    /** The host listens for an event: every later trigger of it is sent through this call. */
    @Command
    public void registerListener(Invoke invoke) {
        String event = new JSObject(invoke.c).a("event");
        synchronized (listeners) {
            listeners.computeIfAbsent(event, k -> new ArrayList<>()).add(invoke);
        }
    }

    public void trigger(String event, JSObject payload) {
        List<Invoke> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.getOrDefault(event, new ArrayList<>()));
        }
        for (Invoke listener : targets) {
            listener.d(payload);
        }
    }
}
