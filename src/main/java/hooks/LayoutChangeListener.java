/*
 * Global-layout listener that calls applyInsets(false) after every layout pass of the view tree,
 * unlike the posted InsetsTask, which calls applyInsets(true).
 */
package hooks;

import android.view.ViewTreeObserver;

import studio.prisavo.plugins.insets.SquarewaveInsetsPlugin;

/** Re-reads the insets on every layout; an unchanged value is not written again. */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SquarewaveInsetsPlugin plugin;

    public LayoutChangeListener(SquarewaveInsetsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onGlobalLayout() {
        plugin.applyInsets(false);
    }
}
