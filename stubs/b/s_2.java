// Stand-in for androidx.activity's edge-to-edge styler for API 30 and up.
package b;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * This stub keeps q_2's short-edges cutout mode, where androidx switches to always from API 30.
 */
public class s_2 extends r_2 {
    @Override
    void drawBehindBars(Window window, View view) {
        window.setDecorFitsSystemWindows(false);
    }

    @Override
    void setLightBars(Window window, View view, boolean lightStatus, boolean lightNav) {
        WindowInsetsController controller = window.getInsetsController();
        int status = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        int nav = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        controller.setSystemBarsAppearance(lightStatus ? status : 0, status);
        controller.setSystemBarsAppearance(lightNav ? nav : 0, nav);
    }
}
