/*
 * File uris give their path directly; any other uri is resolved by querying its content provider
 * for the DATA column.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths of picked documents.
 */
public class UriUtils {

    /** The file behind a file: or content: uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            // Any failure from the provider, such as an unknown uri or a missing column, is
            // swallowed and null is returned, as it is for an empty cursor or a null column value.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // the provider keeps no file path
        }
        return path;
    }
}
