/*
 * Holds one category's fields and derives from them its sort settings, a folder name usable in
 * file systems and a list of custom-sort ids.
 */
package com.zalveto.photonotes.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Category {
    public int id = -1, parentId = -1;
    public String name, color, sortby,customSort;
    public Date created, updated;
    public String tmpId;

    /**
     * sortby keeps the field in its first character and the direction in the rest: "xd" gives
     * field "x" and direction "d", and null gives "c" and "a".
     */
    public String getSortbyField() {
        if (sortby == null) return "c";
        return sortby.substring(0, 1);
    }

    public String getSortbyDirection() {
        if (sortby == null) return "a";
        return sortby.substring(1);
    }

    public String getExportDirName() {
        // Characters not allowed in file names become underscores, then the result is cut to 10
        // characters, so "a/b:c" becomes "a_b_c".
        String filename = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        if (filename.length() == 0) filename = "note";
        if (filename.length() > 10) filename = filename.substring(0, 10);
        return filename;
    }

    public String getDriveDirName() {
        return getExportDirName() + "_" + id;
    }

    /**
     * Entries are trimmed and those that do not parse are dropped: " 3, x,5" gives [3, 5], and
     * null gives an empty list.
     */
    public static List<Integer> getCustomSortIds(String customSortString) {
        List<Integer> customSortIdsList = new ArrayList<>();
        try {
            if (customSortString != null) {
                List<String> customSortIdsStringList = Arrays.asList(customSortString.split(","));
                for (String customSortIdString : customSortIdsStringList) {
                    try {
                        customSortIdsList.add(Integer.parseInt(customSortIdString.trim()));
                    } catch (Exception e2) {
                        // skip entries that are not numbers
                    }
                }
            }

        } catch (Exception e) {
            Log.e("zalveto_log", "Category.getCustomSortIds exception " + e.getLocalizedMessage());
        }
        return customSortIdsList;
    }

    public boolean isCustomSort() {
        boolean result = (sortby != null) && sortby.charAt(0) == 's';
        return result;
    }

    @Override
    public String toString() {
        // Show the name in the list
        return name;
    }

}
