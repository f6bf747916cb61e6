// Stand-in for androidx.core's FileProvider: content URIs for files under the app's cache
// folder, and the provider that serves them back.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    /** The content URI of file; a file outside the cache folder is refused. */
    public static Uri d(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath("cache")
                .appendEncodedPath(Uri.encode(cachePath(context, file), "/")).build();
    }

    /** The file's path inside the cache folder, after resolving links and "..". */
    private static String cachePath(Context context, File file) {
        try {
            String root = context.getCacheDir().getCanonicalPath() + File.separator;
            String path = file.getCanonicalPath();
            if (path.startsWith(root)) {
                return path.substring(root.length());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot resolve " + file, e);
        }
        throw new IllegalArgumentException("not in the cache folder: " + file);
    }

    private File fileOf(Uri uri) {
        // Checked again here: a URI's path may carry ".." out of the folder.
        File file = new File(getContext().getCacheDir(), uri.getPath().substring("/cache/".length()));
        cachePath(getContext(), file);
        return file;
    }

    /**
     * Unlike androidx's FileProvider, no roots are read from meta-data here: only the cache folder
     * is served, and nothing checks that the provider is unexported.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = fileOf(uri).getName();
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    /** Name and size of the file, the columns a receiver asks an openable URI for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileOf(uri);
        // A requested column other than these two stays here with a null value; androidx's
        // FileProvider drops it.
        String[] columns = projection != null ? projection
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[columns.length];
        for (int index = 0; index < columns.length; index++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[index])) {
                row[index] = file.getName();
            } else if (OpenableColumns.SIZE.equals(columns[index])) {
                row[index] = file.length();
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This always throws here; androidx's FileProvider deletes the file and returns 1, or 0
        // when that fails.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
