// Stand-in for androidx.activity's dark-mode check: Resources -> whether night mode is on.
package b;

import android.content.res.Configuration;
import android.content.res.Resources;

import t2.l_2;

public final class D_2 {
    public static final l_2 f = resources -> (((Resources) resources).getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
}
