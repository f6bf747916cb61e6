// Stand-in for the shrunk ContextCompat.checkSelfPermission of Play's client.
package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.os.Process;

public final class v0_2 {
    /** 0 when the permission is granted, -1 when it is denied. */
    public static int e(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
