/*
 * WebView subclass that numbers its instances from a shared counter and posts page loads to its
 * own queue, so a caller on any thread still loads on the view's thread. The first view made gets
 * the id webview-1, the next webview-2.
 */
package studio.prisavo.po_patchstudio;

import android.content.Context;
import android.webkit.WebView;

import app.iap.billing.BackgroundTask;

import java.util.Map;

public final class RustWebView extends WebView {
  private static int count;
  private final String webViewId;

  public RustWebView(Context context) {
    super(context);
    // Rust tells the web views apart by this id; they are all made on the main thread.
    webViewId = "webview-" + (++count);
  }

  public String getWebViewId() {
    return webViewId;
  }

  /** Loads the page on the main thread, whichever thread asks. */
  public void loadUrlMainThread(String url, Map<String, String> headers) {
    post(new BackgroundTask(this, url, headers, 3));
  }
}
