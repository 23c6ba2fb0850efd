/*
 * Answers content queries straight from pack folders on external storage, with no database. Each
 * call lists the directories afresh, so a pack shows up as soon as its folder holds at least one
 * file. query dispatches on the URI's path segments and builds MatrixCursors with the column names
 * the sticker-pack reader expects. openAssetFile hands out one sticker file read-only. insert,
 * delete and update change nothing, and getType returns null.
 */
package ir.bridatix.photoeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;

/**
 * Serves the downloaded WhatsApp sticker packs (HarKFiles/WhASt_<id>) to WhatsApp in the form its
 * add-sticker-pack intent reads: metadata, metadata/<id>, stickers/<id> and
 * stickers_asset/<id>/<file>. The pack's name is the one kept when it was downloaded, and the
 * first sticker stands in for its tray icon.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "ir.bridatix.photoeditor.stickercontentprovider";
    /**
     * Each pack folder is named with this prefix followed by the pack id. The same prefix plus id
     * is also the shared-preference key under which the pack's name is read in query.
     */
    private static final String FOLDER = "WhASt_";

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because every query and file open reads the file system
        // directly.
        return true;
    }

    private File packs() {
        return new File(getContext().getExternalFilesDir(null), "HarKFiles");
    }

    private String[] stickers(String id) {
        // File.list() returns null when the pack folder is missing or is not a directory. That
        // becomes an empty array, so an unknown id yields no sticker rows and no metadata row.
        String[] names = new File(packs(), FOLDER + id).list();
        if (names == null) return new String[0];
        // File.list() order is unspecified, so sorting keeps the order stable. names[0], used as
        // the tray icon, is then the alphabetically first file: wa601_1.png out of wa601_1..3.png.
        Arrays.sort(names);
        return names;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // stickers/<id> gives one row per file in the pack folder, each with an empty emoji
        // string.
        if (path.size() == 2 && path.get(0).equals("stickers")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            for (String name : stickers(path.get(1))) cursor.addRow(new Object[]{name, ""});
            return cursor;
        }
        // Once stickers/<id> has been handled, only metadata and metadata/<id> remain valid. A
        // lone "stickers" segment or any three-segment path throws here.
        if (path.isEmpty() || path.size() > 2 || !path.get(0).equals("metadata"))
            throw new IllegalArgumentException("Unknown URI: " + uri);
        List<String> ids = new ArrayList<>();
        // A single id is taken as given, without checking its folder. If the folder is missing,
        // the empty-pack check below drops it.
        if (path.size() == 2) {
            ids.add(path.get(1));
        } else {
            // For plain metadata, every folder starting with the prefix counts as a pack, and the
            // prefix is stripped: "WhASt_601" becomes id "601". Other folders under HarKFiles are
            // ignored.
            String[] folders = packs().list();
            for (String folder : folders == null ? new String[0] : folders)
                if (folder.startsWith(FOLDER)) ids.add(folder.substring(FOLDER.length()));
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
                "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
                "image_data_version", "whatsapp_will_not_cache_stickers"});
        for (String id : ids) {
            String[] names = stickers(id);
            // A pack with no files gets no row, since it would have no names[0] to serve as its
            // icon.
            if (names.length > 0)
                cursor.addRow(new Object[]{id, MySharedPref.getSharedPrefString(getContext(), FOLDER + id), getContext().getString(R.string.app_name), names[0], "", "", "", "", "", "", "1", 0});
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() != 3 || !path.get(0).equals("stickers_asset")) throw new FileNotFoundException(uri.toString());
        // new File(segment).getName() keeps only the part after the last separator in each segment
        // before the folder and file paths are joined.
        File file = new File(new File(packs(), FOLDER + new File(path.get(1)).getName()), new File(path.get(2)).getName());
        // The descriptor starts at offset 0 with UNKNOWN_LENGTH, so the reader gets the whole
        // file. A missing file makes ParcelFileDescriptor.open throw FileNotFoundException.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
