/*
 * Exports categories, their notes and each note's images and audio to Google Drive on a background
 * AsyncTask, while a progress dialog shows status. doInBackground creates a root folder and counts
 * all media files so progress can be shown as a percentage. It then recursively mirrors each
 * category as a folder holding category.txt, one folder per note containing note.txt and the
 * note's media, and the subcategory folders. After writing a folder's contents,
 * deleteOldFilesInFolder is called on it with the names just written. A null result means success;
 * any other result is an error message shown as a toast in onPostExecute.
 */
package com.zalveto.photonotes.gdrive;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.photonotes.anote.multiselect.Util;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerMediaItems;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.Note;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Progress values are message strings shown in the dialog, and the result is null or an error
 * message.
 */
public class DriveExportWorker extends AsyncTask<String, String, String> {
    ProgressDialog myDialog;
    /**
     * Static, so the activity instance that last set it is used. processCategory switches act to
     * it before reading media paths, and onProgressUpdate rebuilds the dialog when it differs from
     * the dialog's owner.
     */
    public static AppCompatActivity currentActivity = null;
    /**
     * Counts both image and audio paths and is the denominator for the upload percentage.
     */
    int totalNumberOfImages = 0;
    AppCompatActivity act;
    DriveServiceHelper mDriveServiceHelper;
    ArrayList<Category> categories;

    /**
     * Number of media files sent so far, incremented before each upload.
     */
    int cntProcessedImg = 0;

    public DriveExportWorker(AppCompatActivity _act,DriveServiceHelper _mDriveServiceHelper, ArrayList<Category> _categories) {
        this.act = _act;
        this.mDriveServiceHelper = _mDriveServiceHelper;
        this.categories = _categories;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built on the UI thread before any background work, so onProgressUpdate
        // always has a myDialog to check.
        createProgressDialog();
    }

    @Override
    protected String doInBackground(String... args) {

        // The root folder gets a null parent and -1, where category and note folders pass a parent
        // id and their update time.
        String parentFolderId = mDriveServiceHelper.createFolder("Photo Notes Plus",null,-1);

        if(parentFolderId==null) return act.getResources().getString(R.string.txt_couldnt_create_parent_folder);

        cntProcessedImg = 0;
        totalNumberOfImages = 0;
        // Counts recursively before any upload so percentages have a total. If counting throws
        // partway, the partial count is kept.
        getTotalNumberOfFiles(categories);

        boolean result = true;
        int size = categories.size();
        int ix = 0;

        for(Category cat:categories)
        {
            // The message is the processing text, the 1-based index, the "of" text and the total,
            // for example index 2 with size 5.
            publishProgress(new String[]{act.getResources().getString(R.string.txt_processing_cat)+(++ix)+act.getResources().getString(R.string.txt_of)+size});
            // The && short-circuits: once one category fails, later ones are not processed,
            // although their progress messages still appear.
            result = result && processCategory(cat,parentFolderId);
        }

        // A failure returns before the cleanup below, so no folders are passed to
        // deleteOldFilesInFolder in that case.
        if(!result) return  act.getResources().getString(R.string.txt_some_data);

        //final cleaning up
        ArrayList<Category> allCats = DatabaseAdapter.getInstance(act).getCategories();
        ArrayList<String> allChilds = new ArrayList<>();

        for (Category cat:allCats) {
            allChilds.add(cat.getDriveDirName());
        }

        // Passes true, as the category-folder call does; the note-folder call passes false.
        mDriveServiceHelper.deleteOldFilesInFolder(parentFolderId, allChilds,true);

        return null; //ok
    }

