// Stand-in for androidx.core's WindowInsetsCompat.Impl: insets by type over the platform's WindowInsets.
package windowinsets;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class InsetsImpl {
    private final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    /** typeMask uses the platform's WindowInsets.Type bits (2 navigation bars, 32 mandatory gestures). */
    public Insets getInsets(int typeMask) {
        // This platform call exists only from API 30, while androidx.core also serves older
        // releases.
        return insets.getInsets(typeMask);
    }
}
