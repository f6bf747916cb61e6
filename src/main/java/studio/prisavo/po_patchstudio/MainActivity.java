/*
 * Styles the system bars before the normal activity setup runs. It builds one style object for
 * each bar, both sharing darkModeCheck, and evaluates that check against the decor view's
 * resources. It then picks a styler by API level and applies it to the window.
 */
package studio.prisavo.po_patchstudio;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import b.D_2;
import b.E_2;
import b.o_2;
import b.q_2;
import b.r_2;
import b.s_2;

import t2.l_2;

public final class MainActivity extends TauriActivity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Styles the system bars before the activity content is created.
    l_2 darkModeCheck = D_2.f;
    E_2 statusBarStyle = new E_2(0, 0, darkModeCheck);
    E_2 navigationBarStyle = new E_2(o_2.a, o_2.b, darkModeCheck);
    View view = getWindow().getDecorView();
    boolean statusBarDark = (Boolean) darkModeCheck.d(view.getResources());
    // The same check runs once for each bar, and its returned object is cast to Boolean.
    boolean navigationBarDark = (Boolean) darkModeCheck.d(view.getResources());
    int sdk = Build.VERSION.SDK_INT;
    q_2 barStyler;
    // The checks go from the newest level down, so an API 30 device takes the first branch and API
    // 29 the second. Older devices fall through to the base styler.
    if (sdk >= Build.VERSION_CODES.R) {
      barStyler = new s_2();
    } else if (sdk >= Build.VERSION_CODES.Q) {
      barStyler = new r_2();
    } else {
      barStyler = new q_2();
    }
    Window window = this.getWindow();
    barStyler.a(statusBarStyle, navigationBarStyle, window, view, statusBarDark, navigationBarDark);
    barStyler.b(window);
    super.onCreate(savedInstanceState);
  }
}
