package studio.prisavo.plugins.library;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.tauri.annotation.ActivityCallback;
import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import d.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Android side of the library plugin: opens the system share sheet for library files and
 * provides the cache folder those files are shared from.
 */
@TauriPlugin
public final class SquarewaveLibraryPlugin extends Plugin {
    /** The activity. */
    public final Activity activity;

    /**
     * Whether the Android share sheet is currently open.
     *
     * Handed out by [share] and returned as the picker exits through [shareResult], so a
     * second request can never open a second sheet over the first.
     */
    public final AtomicBoolean sharing;

    /**
     * The activity is kept for the share intent, the cache folder and the package name that builds
     * the share authority.
     */
    public SquarewaveLibraryPlugin(Activity activity) {
        super(activity);

        this.activity = activity;
        this.sharing = new AtomicBoolean(false);
    }

    /**
     * One MIME type covering every file the caller handed over: the type itself when all
     * files share it, the family wildcard when they share a family, and any type otherwise.
     */
    public static String resolveMimeType(HashSet<String> fileTypes) {
        // A lone type is returned exactly. An empty set has no families either, so it ends at any
        // type.
        if (fileTypes.size() == 1) {
            return CollectionsKt.first(fileTypes);
        }
        // reduce each type to its family, the part before the separator
        HashSet<String> families = new HashSet<>();
        Iterator<String> iterator = fileTypes.iterator();
        while (iterator.hasNext()) {
            String type = iterator.next();
            int separator = StringsKt.indexOf(type, '/', 0, false);
            // A type with no separator counts as its own family.
            families.add(separator != -1 ? type.substring(0, separator) : type);
        }
        // one shared family becomes that family's wildcard, mixed families any type
        if (families.size() == 1) {
            return families.iterator().next() + "/*";
        }
        return "*/*";
    }

    /**
     * Opens the Android share sheet for the files in `paths`, with an optional `title`.
     *
     * Only one sheet may be open at a time; a second request is rejected as busy.
     */
    @Command
    public final void share(Invoke invoke) {
        var context = this.activity;

        // Only the caller that flips the flag from false to true goes on. Every later exit must
        // clear it, or sharing stays blocked for good.
        if (!sharing.compareAndSet(false, true)) {
            invoke.b("a share sheet is already open", "busy");
            return;
        }
        try {
            var args = new JSObject(invoke.c);
            var paths = args.getJSONArray("paths");
            String title = args.isNull("title") ? null : args.optString("title");

            var entries = paths.length();
            // No sheet opens here, so shareResult will never run to release the flag.
            if (entries == 0) {
                // The sheet never opens when there's no data to send
                sharing.set(false);
                invoke.b("nothing to share", null);
                return;
            }

            // FileProvider authority the files are shared through
            var authority = context.getPackageName() + ".squarewave.library.share";
            var uris = new ArrayList<Uri>();
            // every file's MIME type, resolved into one type for the intent below
            var mimeTypes = new HashSet<String>();
            for (var index = 0; index < entries; index++) {
                // A missing or non-string path entry throws into the catch, which releases the
                // flag.
                var file = new File(paths.getString(index));
                uris.add(FileProvider.d(context, authority, file));
                // MIME type from the lower-cased extension; unknown ones fall back to a
                // generic binary type
                var extension = StringsKt.substringAfterLast(file.getName(), '.', "")
                        .toLowerCase(java.util.Locale.ROOT);
                var mimeType = android.webkit.MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension);
                // Duplicate types collapse in the set, so ten PNG files count as one type.
                mimeTypes.add(mimeType != null ? mimeType : "application/octet-stream");
            }

            // Only send the single send action for a single file. Don't litter it with ACTION_SENDMULTIPLE.
            Intent intent;
            if (uris.size() == 1) {
                intent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.setType(resolveMimeType(mimeTypes));

            // ClipData carries the URIs so the read grant reaches the chosen handler.
            // The sheet's title becomes the clip's label.
            var clip = ClipData.newRawUri(title, uris.get(0));
            for (var index = 1; index < uris.size(); index++) {
                clip.addItem(new ClipData.Item(uris.get(index)));
            }
            intent.setClipData(clip);
            // The read grant covers the URIs in the data and the ClipData, so the clip must be set
            // before the intent is sent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (title != null) intent.putExtra(Intent.EXTRA_TITLE, title);

            // The title also goes to the chooser as its metadata text.
            var chooser = Intent.createChooser(intent, title);
            if (title != null) chooser.putExtra(Intent.EXTRA_METADATA_TEXT, title);
            // Grant read access on the chooser intent as well.
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The string must match the name of the callback method below. Renaming either breaks
            // the release of the flag.
            h(invoke, chooser, "shareResult");
        } catch (Exception e) {
            // Any failure before the sheet opens must release the flag as well.
            sharing.set(false);
            var message = e.getMessage();
            invoke.b(message != null ? message : "could not open the share sheet", null);
        }
    }

    /** Hands JS the absolute path of the share folder (created on demand). */
    @Command
    public final void shareDir(Invoke invoke) {
        var dir = new File(activity.getCacheDir(), "squarewave-library-share");
        // An existing folder is reused. A failed create is reported instead of returning a path
        // that does not exist.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            invoke.b("could not create the share folder", null);
            return;
        }
        var result = new JSObject();
        result.put("path", dir.getAbsolutePath());
        invoke.d(result);
    }


    /**
     * Runs when the share sheet returns: releases the busy flag and resolves the invoke.
     *
     * `invoke` — the invoke that started the share.
     * `result` — the activity result from the share sheet; it is not used.
     */
    @ActivityCallback
    public final void shareResult(Invoke invoke, a_2 result) {
        // The flag is cleared before resolving, so a share started once the call resolves is not
        // rejected as busy. The call resolves the same way whether the user shared or dismissed.
        sharing.set(false);
        invoke.d(new JSObject());
    }
}
