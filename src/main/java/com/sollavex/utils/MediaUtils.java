/*
 * Turns a Uri into a filesystem path by looking at its scheme and provider. getPath handles file
 * uris, plain content uris and the documents of three providers. Each content branch ends in
 * queryPath, which reads the _data column through the ContentResolver. getRealPath is the same
 * call under another name.
 */
package com.sollavex.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Content Uri -> file path. Every method returns null when no path can be found.
 */
public final class MediaUtils {
    /**
     * The MediaStore column that holds a file path on providers that expose one.
     */
    private static final String DATA = MediaStore.MediaColumns.DATA;

    private MediaUtils() {
    }

    public static String getRealPath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /**
     * Handles file uris, plain content uris and the documents of the external storage, downloads
     * and media providers.
     */
    public static String getPath(Context context, Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        // A file uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // A content uri that is not a document is queried as is, and its first row is read.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                return queryPath(resolver, uri, null);
            }
            // Any other scheme, e.g. http, has no local path.
            return null;
        }

        final String docId = DocumentsContract.getDocumentId(uri);
        final String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:DCIM/a.jpg"; other volumes have no public path
            final String[] parts = docId.split(":", 2);
            // An id without ':' splits into one part, e.g. "primary" alone. The length check then
            // gives null instead of reading a missing parts[1].
            if ("primary".equalsIgnoreCase(parts[0]) && parts.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            // A raw id already holds the path after the prefix, so no query is needed.
            if (docId.startsWith("raw:")) {
                return docId.substring("raw:".length());
            }
            try {
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return queryPath(resolver, contentUri, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // "image:42"
            final String[] parts = docId.split(":", 2);
            // An id without ':' has no row id to look up.
            if (parts.length != 2) {
                return null;
            }
            final Uri contentUri;
            if ("image".equals(parts[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(parts[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(parts[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            // Queries the table for that media type and reads the row whose _id is the part after
            // ':', e.g. 42 for "image:42".
            return queryPath(resolver, contentUri, parts[1]);
        }
        return null;
    }

    /**
     * Reads the _data column of uri: of its first row, or with an id, of the row whose _id is id.
     */
    public static String queryPath(ContentResolver resolver, Uri uri, String id) {
        // With an id, the selection is "_id=?" and the id is bound as a selection argument rather
        // than joined into the text.
        final String selection = id == null ? null : MediaStore.MediaColumns._ID + "=?";
        final String[] selectionArgs = id == null ? null : new String[]{id};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{DATA}, selection, selectionArgs, null);
            // An empty result, or a null cursor, gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(DATA));
            }
            return null;
        } catch (RuntimeException e) {
            // a provider without a _data column, or one that refuses the query
            return null;
        } finally {
            // Runs on every exit, including the early returns and the caught exception, so the
            // cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
