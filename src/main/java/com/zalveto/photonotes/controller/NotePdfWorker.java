package com.zalveto.photonotes.controller;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.appcompat.app.AppCompatActivity;
public class NotePdfWorker extends AsyncTask<String, String, String> { // SKELETON
    public NotePdfWorker(AppCompatActivity act, Uri uri, int noteId, String text, boolean share) { }
    @Override protected String doInBackground(String... s) { return null; }
}
