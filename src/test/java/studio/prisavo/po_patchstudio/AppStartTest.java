package studio.prisavo.po_patchstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import b.o_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  private static RustWebView webView(MainActivity activity) {
    ViewGroup content = activity.findViewById(android.R.id.content);
    return (RustWebView) content.getChildAt(0);
  }

  @Test
  public void startsWithPluginsWebViewAndEdgeToEdgeBars() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    for (String name : new String[] {"iap", "capture", "insets", "library", "review"}) {
      assertNotNull(name, activity.pluginManager.get(name));
    }
    assertNotNull(webView(activity));
    Window window = activity.getWindow();
    assertFalse(window.decorFitsSystemWindows());
    assertEquals(0, window.getStatusBarColor());
    assertEquals(o_2.a, window.getNavigationBarColor());
    int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
    assertEquals(light, window.getInsetsController().getSystemBarsAppearance() & light);
    assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
        window.getAttributes().layoutInDisplayCutoutMode);
  }

  @Test
  public void pageMessagesReachRustButNullDoesNot() {
    RustWebView webView = webView(Robolectric.buildActivity(MainActivity.class).setup().get());
    Ipc ipc = (Ipc) shadowOf(webView).getJavascriptInterface("ipc");
    ipc.postMessage("{\"cmd\":\"ping\"}");
    ipc.postMessage(null);
    assertEquals(1, ShadowLog.getLogsForTag("Tauri/Rust").size());
    assertTrue(ShadowLog.getLogsForTag("Tauri/Rust").get(0).msg.contains("{\"cmd\":\"ping\"}"));
  }

  @Test
  public void buildTagJoinsSubTags() {
    assertEquals("Tauri", Logger.Companion.buildTag());
    assertEquals("Tauri/a/b", Logger.Companion.buildTag("a", "b"));
  }

  @Test
  public void permissionsDeclaredAndGranted() {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(PermissionHelper.hasPermission(app, Manifest.permission.INTERNET));
    assertFalse(PermissionHelper.hasPermission(app, Manifest.permission.CAMERA));
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    assertTrue(PermissionHelper.hasAllPermissions(app, new String[] {Manifest.permission.RECORD_AUDIO}));
    assertFalse(PermissionHelper.hasAllPermissions(app,
        new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}));
    assertTrue(PermissionHelper.hasAllPermissions(app, new String[0]));
  }
}
