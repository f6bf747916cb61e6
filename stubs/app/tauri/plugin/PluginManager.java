// Stand-in for Tauri's PluginManager: loads plugins, runs their commands by name, and forwards
// the activity's lifecycle and results to them.
package app.tauri.plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import app.tauri.annotation.Command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public void load(String name, Plugin plugin, WebView webView) {
        plugins.put(name, plugin);
        plugin.b(webView);
    }

    public Plugin get(String name) {
        return plugins.get(name);
    }

    /** Runs the plugin's @Command method; an unknown name or a thrown exception rejects the call. */
    public void runCommand(String pluginName, String command, Invoke invoke) {
        Plugin plugin = plugins.get(pluginName);
        try {
            if (plugin == null) {
                throw new NoSuchMethodException("plugin " + pluginName + " is not loaded");
            }
            Method method = plugin.getClass().getMethod(command, Invoke.class);
            if (!method.isAnnotationPresent(Command.class)) {
                throw new NoSuchMethodException("command " + command + " not found");
            }
            method.invoke(plugin, invoke);
        } catch (InvocationTargetException e) {
            invoke.b(String.valueOf(e.getCause().getMessage()), null);
        } catch (ReflectiveOperationException e) {
            invoke.b(e.getMessage(), null);
        }
    }

    public void onResume() {
        for (Plugin plugin : plugins.values()) {
            plugin.f();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (Plugin plugin : plugins.values()) {
            plugin.c(configuration);
        }
    }

    public void onDestroy() {
        for (Plugin plugin : plugins.values()) {
            plugin.d();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            for (Plugin plugin : plugins.values()) {
                // The Intent passed in is dropped, so callbacks get only the result code, whereas
                // Tauri hands them an ActivityResult that also carries the returned Intent.
                if (plugin.handleActivityResult(requestCode, resultCode)) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("activity result not delivered", e);
        }
    }
}
