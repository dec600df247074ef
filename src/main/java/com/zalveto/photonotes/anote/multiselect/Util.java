/*
 * Stateless static helpers for a thumbnail grid. They derive column counts and cell sizes from
 * display metrics and convert dp to pixels. They also look up resource ids by field name through
 * reflection, map a URL's extension to a MIME type, and take the last id-like part of a path or
 * URI.
 */
package com.zalveto.photonotes.anote.multiselect;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import java.lang.reflect.Field;

public class Util {

    /**
     * Works in dp: 1080 px at density 3 is 360 dp, less the 50 dp margin gives 310, and 310 / 180
     * + 0.5 truncates to 2. A screen narrower than about 1.5 columns plus the margin gives 0.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthdp) { // For example columnWidthdp=180
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        float offsetPixels = 50;
        screenWidthDp -= offsetPixels;
        return (int) (screenWidthDp / columnWidthdp + 0.5); // +0.5 for correct rounding to int.
    }

    public static int calculateThumbnailSize(Context context, int numberOfColumns) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidthPx = displayMetrics.widthPixels;
        return screenWidthPx / numberOfColumns;
    }

    public static int getRandomInt(){
        // Math.random() lies in [0, 1), so the value before flooring lies in [3, 10), and the
        // result is 3 to 9.
        return (int) Math.floor((Math.random() * 7) + 3);
    }

    public static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            // For a static field the argument to getInt is ignored. An unknown name or a non-int
            // field ends in the catch block and gives -1.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline, so at 480 dpi 10 dp becomes 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String getLastPathComponent(String filePath) {
        try {

            Uri uri = Uri.parse(filePath);
            String segment = uri.getLastPathSegment();
            String id = segment.substring(segment.lastIndexOf('/') + 1);
            id = id.substring(id.lastIndexOf(':') + 1);

            return id;
        } catch(Exception e) {

        }

        return "";
    }
}
