// Stand-in for the device's media store (MediaStore's provider), a part of the host that Robolectric
// lacks: a picture the app saves becomes a file under the external storage's Pictures folder. Tests
// register it with Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class MediaStandIn extends ContentProvider {
    public final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        files.add(file);
        Uri item = ContentUris.withAppendedId(uri, files.size());
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Ignores the selection and answers one row with the saved file's path, where the real
        // media store filters its rows.
        cursor.addRow(new Object[]{files.get((int) ContentUris.parseId(uri) - 1).getAbsolutePath()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Deletes nothing and answers 0, unlike the media store, which removes matching items.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
