package com.zalveto.photonotes.controller;
import android.os.AsyncTask;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
public class CategImportWorker extends AsyncTask<String, String, String> { // SKELETON
    public static AppCompatActivity currentActivity;
    public CategImportWorker(AppCompatActivity act, DocumentFile dir) { }
    @Override protected String doInBackground(String... s) { return null; }
}
