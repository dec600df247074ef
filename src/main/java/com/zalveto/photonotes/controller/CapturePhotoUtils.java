package com.zalveto.photonotes.controller;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
public class CapturePhotoUtils { // SKELETON
    public static Uri insertImage(ContentResolver cr, Bitmap source, String title, String description) { return null; }
}
