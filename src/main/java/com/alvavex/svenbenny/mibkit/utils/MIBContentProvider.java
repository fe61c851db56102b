/*
 * Serves issue files by reading the content uri's path as a file system path, so getContentUri and
 * openFile must agree on that path. getType guesses the MIME type from the file extension. Reads
 * are the only supported operation: query, insert, delete and update do nothing and return null or
 * 0.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands files of an extracted issue (e.g. a fullscreen video) to other apps, read only, through
 * content://&lt;package&gt;.mibcontent/&lt;file path&gt; uris.
 */
public final class MIBContentProvider extends ContentProvider {

    /**
     * The content uri for a file uri or plain path of an issue file.
     */
    public static Uri getContentUri(Context context, Uri fileUri) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".mibcontent")
                .path(fileUri.getPath()).build();
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up; true reports that the provider loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored; the file is always opened read only, at the uri's path as
        // an absolute path.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // For a path ending in video.mp4 the extension is "mp4", giving "video/mp4"; an unknown or
        // missing extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.getPath()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No cursor queries are offered; callers get null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, so no uri is returned.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows removed.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports zero rows changed.
        return 0;
    }
}
