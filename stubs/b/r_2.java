// Stand-in for androidx.activity's edge-to-edge styler for API 29.
package b;

import android.view.View;
import android.view.Window;

public class r_2 extends q_2 {
    @Override
    public void a(E_2 status, E_2 nav, Window window, View view, boolean statusDark, boolean navDark) {
        super.a(status, nav, window, view, statusDark, navDark);
        // The scrims already give the contrast; the system's own would darken them again.
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
