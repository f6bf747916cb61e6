/*
 * Checks how MainActivity starts under Robolectric: the registered plugins, the web view it places
 * as the first child of the content view, the window's bar settings, the ipc bridge, and how its
 * WebChromeClient handles microphone requests and capture file choosers. Each test builds a fresh
 * activity with setup and reaches the web view through webView. It then calls the client's
 * callbacks directly with small PermissionRequest and FileChooserParams objects that record what
 * was done to them. Two more tests check Logger's tag building and PermissionHelper against the
 * permissions Robolectric reports.
 */
package studio.prisavo.po_patchstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import b.o_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  private static RustWebView webView(MainActivity activity) {
    ViewGroup content = activity.findViewById(android.R.id.content);
    // Assumes the web view is child 0 of the content view; any other view there makes this cast
    // throw.
    return (RustWebView) content.getChildAt(0);
  }

  @Test
  public void startsWithPluginsWebViewAndEdgeToEdgeBars() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    for (String name : new String[] {"iap", "capture", "insets", "library", "review"}) {
      // The name is the assertion message, so a failure says which plugin is missing.
      assertNotNull(name, activity.pluginManager.get(name));
    }
    // The page loads from the app's local tauri.localhost origin with no extra request headers.
    assertEquals("http://tauri.localhost/", shadowOf(webView(activity)).getLastLoadedUrl());
    assertEquals(Collections.emptyMap(), shadowOf(webView(activity)).getLastAdditionalHttpHeaders());
    Window window = activity.getWindow();
    // The content draws behind the bars, and the status bar is transparent.
    assertFalse(window.decorFitsSystemWindows());
    assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
    assertEquals(o_2.a, window.getNavigationBarColor());
    int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
    // Masks both light-bar bits, so other appearance bits do not affect the check.
    assertEquals(light, window.getInsetsController().getSystemBarsAppearance() & light);
    assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
        window.getAttributes().layoutInDisplayCutoutMode);
  }

  @Test
  public void pageMessagesReachRustButNullDoesNot() {
    RustWebView webView = webView(Robolectric.buildActivity(MainActivity.class).setup().get());
    // The page's bridge is registered under the name "ipc".
    Ipc ipc = (Ipc) shadowOf(webView).getJavascriptInterface("ipc");
    ipc.postMessage("{\"cmd\":\"ping\"}");
    ipc.postMessage(null);
    // Exactly one entry under the tag, and it holds the ping, so the null post logs nothing.
    assertEquals(1, ShadowLog.getLogsForTag("Tauri/Rust").size());
    assertTrue(ShadowLog.getLogsForTag("Tauri/Rust").get(0).msg.contains("{\"cmd\":\"ping\"}"));
  }

  /** The page's request for the microphone; records how it was answered. */
  private static final class AudioRequest extends PermissionRequest {
    /**
     * Stays null until grant is called, so null means "not granted" in the checks below.
     */
    String[] granted;
    boolean denied;

    @Override public Uri getOrigin() { return Uri.parse("http://tauri.localhost/"); }
    @Override public String[] getResources() { return new String[] {RESOURCE_AUDIO_CAPTURE}; }
    @Override public void grant(String[] resources) { granted = resources; }
    @Override public void deny() { denied = true; }
  }

  @Test
  public void pageAudioRequestIsAskedForThenGrantedOrDenied() {
    for (int answer : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
      // An activity asks for one set of permissions at a time, so each answer gets its own.
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      AudioRequest request = new AudioRequest();
      AudioRequest whileOpen = new AudioRequest();
      // The app does not hold RECORD_AUDIO yet, so the request makes the activity ask for it.
      shadowOf(webView(activity)).getWebChromeClient().onPermissionRequest(request);
      ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
      assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
      // A second request while the first is open is denied; the first still gets the answer.
      shadowOf(webView(activity)).getWebChromeClient().onPermissionRequest(whileOpen);
      assertTrue(whileOpen.denied);
      // Passes back the request code the activity used, so the answer reaches the open request.
      activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {answer});
      // Exactly one of grant and deny is called, matching the answer.
      assertEquals(answer == PackageManager.PERMISSION_GRANTED, request.granted != null);
      assertEquals(answer == PackageManager.PERMISSION_DENIED, request.denied);
    }
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // With the permission already held, the request is granted during the callback, with no
    // question asked.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    AudioRequest request = new AudioRequest();
    shadowOf(webView(activity)).getWebChromeClient().onPermissionRequest(request);
    assertArrayEquals(request.getResources(), request.granted);
  }

  /**
   * Chooser parameters that accept images; only the capture flag changes between uses.
   */
  private static final class Chooser extends WebChromeClient.FileChooserParams {
    final boolean capture;

    Chooser(boolean capture) { this.capture = capture; }
    @Override public int getMode() { return MODE_OPEN; }
    @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
    @Override public boolean isCaptureEnabled() { return capture; }
    @Override public CharSequence getTitle() { return null; }
    @Override public String getFilenameHint() { return null; }
    @Override public Intent createIntent() { return null; }
  }

  @Test
  public void captureChooserGetsThePhotoOnOkAndNullOnCancel() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    RustWebView webView = webView(activity);
    WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
    List<Uri[]> handed = new ArrayList<>();
    // Without capture the client returns false and leaves the chooser to WebView's default
    // handling.
    assertFalse(chrome.onShowFileChooser(webView, handed::add, new Chooser(false)));
    for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
      assertTrue(chrome.onShowFileChooser(webView, handed::add, new Chooser(true)));
      Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
      assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
      // The photo goes to a Uri whose authority must belong to a content provider the app
      // declares.
      Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
      assertNotNull(activity.getPackageManager().resolveContentProvider(photo.getAuthority(), 0));
      shadowOf(activity).receiveResult(camera, result, null);
      // remove(0) takes each answer in turn. OK hands the one photo Uri back, and a cancel hands
      // back null.
      assertArrayEquals(result == Activity.RESULT_OK ? new Uri[] {photo} : null, handed.remove(0));
    }
    // With no camera app, the chooser is left to the default.
    shadowOf(activity.getApplication()).checkActivities(true);
    // checkActivities makes an intent with no handler count as one that cannot start, so the
    // camera case falls back to false.
    assertFalse(chrome.onShowFileChooser(webView, handed::add, new Chooser(true)));
  }

  @Test
  public void buildTagJoinsSubTags() {
    // With no sub-tags the tag is just "Tauri"; sub-tags are joined to it with "/".
    assertEquals("Tauri", Logger.Companion.buildTag());
    assertEquals("Tauri/a/b", Logger.Companion.buildTag("a", "b"));
  }

  @Test
  public void permissionsDeclaredAndGranted() {
    Application app = RuntimeEnvironment.getApplication();
    // INTERNET shows as held, and CAMERA does not until it is granted.
    assertTrue(PermissionHelper.hasPermission(app, Manifest.permission.INTERNET));
    assertFalse(PermissionHelper.hasPermission(app, Manifest.permission.CAMERA));
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    assertTrue(PermissionHelper.hasAllPermissions(app, new String[] {Manifest.permission.RECORD_AUDIO}));
    assertFalse(PermissionHelper.hasAllPermissions(app,
        new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}));
    // An empty list holds every permission in it, so the check is true.
    assertTrue(PermissionHelper.hasAllPermissions(app, new String[0]));
  }
}
