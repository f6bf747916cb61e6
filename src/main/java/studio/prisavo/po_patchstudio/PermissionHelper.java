/*
 * Answers two permission questions. hasPermission checks whether the app's own package lists the
 * permission among its requested permissions. It reads that list with the PackageManager call that
 * suits the API level. hasAllPermissions returns true only when v0_2.e returns 0 for every given
 * permission.
 */
package studio.prisavo.po_patchstudio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.internal.play_billing.v0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class PermissionHelper {
  public static boolean hasPermission(Context context, String permission) {
    String[] permissions;
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi;
      // API 33 and up take the PackageInfoFlags form of the flag, while older levels take the
      // plain int form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        pi = pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS));
      } else {
        pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
      }
      permissions = pi != null ? pi.requestedPermissions : null;
    } catch (Exception e) {
      permissions = null;
    }
    if (permissions == null || permissions.length == 0)
      return false;
    List l = ArraysKt.asList(Arrays.copyOf(permissions, permissions.length));
    // The match uses equals, so it needs the exact permission string.
    return new ArrayList(l).contains(permission);
  }

  public static boolean hasAllPermissions(Context context, String[] permissions) {
    // An empty array skips the loop and yields true.
    for (String permission : permissions) {
      if (v0_2.e(context, permission) != 0)
        return false;
    }
    return true;
  }
}
