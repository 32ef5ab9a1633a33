package com.BELNORIX.antwork.matrix.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Read-only provider that lets other apps open or receive the chat's media files (the media
 * cache and the copies saved into Downloads or Pictures): content://<package>.MatrixContentProvider
 * followed by the file's absolute path.
 */
public class MatrixContentProvider extends ContentProvider {

    /**
     * The content URI of a file, by its absolute path.
     */
    public static Uri absolutePathToUri(Context context, String path) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".MatrixContentProvider").path(path).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.getLastPathSegment()));
    }

    /**
     * The name and size of the file, the columns a receiving app asks for.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileOf(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }

    /**
     * The file a URI names, when it is one of the chat's media: in the app's cache or in the
     * shared Downloads or Pictures folder.
     */
    private File fileOf(Uri uri) throws FileNotFoundException {
        File file = new File(uri.getPath());
        String path = file.getAbsolutePath();
        String[] allowed = {
                getContext().getCacheDir().getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()};
        for (String folder : allowed) {
            if (path.startsWith(folder + File.separator) && !path.contains("..") && file.isFile()) {
                return file;
            }
        }
        throw new FileNotFoundException(path);
    }
}
