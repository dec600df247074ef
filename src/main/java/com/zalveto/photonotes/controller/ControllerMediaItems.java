/*
 * Classifies media paths by the file extension that MimeTypeMap.getFileExtensionFromUrl reads from
 * the path. The three tests compare that extension against the enum's names ignoring case.
 */
package com.zalveto.photonotes.controller;

import android.webkit.MimeTypeMap;

public class ControllerMediaItems
{
    /**
     * Returns true for every path except gifs, including paths whose extension cannot be read.
     */
    public static boolean supportsImgDescr(String path)
    {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);

        return (ext == null || !ext.equalsIgnoreCase(ControllerMediaItems.Extension.gif.toString()));
    }

    // file extensions
    public enum Extension
    {

        png,
        jpg,
        jpeg,
        bmp,
        gif,
        /**
         * Named gp3 because a Java identifier cannot start with a digit; toString maps it back to
         * "3gp" so comparisons match real file names.
         */
        gp3;

        @Override
        public String toString()
        {
            if(this.name().equalsIgnoreCase("gp3"))
                return "3gp";

            return name();
        }


        /**
         * Anything that is neither 3gp nor gif counts as an ordinary image, including unknown
         * extensions and paths without one.
         */
        public static boolean isOrdinaryImage(String path)
        {
            return !is3gp(path) && !isGif(path);
        }

        public static boolean isGif(String path)
        {
            String ext = MimeTypeMap.getFileExtensionFromUrl(path);
            return(ext != null && ext.equalsIgnoreCase(gif.toString()));
        }

        public static boolean is3gp(String path)
        {
            String ext = MimeTypeMap.getFileExtensionFromUrl(path);
            return(ext != null && ext.equalsIgnoreCase(gp3.toString()));
        }
    }
}
