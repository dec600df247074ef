package com.zalveto.photonotes.controller;

import android.content.Context;
import android.net.Uri;

import com.zalveto.photonotes.controller.fileutil.FileDescriptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for items that arrive as a Uri (picker, gallery, select-plus) and are kept as they
 * are, without decoding, e.g. GIFs.
 */
public class UtilFile {

    /**
     * The display name the content provider gives for uri, or null when it has none (e.g. a
     * file:// Uri).
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        return FileDescriptionHandler.getFileNameFromUri(context, uri);
    }

    /**
     * Copies the bytes behind uri to dir/fileName, overwriting it. Without a fileName the original
     * name is kept. Errors are thrown to the caller.
     */
    public static void saveFile(Context context, String originalName, Uri uri, String dir, String fileName) throws IOException {
        File target = new File(dir, fileName != null ? fileName : originalName);

        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
        }
    }
}
