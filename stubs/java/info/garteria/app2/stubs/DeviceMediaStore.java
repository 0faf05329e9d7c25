/*
 * Keeps each inserted item's backing file and display name in maps keyed by its content URI,
 * numbering items from 1 across all collections.
 */
package info.garteria.app2.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's media store (Android's MediaStore provider, authority "media"), which
 * Robolectric lacks: an insert into a collection such as MediaStore.Downloads makes an item with an
 * empty file of its own, openFile opens that file, query gives the item's display name. Tests
 * register it with Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY).
 */
public class DeviceMediaStore extends ContentProvider {
    private final Map<Uri, File> files = new HashMap<>();
    private final Map<Uri, String> names = new HashMap<>();
    private long next = 1;

    @Override public boolean onCreate() { return true; }

    @Override
    public synchronized Uri insert(Uri collection, ContentValues values) {
        Uri item = ContentUris.withAppendedId(collection, next++);
        File dir = new File(getContext().getFilesDir(), "device-media");
        File file = new File(dir, String.valueOf(ContentUris.parseId(item)));
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        files.put(item, file);
        names.put(item, values == null ? null : values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        return item;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(uri);
        if (file == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME});
        if (files.containsKey(uri)) cursor.addRow(new Object[] {ContentUris.parseId(uri), names.get(uri)});
        return cursor;
    }

    @Override public String getType(Uri uri) { return null; }
    /**
     * Delete and update change nothing and return 0 here, whereas MediaStore removes or updates
     * the item.
     */
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
