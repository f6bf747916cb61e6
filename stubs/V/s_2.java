// Stand-in for emoji2's FontRequestMetadataLoader: reads the provider's font on the executor.
package V;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;

public final class s_2 implements i {
    public final Object d = new Object();
    public ThreadPoolExecutor f;
    private final Context context;
    private final String authority;

    public s_2(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    @Override
    public void a(x0.V_2 callback) {
        synchronized (d) {
            f.execute(() -> load(callback));
        }
    }

    private void load(x0.V_2 callback) {
        byte[] font;
        // Reads the authority's root content Uri directly, where emoji2 fetches the font through
        // FontsContractCompat.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse("content://" + authority))) {
            font = in.readAllBytes();
        } catch (Throwable th) {
            callback.q(th);
            return;
        }
        callback.onLoaded(font);
    }
}
