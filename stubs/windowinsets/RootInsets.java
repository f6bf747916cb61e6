// Stand-in for androidx.core's ViewCompat.getRootWindowInsets: the insets the window gave the view's root.
package windowinsets;

import android.view.View;
import android.view.WindowInsets;

public final class RootInsets {
    /** Null when the view is not attached or its window has no insets yet. */
    public static InsetsSnapshot of(View view) {
        // This platform call needs API 23, and ViewCompat returns null below it.
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new InsetsSnapshot(new InsetsImpl(insets));
    }
}
