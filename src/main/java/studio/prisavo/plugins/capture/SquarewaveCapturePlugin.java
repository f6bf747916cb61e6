/*
 * Tauri plugin that declares the RECORD_AUDIO permission under the alias "microphone" and offers
 * one command that opens this app's Android app-details settings screen, where that permission can
 * be changed. If the launch throws, invoke.b gets the exception message and the method returns
 * early; otherwise invoke.d gets a result with opened set to true.
 */
package studio.prisavo.plugins.capture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.tauri.annotation.Command;
import app.tauri.annotation.Permission;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

@TauriPlugin(permissions = {@Permission(alias = "microphone", strings = {"android.permission.RECORD_AUDIO"})})
public final class SquarewaveCapturePlugin extends Plugin {
    public final Activity activity;

    public SquarewaveCapturePlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Command
    public final void openSettings(Invoke invoke) {
        Activity activity = this.activity;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null));
        // The settings screen is started in its own task, because the start request need not come
        // from inside the activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            invoke.b("couldn't open the app's settings: " + e.getMessage(), null);
            return;
        }
        JSObject result = new JSObject();
        result.put("opened", true);
        invoke.d(result);
    }
}
