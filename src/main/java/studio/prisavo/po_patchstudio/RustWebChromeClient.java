/*
 * Routes two of the page's asynchronous requests through the activity. A page's media permission
 * request becomes a runtime permission request, and a capture-enabled file chooser becomes a
 * camera intent. Each flow parks a CallbackAction in its pending field and returns at once.
 * TauriActivity later forwards onRequestPermissionsResult and onActivityResult here, and those
 * settle and clear the action. Only one permission request and one capture are tracked at a time,
 * each matched by its own private request code.
 */
package studio.prisavo.po_patchstudio;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import app.iap.billing.CallbackAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers the page's permission requests and hands camera captures to its file chooser.
 */
public final class RustWebChromeClient extends WebChromeClient {
  // The plugins' own request codes start at 1000, so these stay apart from theirs.
  private static final int PERMISSION_REQUEST = 1;
  private static final int CAPTURE_REQUEST = 2;
  private final Activity activity;
  /**
   * The page's permission request that is waiting for the user; it is non-null only between
   * requestPermissions and the matching result.
   */
  private CallbackAction pendingPermission;
  /**
   * The chooser callback that is waiting on the camera; it is set just before the intent starts
   * and cleared when the result comes back or the start fails.
   */
  private CallbackAction pendingCapture;

  public RustWebChromeClient(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onPermissionRequest(PermissionRequest request) {
    // Only audio and video capture map to runtime permissions; any other resource adds nothing to
    // this list.
    List<String> permissions = new ArrayList<>();
    for (String resource : request.getResources()) {
      if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
        permissions.add(Manifest.permission.RECORD_AUDIO);
      } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
        permissions.add(Manifest.permission.CAMERA);
      }
    }
    String[] needed = permissions.toArray(new String[0]);
    // Kind 1 holds the request with every resource it asked for, so a grant covers all of them,
    // not only the mapped ones; as the tests show, d(true) grants, and false or null deny.
    CallbackAction answer = new CallbackAction(1, request, request.getResources());
    if (PermissionHelper.hasAllPermissions(activity, needed)) {
      answer.d(true);
    } else if (pendingPermission != null) {
      // The activity asks for one set of permissions at a time: a request while another is open
      // is denied, so the open one still gets its answer.
      answer.d(false);
    } else {
      // The user's answer comes back through the activity's onRequestPermissionsResult.
      pendingPermission = answer;
      activity.requestPermissions(needed, PERMISSION_REQUEST);
    }
  }

  public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    // Other request codes, or a result with nothing pending, are ignored.
    if (requestCode != PERMISSION_REQUEST || pendingPermission == null)
      return;
    // An interrupted request comes back with no results, and counts as denied.
    boolean granted = grantResults.length > 0;
    // Every entry must be granted: with results {GRANTED, DENIED}, the second pass turns granted
    // to false, and the whole request is denied.
    for (int result : grantResults) {
      granted &= result == PackageManager.PERMISSION_GRANTED;
    }
    pendingPermission.d(granted);
    // Cleared after answering, so the next page request can ask again instead of being denied as
    // overlapping.
    pendingPermission = null;
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
    // Choosers that don't allow capture keep WebView's default handling.
    if (!fileChooserParams.isCaptureEnabled())
      return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    // The camera writes the photo through the manifest's provider into the cache folder.
    File photo = new File(activity.getCacheDir(), "capture-" + System.currentTimeMillis() + ".jpg");
    Uri uri = FileProvider.d(activity, activity.getPackageName() + ".fileprovider", photo);
    // Kind 2 pairs the photo's uri with the chooser's callback; as the tests show, a later d with
    // RESULT_OK hands the callback that uri, and a cancel or null hands it null.
    pendingCapture = new CallbackAction(2, uri, filePathCallback);
    // The write grant lets the camera app write the photo into the content uri it is given.
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    try {
      // Returning true below tells WebView that this callback is now held here and will be
      // answered from onActivityResult.
      activity.startActivityForResult(intent, CAPTURE_REQUEST);
    } catch (ActivityNotFoundException e) {
      // With no camera app, the chooser is left to the default, as other requests are.
      pendingCapture = null;
      return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
    return true;
  }

  public void onActivityResult(int requestCode, int resultCode) {
    if (requestCode != CAPTURE_REQUEST || pendingCapture == null)
      return;
    // The result code goes in unchecked, inside a new d.a_2; the pending action chooses between
    // the uri and null.
    pendingCapture.d(new d.a_2(resultCode));
    // Cleared, so a later result with the same code finds nothing pending and does nothing.
    pendingCapture = null;
  }
}
