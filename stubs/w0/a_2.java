// Stand-in for emoji2's DefaultEmojiCompatConfig: a font config when a package offers an emoji font provider.
package w0;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class a_2 {
    public static V.f_2 f(Context context) {
        List<ResolveInfo> found = context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        // Takes the first provider found, with none of the system-app check emoji2 applies.
        return found.isEmpty() ? null : new V.f_2(new V.s_2(context, found.get(0).providerInfo.authority));
    }
}
