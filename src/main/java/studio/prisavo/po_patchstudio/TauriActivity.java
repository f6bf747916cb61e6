/*
 * Builds one RustWebView, wires its chrome and view clients, exposes an ipc object to the page's
 * script, and registers five plugins in a PluginManager before loading the page. After that,
 * framework callbacks are passed on. The plugin manager gets resume, configuration changes,
 * destroy and activity results. The chrome client gets activity and permission results, because
 * its camera and permission flows finish there.
 */
package studio.prisavo.po_patchstudio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.tauri.plugin.PluginManager;

import java.util.Collections;

import studio.prisavo.plugins.capture.SquarewaveCapturePlugin;
import studio.prisavo.plugins.iap.SquarewaveIapPlugin;
import studio.prisavo.plugins.insets.SquarewaveInsetsPlugin;
import studio.prisavo.plugins.library.SquarewaveLibraryPlugin;
import studio.prisavo.plugins.review.SquarewaveReviewPlugin;

/**
 * Shows the web view that hosts the app's page and loads the plugins the page calls.
 */
public class TauriActivity extends Activity {
  public PluginManager pluginManager;
  private RustWebChromeClient chromeClient;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RustWebView webView = new RustWebView(this);
    RustWebViewClient webViewClient = new RustWebViewClient();
    webView.setWebViewClient(webViewClient);
    chromeClient = new RustWebChromeClient(this);
    webView.setWebChromeClient(chromeClient);
    webView.getSettings().setJavaScriptEnabled(true);
    // Added before the page loads, because WebView injects an interface only on the next page
    // load; Ipc gets the same client instance whose ipcContext the native side sets.
    webView.addJavascriptInterface(new Ipc(webView, webViewClient), "ipc");
    setContentView(webView);
    // Created in onCreate, so onResume and the other forwarders below, which run only after
    // onCreate, can use it.
    pluginManager = new PluginManager();
    // Each plugin is registered under the name the page uses in its commands, such as iap for
    // getProducts, and all of them get the same web view.
    pluginManager.load("iap", new SquarewaveIapPlugin(this), webView);
    pluginManager.load("capture", new SquarewaveCapturePlugin(this), webView);
    pluginManager.load("insets", new SquarewaveInsetsPlugin(this), webView);
    pluginManager.load("library", new SquarewaveLibraryPlugin(this), webView);
    pluginManager.load("review", new SquarewaveReviewPlugin(this), webView);
    // The app's page, as the native core loads it on a device.
    webView.loadUrlMainThread("http://tauri.localhost/", Collections.emptyMap());
  }

  @Override
  public void onResume() {
    super.onResume();
    pluginManager.onResume();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    pluginManager.onConfigurationChanged(newConfig);
  }

  @Override
  public void onDestroy() {
    // The plugins are told first, while the activity is still whole, and only then does the
    // framework tear it down.
    pluginManager.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both listeners hear every result; the chrome client returns at once for any code other than
    // its capture code.
    chromeClient.onActivityResult(requestCode, resultCode);
    pluginManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the chrome client hears permission results; the plugin manager is not passed them.
    chromeClient.onRequestPermissionsResult(requestCode, grantResults);
  }
}
