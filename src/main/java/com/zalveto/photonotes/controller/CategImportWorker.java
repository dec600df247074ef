package com.zalveto.photonotes.controller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.fileutil.FileDescriptionHandler;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.gdrive.DriveImportWorker;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads back a category folder written by CategExportWorker: category.txt (name, color, sortby),
 * one folder per note with note.txt (color line, then the text) and its image and audio files,
 * and one folder per subcategory, recursively. Descriptions come from the "<file>.txt" beside an
 * image, else from the image's own EXIF.
 */
public class CategImportWorker extends AsyncTask<String,String,String> {

    /**
     * Set from MainActivity.onResume. It gets the result and, when the activity was recreated,
     * the progress dialog.
     */
    public static AppCompatActivity currentActivity;

    AppCompatActivity act;
    ProgressDialog myDialog;
    DocumentFile dfCategoryFolder;

    //for progress processing
    int nFilesProcessed=0;
    String currentCatName="";

    public CategImportWorker(AppCompatActivity act, DocumentFile dfCategoryFolder) {
        this.act=act;
        this.dfCategoryFolder=dfCategoryFolder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        createProgressDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        String err;
        try {
            // The picked folder is the category itself; it becomes a top-level category.
            err = importCategory(dfCategoryFolder, -1);
        }catch (Exception e){
            Log.e("zalveto_", ""+e.getMessage());
            err = act.getResources().getString(R.string.txt_err_read_folder);
        }
        return err;
    }

    /**
     * Adds the category of this folder under parentId, then its note and subcategory folders.
     * Returns the last error met, or null.
     */
    String importCategory(DocumentFile dir, int parentId){
        DocumentFile fcat = dir.findFile("category.txt");
        if (fcat==null) return act.getResources().getString(R.string.txt_err_read_cat);
        Category category = DriveImportWorker.createCategoryFromTextFile(readTextFile(fcat));
        if (category==null) return act.getResources().getString(R.string.txt_err_read_cat);

        // Checked before every insert, as DriveImportWorker does. Categories added before this
        // point stay.
        if (ControllerCategory.isCategoriesLimitReached(act)) return act.getResources().getString(R.string.txt_please_purchase);
        int categoryId = DatabaseAdapter.getInstance(act).insertCategory(category.name, category.color, category.sortby, parentId);
        if (categoryId==-1) return act.getResources().getString(R.string.txt_err_creating_cat);
        currentCatName = category.name; //just for progress msg publication
        publishImportProgress();

        String error=null;
        for (DocumentFile folder : dir.listFiles()) {
            if (isCancelled()) return null;
            if (!folder.isDirectory()) continue;
            // A folder holding both files is imported as a note and as a subcategory.
            if (folder.findFile("note.txt")!=null) {
                String e = importNote(folder, categoryId);
                if (e!=null) error = e;
            }
            if (folder.findFile("category.txt")!=null) {
                String e = importCategory(folder, categoryId);
                if (e!=null) error = e;
            }
        }
        return error;
    }

    String importNote(DocumentFile dir, int categoryId){
        String noteFileText = readTextFile(dir.findFile("note.txt"));
        if (noteFileText==null) return act.getResources().getString(R.string.txt_err_read_note);
        // The first line is the color, everything after it is the text.
        Note note = DriveImportWorker.createNoteFromTextFile(noteFileText);
        if (note.text==null) note.text = "";
        note.categoryId = categoryId;
        note.istemporary = 0;

        note = DatabaseAdapter.getInstance(act).insertNote(note);
        if (note==null) return act.getResources().getString(R.string.txt_err_ins_note);

        for (DocumentFile file : dir.listFiles()) {
            if (isCancelled()) return null;
            nFilesProcessed++; publishImportProgress();
            String name = file.getName();
            // note.txt and the "<file>.txt" descriptions are the only text files an export writes.
            if (!file.isFile() || name==null || name.toLowerCase().endsWith(".txt")) continue;
            try {
                // The exported name (img_/audio_ plus time) is kept; .3gp goes to the audio
                // folder, everything else to the images folder, as the app stores them.
                String dirPath = ControllerFiles.getNoteDirForFileType(act, note.id, name);
                String path = dirPath + "/" + name;
                UtilFile.saveFile(act, name, file.getUri(), dirPath, name);
                if (ControllerMediaItems.Extension.isOrdinaryImage(name)) {
                    String descr = FileDescriptionHandler.getFileDescriptionFromTextFile(dir, file.getUri(), act);
                    if (descr!=null && descr.length()>0) ControllerFiles.setImageDescription(act, path, descr);
                }
            }catch (Exception e){
                Log.e("zalveto_", ""+e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the whole file as it was written, or null when it cannot be read.
     */
    String readTextFile(DocumentFile file){
        try (InputStream in = act.getContentResolver().openInputStream(file.getUri());
             InputStreamReader reader = new InputStreamReader(in)) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1)
                sb.append(buffer, 0, read);
            return sb.toString();
        }catch (Exception e){
            return null;
        }
    }

    void publishImportProgress(){
        try {
            publishProgress(act.getResources().getString(R.string.txt_processing_cat_colon) + currentCatName
                    + "\n" + act.getResources().getString(R.string.txt_files_processed) + nFilesProcessed);
        }
        catch (Exception e){
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        try{
            // the activity may have been recreated; show the dialog on the current one
            if(currentActivity!=act){
                Log.d("zalveto","not showing");
                act=currentActivity;
                createProgressDialog();
            }
            myDialog.setMessage(values[0]);
        }catch (Exception e){}
    }

    /**
     * The list is refreshed even after an error, so categories added before it show up.
     */
    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        Log.d("zalveto","post execute");
        try{
            myDialog.dismiss();
            IMsgCallback mc = (IMsgCallback) currentActivity;
            mc.onMessage("Refresh", null);
            if (error!=null)
                mc.onMessage(currentActivity.getResources().getString(R.string.txt_error), error);
        }catch (Exception e){}
    }

    private void createProgressDialog(){
        try{
            myDialog=new ProgressDialog(act);
            myDialog.setTitle(act.getResources().getString(R.string.txt_importing));
            myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            // Only the Cancel button stops the import.
            myDialog.setCancelable(false);
            myDialog.setButton(DialogInterface.BUTTON_NEGATIVE,myDialog.getContext().getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checked between files; a cancelled task gets no onPostExecute.
                    cancel(true);
                    dialog.dismiss();
                }
            });
            myDialog.show();
        }catch (Exception e){}
    }
}
