package com.zalveto.photonotes.controller;
import android.content.Context;
import android.net.Uri;
public class UtilFile { // SKELETON
    public static String getFileNameFromUri(Context c, Uri u) { return null; }
    public static void saveFile(Context c, String originalName, Uri u, String dir, String fileName) { }
}
