/*
 * Holds one note's fields and derives from them a folder name usable in file systems, a Drive
 * folder name with the id appended, and a list of custom-sort values.
 */
package com.zalveto.photonotes.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Note {
    public int id = -1;
    public int categoryId;
    public String text, cover,customSort;
    public int istemporary;
    public Date created, updated;
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) { this.color = color; }



    public String getExportDirName() {
        // Null text yields "note"; other text is cleaned and cut to 10 characters, as in
        // Category.getExportDirName.
        if (text == null) return "note";
        String filename = text.replaceAll("[\\\\/:*?\"<>|]", "_");
        if (filename.length() == 0) filename = "note";
        if (filename.length() > 10) filename = filename.substring(0, 10);
        return filename;
    }

    public String getDriveDirName() {
        return getExportDirName() + "_" + id;
    }

    /**
     * Values are split on commas but neither trimmed nor parsed: "a, b" gives ["a", " b"], and an
     * empty string gives one empty value.
     */
    public static List<String> getCustomSortValues(String customSortString) {
        List<String> customSortValuesList = new ArrayList<>();
        try {
            if (customSortString != null) {
                List<String> customSortValuesStringList = Arrays.asList(customSortString.split(","));
                for (String customSortValuesString : customSortValuesStringList) {
                    customSortValuesList.add(customSortValuesString);
                }
            }

        } catch (Exception e) {
            Log.e("zalveto_log", "Note.getCustomSortIds exception " + e.getLocalizedMessage());
        }
        return customSortValuesList;
    }
}
