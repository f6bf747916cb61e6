// Stand-in for androidx.core's ViewCompat per-view state map; callers only read it.
package windowinsets;

import java.util.WeakHashMap;

public final class ViewStateRegistry {
    public static final WeakHashMap states = new WeakHashMap();
}
