package com.zalveto.photonotes.controller;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;

/**
 * Writes every note of one category as a PDF into the given Uri, with the PDF font size from the
 * settings, behind a progress dialog.
 */
public class CategoryPdfWorker extends AsyncTask<String, String, String> {

    AppCompatActivity act;
    ProgressDialog myDialog;
    Uri uri;
    int catId;

    public CategoryPdfWorker(AppCompatActivity act, Uri uri, int catId) {
        this.act = act;
        this.uri = uri;
        this.catId = catId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            myDialog = new ProgressDialog(act);
            myDialog.setMessage(act.getResources().getString(R.string.txt_saving_to_pdf));
            // generatePdf cannot be interrupted, so the dialog stays until the PDF is written.
            myDialog.setCancelable(false);
            myDialog.show();
        } catch (Exception e) {}
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ControllerSettings cs = new ControllerSettings(act);
            ControllerCategory.generatePdf(act, uri, catId, cs.getPdfFontSize());
        } catch (Exception e) {
            Log.e("zalveto_", "CategoryPdfWorker " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            myDialog.dismiss();
        } catch (Exception e) {}
    }
}
