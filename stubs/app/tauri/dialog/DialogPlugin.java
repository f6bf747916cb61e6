// Stand-in for Tauri's dialog plugin: only the activity its dialogs show on.
package app.tauri.dialog;

import android.app.Activity;

public final class DialogPlugin {
    public final Activity d;

    public DialogPlugin(Activity activity) {
        this.d = activity;
    }
}
