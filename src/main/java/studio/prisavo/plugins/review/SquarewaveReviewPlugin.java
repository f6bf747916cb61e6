package studio.prisavo.plugins.review;

import tasks.ReviewRequestRunnable;

import android.app.Activity;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android side of the review plugin: asks for an app review, one request at a time.
 */
@TauriPlugin
public final class SquarewaveReviewPlugin extends Plugin {
    /** The activity. */
    public final Activity activity;

    /**
     * Whether a review request is already pending.
     *
     * Prevents rapid duplicate taps if the user happened to spam the button.
     */
    public final AtomicBoolean reviewPending;

    public SquarewaveReviewPlugin(Activity activity) {
        super(activity);

        this.activity = activity;
        this.reviewPending = new AtomicBoolean(false);
    }

    @Command
    public final void requestReview(Invoke invoke) {
        var context = this.activity;

        // A repeated request resolves with requested false rather than failing.
        if (!reviewPending.compareAndSet(false, true)) {
            JSObject result = new JSObject();
            result.put("requested", false);
            invoke.d(result);
            return;
        }

        // The request itself runs on the UI thread.
        context.runOnUiThread(new ReviewRequestRunnable(2, this, invoke));
    }
}
