package com.zalveto.photonotes.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.zalveto.photonotes.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: dates, colours, locale, highlighting, list packing and
 * bitmap rotation.
 */
public class Util {

    // Joins the paths carried in one Intent extra; a file name never holds a line break.
    private static final String LIST_SEPARATOR = "\n";

    public static long getNewDate() {
        return System.currentTimeMillis();
    }

    /**
     * Parses a colour such as "#FF0000"; a null or unreadable value gives default_note_color.
     */
    public static int parseColor(String color, Context context) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return context.getResources().getColor(R.color.default_note_color);
        }
    }

    /**
     * Marks every case-insensitive occurrence of word in the view's text.
     */
    public static void setHighLightedText(TextView tv, String word) {
        String text = tv.getText().toString();
        if (word == null || word.isEmpty())
            return;
        Spannable spannable = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerWord = word.toLowerCase();
        int ix = lowerText.indexOf(lowerWord);
        while (ix >= 0) {
            spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), ix, ix + lowerWord.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ix = lowerText.indexOf(lowerWord, ix + lowerWord.length());
        }
        tv.setText(spannable);
    }

    /**
     * Applies the language chosen in the settings to the activity's resources; "" keeps the
     * system language.
     */
    public static void setLocaleForActivity(Activity activity) {
        String lang = ControllerSettings.getLangCode(activity);
        if (lang == null || lang.isEmpty())
            return;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static float convertDpToPixel(float dp, Context context) {
        return com.zalveto.photonotes.anote.multiselect.Util.convertDpToPixel(dp, context);
    }

    public static int getResId(String resName, Class<?> c) {
        return com.zalveto.photonotes.anote.multiselect.Util.getResId(resName, c);
    }

    public static String listToString(List<String> list) {
        return String.join(LIST_SEPARATOR, list);
    }

    public static ArrayList<String> stringToList(String s) {
        if (s == null || s.isEmpty())
            return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(s.split(LIST_SEPARATOR)));
    }

    /**
     * Returns a copy of the bitmap turned by the given degrees clockwise, or null when it fails.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }
}
