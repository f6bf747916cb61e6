/*
 * Runnable for the insets plugin that always calls applyInsets(true), for every kind, while the
 * layout listener calls applyInsets(false) on each layout pass.
 */
package hooks;

import studio.prisavo.plugins.insets.SquarewaveInsetsPlugin;

/**
 * A re-apply the insets plugin posts to its web view. The kind only tells who posted it
 * (0 configuration change, 1 load, 2 resume, 3 the reapply command); each writes the value.
 */
public final class InsetsTask implements Runnable {
    public final SquarewaveInsetsPlugin plugin;

    public InsetsTask(SquarewaveInsetsPlugin plugin, int kind) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        plugin.applyInsets(true);
    }
}
