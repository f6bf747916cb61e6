// Stand-in for AppCompat's AlertDialog.Builder: builds a platform AlertDialog from its params.
package O1;

import android.app.AlertDialog;
import android.content.Context;

public final class b_2 {
    public final g.b_2 f = new g.b_2();
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** A button whose text is null stays hidden, as in AppCompat. */
    public AlertDialog a() {
        return new AlertDialog.Builder(context).setTitle(f.d).setMessage(f.f)
                .setPositiveButton(f.g, f.h).setNegativeButton(f.i, f.j).setNeutralButton(f.k, f.l)
                .setOnCancelListener(f.m).create();
    }
}
