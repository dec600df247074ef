/*
 * Exports a category and everything under it into a user-chosen document-tree folder as a
 * background task with a progress dialog. The constructor loads the category, onPreExecute shows
 * the dialog, and doInBackground makes a directory named by getExportDirName and hands it to the
 * recursive saveCategory. Each category directory gets a category.txt holding name, colour and
 * sortby on separate lines. Each note gets its own directory with a note.txt (colour line, then
 * text) and copies of its image and audio files. Subcategories recurse into nested directories.
 * The static currentActivity lets progress updates move the dialog to whichever activity last
 * registered itself, and cancelling through the dialog stops the loops at their next isCancelled
 * check.
 */
package com.zalveto.photonotes.acategory;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.Note;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CategExportWorker extends AsyncTask<String,String,String> {

    /**
     * Written by ActivityCategory.onResume and compared against act in onProgressUpdate.
     */
    public static AppCompatActivity currentActivity;

    AppCompatActivity act;
    ProgressDialog myDialog;
    Category categ;
    DocumentFile dfParentFolder;

    public CategExportWorker(AppCompatActivity act,DocumentFile dfParentFolder, int categoryId) {
        this.act=act;
        this.dfParentFolder=dfParentFolder;
        // Loaded on the calling thread; createProgressDialog tolerates a null result by omitting
        // the title.
        categ=DatabaseAdapter.getInstance(act).getCategoryById(categoryId);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        createProgressDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // If the directory cannot be made or categ is null, the exception is swallowed and the
            // task finishes with nothing reported.
            DocumentFile df = dfParentFolder.createDirectory(categ.getExportDirName());
            saveCategory(categ, df);

        }catch (Exception e){}


        return null;
    }

    private void saveCategory(Category categ,DocumentFile df){


        try {
            OutputStream os;
            DocumentFile f = df.createFile("text/*", "category.txt");

            ContentResolver cr = act.getContentResolver();
            os = cr.openOutputStream(f.getUri());
            OutputStreamWriter osw = new OutputStreamWriter(os);
            osw.write(categ.name + "\n");
            osw.write(categ.color + "\n");
            osw.write(categ.sortby + "\n");
            osw.close();
            os.close();

            // Only this category's direct notes are handled here; deeper notes are reached through
            // the subcategory recursion below.
            ArrayList<Note> notes = DatabaseAdapter.getInstance(act).getNotes(categ.id);
            int tnotes=notes.size();
            int cnote=0;
            for (Note note : notes) {

                // Cancellation is checked before each note, each file and each subcategory, so at
                // most one file copy finishes after cancel.
                if(isCancelled()==true)return;
                DocumentFile dnote = df.createDirectory(note.getExportDirName());

                DocumentFile ftext = dnote.createFile("text/*", "note.txt");
                cr = act.getContentResolver();
                os = cr.openOutputStream(ftext.getUri());
                osw = new OutputStreamWriter(os);
                osw.write(note.getColor() + "\n");
                // A null note text is written as an empty body, so the file always has the colour
                // line.
                osw.write(note.text==null?"":note.text);
                osw.close();
                os.close();

                //save images and audio files

                ArrayList<String> paths=ControllerFiles.getPathsForNote(act,note.id,false);
                paths.addAll(ControllerFiles.getAudioPathsForNote(act,note.id,false));


                for(String path:paths){
                    if(isCancelled()==true) return;

                    // With 3 notes, files of the first note report 1*99/3 = 33 and the last note
                    // reports 99. A note with no files publishes nothing, and tnotes is never 0
                    // here because the loop body does not run for an empty list. cnote and tnotes
                    // are local, so inside a subcategory the percentage restarts from that
                    // subcategory's notes.
                    publishProgress(""+(cnote+1)*99/tnotes);
                    ControllerFiles.copyFileAdvanced(act,path,dnote);

                }



                cnote++;


            }
            ArrayList<Category> cats=DatabaseAdapter.getInstance(act).getCategories(categ.id);
            for(Category catg:cats){
                if(isCancelled()==true) return;
                saveCategory(catg,df.createDirectory(catg.getExportDirName()));
            }



        }catch (Exception e){}


    }






    @Override
    protected void onProgressUpdate(String... values) {

        try{
            // the activity may have been recreated; show the dialog on the current one
            if(currentActivity!=act){
                Log.d("zalveto","not showing");
                // The new dialog is built on the activity now registered, and the message below is
                // applied to it.
                act=currentActivity;

                createProgressDialog();
            }

            myDialog.setMessage(act.getResources().getString(R.string.txt_progress)+values[0]+"%");
            Log.d("zalveto","Progress: "+values[0]+"%");
        }catch (Exception e){}
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("zalveto","post execute");
        try{
            // myDialog may be null if creating it threw, or its window may be gone, so any error
            // from dismiss is ignored.
            myDialog.dismiss();
        }catch (Exception e){}

    }

    private void createProgressDialog(){
        try{
            myDialog=new ProgressDialog(act);
            if(categ!=null) {
                myDialog.setTitle(act.getResources().getString(R.string.txt_exporting) + categ.name + "'");
            }
            myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                }
            });
            myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            // Back presses and outside touches cannot close the dialog; the Cancel button is the
            // way to stop the export.
            myDialog.setCancelable(false);

            myDialog.setButton(DialogInterface.BUTTON_NEGATIVE,myDialog.getContext().getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel(true) also interrupts the background thread, and the loops in
                    // saveCategory stop at their next isCancelled check.
                    cancel(true);
                    dialog.dismiss();
                }
            });
            myDialog.show();

        }catch (Exception e){}
    }
}
