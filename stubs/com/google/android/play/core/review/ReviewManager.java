// Stand-in for Play In-App Review's ReviewManager: flows complete without showing anything, as
// Play's may; a request fails only after a test's own failNextRequest.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public final class ReviewManager {
    private static String nextFailure;

    public static synchronized void failNextRequest(String message) {
        nextFailure = message;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        String failure;
        synchronized (ReviewManager.class) {
            failure = nextFailure;
            nextFailure = null;
        }
        return failure != null
                ? new Task<>(null, new IllegalStateException(failure))
                : new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null, null);
    }
}