    /**
     * Mirrors one category and, recursively, its subcategories. Any exception is logged and turned
     * into false. Cancellation returns true, so it is not counted as a failure.
     */
    boolean processCategory(Category cat,String parentFolderDriveId)
    {
        try {
            String catFolder = cat.getDriveDirName();

            String catFolderId = mDriveServiceHelper.createFolder(catFolder,parentFolderDriveId,cat.updated.getTime());
            // The message is only logged by the catch below; doInBackground reports its own
            // generic txt_some_data text instead.
            if(catFolderId==null) throw new RuntimeException(act.getResources().getString(R.string.txt_couldnt_create_categ_folder));

            // category.txt holds three newline-terminated lines: name, color and sort order.
            StringWriter writer = new StringWriter();
            writer.write(cat.name+"\n");
            writer.write(cat.color+"\n");
            writer.write(cat.sortby+"\n");

            boolean result = mDriveServiceHelper.createOrUpdateTextFile(catFolderId,"category.txt","text/*",writer.toString(),cat.updated.getTime());
            if(!result) throw new RuntimeException(act.getResources().getString(R.string.txt_couldnt_create_categ_txt));


            // Resize settings are read once per category and apply to every image in it.
            ControllerSettings controllerSettings = new ControllerSettings(act);
            boolean isResize = controllerSettings.getDlgResizeDriveRbSelected();
            int maxVal = controllerSettings.getDlgResizeDriveMaxValue();

            ArrayList<Note> notes = DatabaseAdapter.getInstance(act).getNotes(cat.id);
            int size=notes.size();
            ArrayList<String> allChildren = new ArrayList<>();

            for(int i=0;i<size;i++) {

                // AsyncTask calls onCancelled rather than onPostExecute after cancel, so a
                // cancelled run shows no toast.
                if(isCancelled()) return true;

                Note note = notes.get(i);


                //create dir name
                String noteFolder = note.getDriveDirName();
                // Collects note folder names for the cleanup call on the category folder at the
                // end.
                allChildren.add(noteFolder);

                String noteFolderId = mDriveServiceHelper.createFolder(noteFolder,catFolderId,note.updated.getTime());
                if(noteFolderId==null) throw new RuntimeException(act.getResources().getString(R.string.txt_couldnt_create_note_folder));

                //create note.txt in the folder
                StringWriter noteWriter = new StringWriter();
                // note.txt is the color on the first line followed by the text. A null text is
                // written as empty, and the text gets no trailing newline.
                noteWriter.write(note.getColor()+"\n");
                noteWriter.write((note.text==null?"":note.text));

                boolean noteResult = mDriveServiceHelper.createOrUpdateTextFile(noteFolderId,"note.txt","text/*",noteWriter.toString(),note.updated.getTime());
                if(!noteResult) throw new RuntimeException(act.getResources().getString(R.string.txt_couldnt_create_note_txt));

                if(act==null)
                    Log.e("zalveto_log","bad");

                //copy images and audio to drive note
                if(currentActivity!=act) act=currentActivity;
                // Image paths come first, then audio, counted the same way as in
                // getTotalNumberOfFiles, so the percentage can reach 100.
                ArrayList<String> allPaths = ControllerFiles.getPathsForNote(act,note.id,false);
                allPaths.addAll(ControllerFiles.getAudioPathsForNote(act,note.id,false));

                for(String path:allPaths) {

                    if(isCancelled()) return true;

                    //sync cnt
                    if(totalNumberOfImages>0) {
                        // Integer arithmetic: the 7th of 20 files gives 7 * 100 / 20 = 35%. With a
                        // total of 0 nothing is published.
                        int val = (++cntProcessedImg * 100) / totalNumberOfImages;
                        publishProgress(new String[]{act.getResources().getString(R.string.txt_uploading) + val + "%"});
                    }

                    File img = new File(path);

                    boolean toDeleteResizedFile = false;
                    // Only ordinary images are resized, and only when the resize option is on.
                    // Audio and other files are uploaded as they are.
                    if(isResize && ControllerMediaItems.Extension.isOrdinaryImage(path)) {
                        // A null result leaves img as the original file, so the original is
                        // uploaded.
                        File resizedFile = resizeImgFile(act,img,maxVal);
                        if(resizedFile!=null) {
                            img = resizedFile;
                            toDeleteResizedFile = true;
                        }
                    }

                    // Any path containing ".3gp" after its first character is sent as audio/3gpp.
                    // Resized copies, and files whose extension has no known type, are sent as
                    // image/jpeg; other files with the type of their extension.
                    String mime = Util.getMimeType(path);
                    // The upload reads img, which may be the resized copy, but the MIME choice
                    // looks at the original path.
                    boolean resultOk = mDriveServiceHelper.saveFileToFolder(noteFolderId,img,path.indexOf(".3gp")>0?"audio/3gpp":(toDeleteResizedFile||mime==null)?"image/jpeg":mime);
                    if(!resultOk) throw new RuntimeException(act.getResources().getString(R.string.txt_couldnt_save_item));

                    // Only the temporary cache copy is deleted, never the note's own file.
                    if(toDeleteResizedFile)
                        img.delete();

                }

                // note.txt is added to the list passed to deleteOldFilesInFolder along with the
                // media paths.
                allPaths.add("note.txt");
                mDriveServiceHelper.deleteOldFilesInFolder(noteFolderId, allPaths,false);

            }

            boolean subCatsResult = true;
            // Subcategories are processed after the notes. The && stops at the first failing
            // subcategory, and each one's folder name joins the keep-list.
            ArrayList<Category> subCats = DatabaseAdapter.getInstance(act).getCategories(cat.id);
            for(Category category:subCats)
            {
                allChildren.add(category.getDriveDirName());
                subCatsResult = subCatsResult && processCategory(category,catFolderId);
            }
            // Called after subcategories are written, with note and subcategory folder names
            // together.
            mDriveServiceHelper.deleteOldFilesInFolder(catFolderId, allChildren,true);

            return subCatsResult;
        }
        catch (Exception e)
        {
            // String.valueOf prevents a crash when the exception has no message.
            Log.e("Error: ",String.valueOf(e.getMessage()));
            return false;
        }
    }

