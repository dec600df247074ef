package com.zalveto.photonotes.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.anote.ControllerNote;

/**
 * Writes one note (its text page and image pages) as a PDF into the given Uri, with the PDF font
 * size from the settings. With share set, the finished PDF is then offered through the share
 * chooser.
 */
public class NotePdfWorker extends AsyncTask<String, String, String> {

    AppCompatActivity act;
    ProgressDialog myDialog;
    Uri uri;
    int noteId;
    String text;
    boolean share;

    public NotePdfWorker(AppCompatActivity act, Uri uri, int noteId, String text, boolean share) {
        this.act = act;
        this.uri = uri;
        this.noteId = noteId;
        // The text is passed in rather than read from the database, so unsaved edits in the note
        // screen go into the PDF too.
        this.text = text;
        this.share = share;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            myDialog = new ProgressDialog(act);
            myDialog.setMessage(act.getResources().getString(share ? R.string.txt_gen_pdf_share : R.string.txt_saving_to_pdf));
            // generatePdf cannot be interrupted, so the dialog stays until the PDF is written.
            myDialog.setCancelable(false);
            myDialog.show();
        } catch (Exception e) {}
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            ControllerSettings cs = new ControllerSettings(act);
            ControllerNote.generatePdf(act, uri, noteId, text, cs.getPdfFontSize());
        } catch (Exception e) {
            Log.e("zalveto_", "NotePdfWorker " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            myDialog.dismiss();
        } catch (Exception e) {}

        if (share) {
            try {
                // The Uri comes from the FileProvider, so the receiving app needs the read grant.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                act.startActivity(Intent.createChooser(intent, act.getResources().getString(R.string.txt_share_note)));
            } catch (Exception e) {
                Log.e("zalveto_", "NotePdfWorker share " + e.getMessage());
            }
        }
    }
}
