/*
 * Adds no behavior of its own: it only carries ipcContext, and the activity hands this same
 * instance to Ipc.
 */
package studio.prisavo.po_patchstudio;

import android.webkit.WebViewClient;

public final class RustWebViewClient extends WebViewClient {
  // The native core's handle for this web view's IPC, set from Rust; 0 until then.
  public long ipcContext;
}
