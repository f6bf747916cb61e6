/*
 * Lifecycle callbacks registered on the whole application, of which only resume does any work: it
 * queues an InsetsTask on the plugin's web view, so the insets are written again on that view's
 * thread after the activity comes back.
 */
package hooks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import studio.prisavo.plugins.insets.SquarewaveInsetsPlugin;

/** Writes the insets again when the plugin's activity resumes; other events are of no use here. */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final SquarewaveInsetsPlugin plugin;

    public ActivityCallbacks(SquarewaveInsetsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Read into a local once, so the null check and the post below use the same web view; a
        // null view means there is nothing to write to yet.
        WebView webView = plugin.webView;
        // The callbacks hear every activity of the app, so only the plugin's own counts.
        if (activity.getClass() == plugin.activityClass && webView != null) {
            // Kind 2 marks the post as coming from a resume; the task itself writes the insets
            // with applyInsets(true) whatever its kind.
            webView.post(new InsetsTask(plugin, 2));
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
