package com.zalveto.photonotes.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.OutputStream;

/**
 * Puts a bitmap into the shared MediaStore images so other apps can read it through a content Uri.
 * Uses RELATIVE_PATH, so it needs Android Q (API 29) or later; ControllerFiles only calls it there.
 */
public class CapturePhotoUtils {

    /**
     * The image is stored as a JPEG in Pictures/"Photo Notes Plus", the folder
     * ControllerFiles.deleteOldSharedPics empties. The row stays pending until the bytes are
     * written. Returns the new item's Uri, or null when anything fails (the row is then removed).
     */
    public static Uri insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Photo Notes Plus");
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A bitmap that could not be decoded gives nothing to store.
            if (source == null)
                throw new Exception("no bitmap");
            try (OutputStream out = cr.openOutputStream(url)) {
                source.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            cr.update(url, values, null, null);
        } catch (Exception e) {
            Log.e("photonotes", "CapturePhotoUtils.insertImage " + e.getMessage());
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }
        return url;
    }
}
