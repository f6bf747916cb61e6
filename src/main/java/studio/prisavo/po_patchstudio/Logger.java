/*
 * Builds log tags under "Tauri". Sub-tags "a" and "b" give "Tauri/a/b", and no sub-tags give plain
 * "Tauri".
 */
package studio.prisavo.po_patchstudio;

import android.text.TextUtils;

public final class Logger {
  public static final class Companion {
    public static String buildTag(String... subTags) {
      if (subTags.length == 0) {
        return "Tauri";
      } else {
        return "Tauri/" + TextUtils.join("/", subTags);
      }
    }
  }
}
