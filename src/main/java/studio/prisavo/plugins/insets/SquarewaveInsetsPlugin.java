/*
 * Tauri plugin that keeps the CSS custom property --ps-safe-area-bottom on the webview's document
 * equal to how far the navigation or gesture insets overlap the bottom of the webview.
 * Configuration changes, the f hook and the reapply command post InsetsTask runs on the webview,
 * and attachWebView installs a global layout listener on it. applyInsets turns the inset into CSS
 * pixels and writes it only when it differs from lastInset, unless forced. lastInset is cleared
 * whenever a different webview is attached, so that the next computed value is always written.
 */
package studio.prisavo.plugins.insets;

import hooks.ActivityCallbacks;
import hooks.InsetsTask;
import hooks.LayoutChangeListener;

import windowinsets.InsetsImpl;
import windowinsets.InsetsSnapshot;
import windowinsets.RootInsets;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

@TauriPlugin
public final class SquarewaveInsetsPlugin extends Plugin {
    public final Activity activity;
    public final LayoutChangeListener layoutListener;
    public final Class<?> activityClass;
    public final ActivityCallbacks lifecycleCallbacks;
    public WebView webView;
    public Integer lastInset;
    public boolean listenerRegistered;

    public SquarewaveInsetsPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        this.layoutListener = new LayoutChangeListener(this);
        this.activityClass = activity.getClass();
        this.lifecycleCallbacks = new ActivityCallbacks(this);
    }

    @Override // app.tauri.plugin.Plugin
    public final void b(WebView webView) {
        // The activity lifecycle callbacks are registered only once per plugin, however many times
        // a webview is delivered.
        if (!this.listenerRegistered) {
            this.activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
            this.listenerRegistered = true;
        }
        attachWebView(webView);
    }

    @Override // app.tauri.plugin.Plugin
    public final void c(Configuration configuration) {
        WebView webView = this.webView;
        if (webView != null) {
            webView.post(new InsetsTask(this, 0));
        }
    }

    @Override // app.tauri.plugin.Plugin
    public final void f() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.post(new InsetsTask(this, 2));
        }
    }

    public final void attachWebView(WebView webView) {
        // Attaching the same webview again leaves its listener and lastInset untouched.
        if (webView == this.webView) {
            return;
        }
        WebView previous = this.webView;
        LayoutChangeListener listener = this.layoutListener;
        if (previous != null) {
            ViewTreeObserver viewTreeObserver = previous.getViewTreeObserver();
            // Removing a listener from a dead observer throws, so removal is done only while the
            // observer is alive.
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(listener);
            }
        }
        this.webView = webView;
        this.lastInset = null;
        webView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        webView.post(new InsetsTask(this, 1));
    }

    public final void applyInsets(boolean force) {
        Integer inset;
        WebView webView = this.webView;
        if (webView != null) {
            InsetsSnapshot snapshot = RootInsets.of(webView);
            if (snapshot == null) {
                inset = null;
            } else {
                InsetsImpl impl = snapshot.impl;
                int navigation = impl.getInsets(2).bottom;
                int gestures = impl.getInsets(32).bottom;
                // Takes the larger of the two bottom insets, in physical pixels.
                int covered = Math.max(navigation, gestures);
                int[] location = new int[2];
                webView.getLocationInWindow(location);
                // Space between the webview's bottom edge and the root view's bottom, which
                // already keeps content clear of the bars. It is clamped at 0 when the webview
                // reaches past the root.
                int below = Math.max(0, webView.getRootView().getHeight() - (location[1] + webView.getHeight()));
                int overlap = Math.max(0, covered - below);
                float density = webView.getResources().getDisplayMetrics().density;
                // Converts the overlap that is left to CSS pixels, rounding up. With 126px
                // covered, 42px below and a density of 2.625, the overlap is 84px, which gives 32
                // CSS px, while 85px gives 33. A density of zero or less gives 0.
                int cssInset = overlap == 0 || density <= 0.0f ? 0 : (int) Math.ceil(overlap / density);
                Integer last = this.lastInset;
                if (last == null || cssInset != last.intValue()) {
                    Log.d("SquarewaveInsets", "navigation=" + navigation + "px gestures=" + gestures + "px below=" + below + "px density=" + density + " -> " + cssInset + "px");
                }
                inset = Integer.valueOf(cssInset);
            }
            if (inset != null) {
                int insetValue = inset.intValue();
                // Unforced calls skip the script when the value matches lastInset, so repeated
                // layout passes don't run the JavaScript again.
                if (!force) {
                    Integer last = this.lastInset;
                    if (last != null && insetValue == last.intValue()) {
                        return;
                    }
                }
                this.lastInset = inset;
                // The script sets the property only if the document has a root element.
                webView.evaluateJavascript("(function(){var e=document.documentElement;if(e)e.style.setProperty('--ps-safe-area-bottom','" + insetValue + "px');})();", null);
            }
        }
    }

    @Command
    public final void reapply(Invoke invoke) {
        WebView webView = this.webView;
        if (webView != null) {
            // invoke.c() is called right after posting, without waiting for the task to run.
            webView.post(new InsetsTask(this, 3));
        }
        invoke.c();
    }
}
