/*
 * Runs the Play review as two chained tasks: requestReviewFlow, then, only if that succeeds,
 * launchReviewFlow with its result. Each completed step goes through failed, which clears the
 * plugin's reviewPending flag and passes the exception message to invoke.b when the step did not
 * succeed. A successful launch also clears the flag and replies through invoke.d, so every run
 * ends with exactly one reply and leaves the flag false.
 */
package tasks;

import android.app.Activity;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import studio.prisavo.plugins.review.SquarewaveReviewPlugin;

/**
 * Asks Play for a review flow and launches it. Play never says whether a review was left, so a
 * finished flow resolves requested true. Kind 2 is the only one the app makes.
 */
public final class ReviewRequestRunnable implements Runnable {
    public final SquarewaveReviewPlugin plugin;
    public final Invoke invoke;

    public ReviewRequestRunnable(int kind, SquarewaveReviewPlugin plugin, Invoke invoke) {
        this.plugin = plugin;
        this.invoke = invoke;
    }

    @Override
    public final void run() {
        Activity activity = plugin.activity;
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (!failed(request)) {
                manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(launch -> {
                    if (!failed(launch)) {
                        // Cleared on success too, so every outcome releases the flag.
                        plugin.reviewPending.set(false);
                        invoke.d(new JSObject().put("requested", true));
                    }
                });
            }
        });
    }

    /** A failed step clears the pending flag, so the next request may try again. */
    private boolean failed(Task<?> task) {
        if (task.isSuccessful()) {
            return false;
        }
        plugin.reviewPending.set(false);
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        invoke.b(String.valueOf(task.getException().getMessage()), null);
        return true;
    }
}
