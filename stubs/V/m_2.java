// Stand-in for emoji2's BackgroundDefaultLoader: the context the emoji font is looked up in.
package V;

import android.content.Context;

public final class m_2 {
    public final Context a;

    public m_2(Context context) {
        this.a = context;
    }
}
