package com.zalveto.photonotes;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's MediaStore (authority "media") for the tests. Its images are files, each with
 * the Uri uri(index in files): the device's photos a test lists, and those the app inserts, which
 * become files under external storage at their RELATIVE_PATH, keeping their row's values. It keeps
 * the cursors it hands out.
 */
public class FakeMediaStore extends ContentProvider {

    public static final List<File> files = new ArrayList<>();
    public static final Map<Integer, ContentValues> rows = new HashMap<>();
    public final List<Cursor> cursors = new ArrayList<>();

    public static Uri uri(int n) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n);
    }

    static int index(Uri uri) {
        return (int) ContentUris.parseId(uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** All images for a collection Uri, the one image for an item Uri. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(new String[]{"_data", "bucket_display_name",
                "datetaken", "date_added", "_display_name"});
        for (int n = 0; n < files.size(); n++)
            if (!uri.getLastPathSegment().matches("\\d+") || uri.equals(uri(n)))
                c.addRow(new Object[]{files.get(n).getPath(), "Camera", 100 - n, 100 - n,
                        files.get(n).getName()});
        cursors.add(c);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return files.get(index(uri)).getName().endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(files.get(index(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        rows.put(files.size(), new ContentValues(values));
        files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        return uri(files.size() - 1);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        rows.get(index(uri)).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        files.get(index(uri)).delete();
        return rows.remove(index(uri)) != null ? 1 : 0;
    }
}
