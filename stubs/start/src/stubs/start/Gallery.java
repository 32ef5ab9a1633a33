package stubs.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's media store (the "media" content provider) and the pictures that its
 * gallery shows, which the host lacks: each picture is a row, content://media/external/images/media/
 * &lt;id&gt;, that names its file (the DATA column), its name, title and type, and opens as that
 * file. A picture picked in the gallery is added as a row of the file it is; a camera's picture
 * gets a new row (an insert, as the app makes for the camera to write to) and a new file in the
 * device's pictures folder.
 */
public class Gallery extends ContentProvider {

    /** The authority of the device's media store. */
    public static final String AUTHORITY = "media";

    /** The rows, by id: each picture's file and the values it was inserted with. */
    private final Map<Long, File> files = new LinkedHashMap<>();
    private final Map<Long, ContentValues> values = new LinkedHashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds a row for this picture, a file on the device, and returns its address. */
    public Uri add(File picture) {
        long id = ++lastId;
        files.put(id, picture.getAbsoluteFile());
        values.put(id, new ContentValues());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** A new picture: a row whose file, in the device's pictures folder, is still to be written. */
    @Override
    public Uri insert(Uri uri, ContentValues inserted) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        Uri added = add(new File(folder, "IMG_" + (lastId + 1) + ".jpg"));
        values.put(ContentUris.parseId(added), inserted == null ? new ContentValues() : new ContentValues(inserted));
        return added;
    }

    /**
     * The row of the address, or every row for the table's address, with the columns asked for
     * (all known ones without a projection); a column that the row lacks is null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<Long> ids = new ArrayList<>();
        if (isRow(uri))
            ids.add(ContentUris.parseId(uri));
        else
            ids.addAll(files.keySet());
        for (long id : ids) {
            File file = files.get(id);
            if (file == null)
                continue;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = column(id, file, columns[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    private Object column(long id, File file, String column) {
        switch (column) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.DATA:
                return file.getPath();
            case MediaStore.Images.Media.DISPLAY_NAME:
                return file.getName();
            case MediaStore.Images.Media.MIME_TYPE:
                return type(file);
            case MediaStore.Images.Media.SIZE:
                return file.length();
            default:
                Object value = values.get(id).get(column);
                if (value == null && MediaStore.Images.Media.TITLE.equals(column))
                    return file.getName().replaceFirst("\\.[^.]*$", "");
                return value;
        }
    }

    private static boolean isRow(Uri uri) {
        try {
            ContentUris.parseId(uri);
            return true;
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return false;
        }
    }

    /** The picture's type, from its file's name. */
    @Override
    public String getType(Uri uri) {
        File file = isRow(uri) ? files.get(ContentUris.parseId(uri)) : null;
        return file == null ? null : type(file);
    }

    private static String type(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "image/jpeg";
    }

    /** The picture's file, to read, or to write as a camera does. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = isRow(uri) ? files.get(ContentUris.parseId(uri)) : null;
        if (file == null)
            throw new FileNotFoundException("no picture at " + uri);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues changed, String selection, String[] selectionArgs) {
        if (!isRow(uri) || !values.containsKey(ContentUris.parseId(uri)))
            return 0;
        values.get(ContentUris.parseId(uri)).putAll(changed);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isRow(uri) || files.remove(ContentUris.parseId(uri)) == null)
            return 0;
        values.remove(ContentUris.parseId(uri));
        return 1;
    }
}