    //Resize image if needed
    private File resizeImgFile(Context context,File img,int maxVal) {

        // Returning null for a non-positive maxVal makes the caller upload the original file.
        if(maxVal<1) return null;

        try {

            //calculate new size

            Bitmap myImg = BitmapFactory.decodeFile(img.getPath());

            // decodeFile gives null for a file it cannot decode, which throws here and ends in the
            // catch returning null.
            int originWidth = myImg.getWidth();
            int originHeight = myImg.getHeight();

            boolean needToResize = false;
            int st_width = originWidth;
            int st_height = originHeight;

            // Always true here, since values below 1 returned earlier.
            if (maxVal > 0) {

                // The longer side is scaled to maxVal and the other side keeps the ratio:
                // 4000x3000 with maxVal 1600 becomes 1600x1200. A square image goes to the height
                // branch.
                if (originWidth > originHeight) {
                    if (originWidth > maxVal) {
                        needToResize = true;
                        st_width = maxVal;
                        st_height = (int) (((float) originHeight * (float) maxVal) / (float) originWidth);
                    }
                }
                else {
                    if (originHeight > maxVal) {
                        needToResize = true;
                        st_height = maxVal;
                        st_width = (int) (((float) originWidth * (float) maxVal) / (float) originHeight);
                    }
                }
            }

            //do resize if needed

            if (needToResize) {
                Log.d("zalveto_log_resize_drive","new size "+st_width+"x"+st_height+", "+img.getPath());
                myImg = Bitmap.createScaledBitmap(myImg, st_width, st_height, true);
            }

            //create temp bitmap (resized or not resized)
            File destFile = new File(context.getCacheDir(), img.getName());
            // The copy goes to the cache directory under the original name, so a later image with
            // the same name overwrites it.
            destFile.createNewFile();

            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Re-encoded as JPEG at quality 100 even when no resize was needed, so the copy is
            // always JPEG, matching the image/jpeg type the caller sends.
            myImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            // The bitmap is recycled once its bytes are held, to free its memory before the next
            // image.
            myImg.recycle();

            FileOutputStream fos = new FileOutputStream(destFile);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            //keep last modified date
            destFile.setLastModified(img.lastModified());

            //stamp description
            String desc = ControllerFiles.getImageDescription(img);
            // The description read from the original is written to the copy only when it is
            // non-empty.
            if(desc!=null && desc.length() > 0) {
                ControllerFiles.setImageDescription(context,destFile.getPath(),desc);
            }

            return destFile;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds to the totalNumberOfImages field, recursing into subcategories. Any exception is
     * swallowed, leaving the count as far as it got.
     */
    void getTotalNumberOfFiles(ArrayList<Category> categories) {
        try {
            // An empty list ends the recursion at leaf categories.
            if(categories.size()==0) return;
            for(Category cat:categories) {
                ArrayList<Note> notes = DatabaseAdapter.getInstance(act).getNotes(cat.id);
                for(Note note:notes) {
                    totalNumberOfImages += ControllerFiles.getPathsForNote(act,note.id,false).size();
                    totalNumberOfImages += ControllerFiles.getAudioPathsForNote(act,note.id,false).size();
                }
                ArrayList<Category> subs = DatabaseAdapter.getInstance(act).getCategories(cat.id);
                getTotalNumberOfFiles(subs);
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onProgressUpdate(String... values)
    {
        try {
            // If the activity was recreated, the dialog is rebuilt on the new instance so progress
            // stays visible.
            if(DriveExportWorker.currentActivity!=myDialog.getOwnerActivity()) {
                Log.d("zalveto", "not showing");
                act=DriveExportWorker.currentActivity;
                createProgressDialog();
            }
            // Only the first progress value is shown; each call publishes one message.
            myDialog.setMessage(values[0]);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("zalveto","post execute");

        try {
            // Any exception from dismissing is ignored, so the result toast below still runs.
            myDialog.dismiss();
        }
        catch (Exception e) {

        }

        if(result!=null)
        {
            // The toast uses currentActivity rather than act and prefixes the error text to the
            // message.
            Toast.makeText(currentActivity,currentActivity.getResources().getString(R.string.txt_error_space)+result,Toast.LENGTH_LONG).show();
        }
    }

    private void createProgressDialog()
    {
        // Builds and shows the dialog on act, so act must be a live activity whenever this runs.
        myDialog = new ProgressDialog(act);
        // The upload loop may switch act first, so the dialog keeps its own activity for the check.
        myDialog.setOwnerActivity(act);
        myDialog.setTitle(act.getResources().getString(R.string.txt_exporting_to_drive));

        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog)
            {

            }
        });

        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dio)
            {
                // Only fires if the dialog is cancelled programmatically, since
                // setCancelable(false) below blocks back and outside taps.
                cancel(true);
            }
        });

        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dio)
            {

            }
        });

        // Back presses and outside taps do not close the dialog, so the Cancel button is the way
        // to stop the export.
        myDialog.setCancelable(false);

        myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, act.getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel(true) may interrupt the background thread. The isCancelled checks in
                // processCategory then stop the loops at the next note or file.
                cancel(true);
                dialog.dismiss();
            }
        });

        myDialog.show();
    }
}
