// Stand-in for androidx.core's WindowInsetsCompat: holds the implementation that answers queries.
package windowinsets;

public final class InsetsSnapshot {
    public final InsetsImpl impl;

    public InsetsSnapshot(InsetsImpl impl) {
        this.impl = impl;
    }
}
