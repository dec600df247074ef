package com.zalveto.photonotes.controller;
import android.net.Uri;
import android.os.AsyncTask;
import com.zalveto.photonotes.anote.ActivityNote;
import java.util.ArrayList;
public class ImgMultipleWorker extends AsyncTask<String, String, String> { // SKELETON
    public static ActivityNote currentActivity;
    public ImgMultipleWorker(ActivityNote act, ArrayList<Uri> uris) { }
    @Override protected String doInBackground(String... s) { return null; }
}
