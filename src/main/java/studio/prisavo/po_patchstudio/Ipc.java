/*
 * Passes JavaScript messages to Rust: the JavascriptInterface annotation exposes postMessage to
 * the page, and each non-null message goes to Rust.ipc with the web view's id and the client's ipc
 * context.
 */
package studio.prisavo.po_patchstudio;

import android.webkit.JavascriptInterface;

/**
 * Forwards messages posted from JavaScript to the Rust side.
 */
public final class Ipc {
  public final RustWebView webView;
  public final RustWebViewClient webViewClient;

  public Ipc(RustWebView webView, RustWebViewClient webViewClient) {
    this.webView = webView;
    this.webViewClient = webViewClient;
  }

  @JavascriptInterface
  public final void postMessage(String message) {
    // A null message is dropped here and never reaches Rust.
    if (message != null)
      Rust.ipc(webView.getWebViewId(), webViewClient.ipcContext, message);
  }
}
