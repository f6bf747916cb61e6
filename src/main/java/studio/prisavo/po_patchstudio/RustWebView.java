package studio.prisavo.po_patchstudio;

import android.content.Context;
import android.webkit.WebView;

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
}
