package com.zalveto.photonotes.controller;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.appcompat.app.AppCompatActivity;
public class CategoryPdfWorker extends AsyncTask<String, String, String> { // SKELETON
    public CategoryPdfWorker(AppCompatActivity act, Uri uri, int catId) { }
    @Override protected String doInBackground(String... s) { return null; }
}
