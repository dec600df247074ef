/*
 * Runs a Drive import as a background task in two passes, chosen by the mode string. The
 * "getCategories" pass lists the category folders under the "Photo Notes Plus" root and hands the
 * parsed categories to a message callback. The "start" pass inserts the chosen categories into the
 * local database and walks each folder. In every child folder, processDriveNoteFolders looks for
 * note.txt, which becomes a note with its files through processFolderAsNote and addImagesToNote,
 * and for category.txt, which becomes a subcategory through processFolderAsCategory and recurses
 * back. Shared counters and names feed a progress dialog, and error lines are gathered and shown
 * through the callback when the task ends.
 */
package com.zalveto.photonotes.gdrive;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.api.services.drive.model.File;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerMediaItems;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

/**
 * Imports categories and notes from the "Photo Notes Plus" folder on Drive.
 * Mode "getCategories" reads the list of category folders (category.txt),
 * mode "start" imports the selected categories with their notes (note.txt),
 * subcategories and media files.
 */
public class DriveImportWorker extends AsyncTask<String,String,String>
{
    /**
     * Bound to act; createProgressDialog replaces it whenever onProgressUpdate sees that the
     * hosting activity has changed.
     */
    ProgressDialog myDialog;
    AppCompatActivity act;
    /**
     * Static so a recreated screen can register itself; when it is null, onPostExecute casts
     * currentActivity to IMsgCallback instead.
     */
    public static IMsgCallback msgCallback;
    /**
     * Set from outside to the activity now on screen; onProgressUpdate compares it with act to
     * detect that the activity was recreated.
     */
    public static AppCompatActivity currentActivity;
    DriveServiceHelper mDriveServiceHelper;
    /**
     * Compared ignoring case against "getCategories" and "start"; any other value makes
     * doInBackground import nothing.
     */
    String mode;
    /**
     * Filled by getCategoriesFromDrive in the first pass and by processFolderAsCategory for each
     * subcategory, but passed to the callback only in "getCategories" mode.
     */
    ArrayList<Category> categoriesFromDrive = new ArrayList<>();
    /**
     * Each entry needs tmpId set to its Drive folder id, as getCategoriesFromDrive does, because
     * startImport lists and imports that folder.
     */
    ArrayList<Category> categoriesToProcess;

    //for progress processing
    int prcProgressCategory=0; //percentage progress of categories processing
    /**
     * Incremented for every file listed in a note folder before note.txt is skipped, so the count
     * shown includes note.txt files.
     */
    int nFilesProcessed=0;
    String currentParentCatName="";
    /**
     * Cleared for each top-level category so the subcategory line drops out of the progress
     * message until a subcategory is entered.
     */
    String currentSubcatName="";

    public DriveImportWorker(AppCompatActivity act, DriveServiceHelper gdOperations, String mode, ArrayList<Category> categoriesToProcess){
        this.act =act;
        this.mDriveServiceHelper = gdOperations;
        this.mode=mode;
        this.categoriesToProcess = categoriesToProcess;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog has to exist on the UI thread before the background work starts publishing
        // progress into it.
        createProgressDialog();
    }


    @Override
    protected String doInBackground(String... strings) {

        String err = "";
        try {
            if (mode.equalsIgnoreCase("getCategories")){
                //load categories and wait for user to select categories to process
                String error = getCategoriesFromDrive();
                if (error!=null) err += error + "\n";
            }
            else if (mode.equalsIgnoreCase("start")){
                //user has finished with selection of categories and hit ok.
                //now start importing categories and all related notes and associated media items
                String error = startImport();
                if (error!=null) err += error + "\n";
            }

        }catch (Exception e) {
            Log.e("zalveto_", e.getMessage());
            err += e.getLocalizedMessage() + "\n";
        }
        // An untouched accumulator becomes null so onPostExecute shows no error dialog.
        if (err=="") err = null;
        return err;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        try{
            //dialog is created in onPreExecute, but if the activity was recreated after that then
            //the progress dialog would not be showing. so recreate it on the current activity
            if (currentActivity != act){
                Log.d("zalveto","not showing");
                act = currentActivity;
                createProgressDialog();
            }
            // values[0] is a complete message, for example the folder count from
            // getCategoriesFromDrive or the multi-line text from publishDownloadProgress, not just
            // a percentage.
            myDialog.setMessage(values[0]);
            Log.d("zalveto","Progress: "+values[0]+"%");
        }catch (Exception e) {
            Log.e("zalveto_", e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        Log.d("zalveto","post execute");
        try{
            myDialog.dismiss();
            IMsgCallback mc = msgCallback;
            // With no registered callback, the current activity must implement IMsgCallback;
            // otherwise the cast throws, and the catch below ends the method without any message.
            if (mc==null) mc = (IMsgCallback) currentActivity;
            if (error!=null)
                mc.onMessage(act.getResources().getString(R.string.txt_error), error);

            if (mode.equalsIgnoreCase("getCategories")){
                // Sent even when an error was reported just above, so the receiver may get a
                // partial or empty list.
                mc.onMessage("GotCategoriesFromDrive",categoriesFromDrive);
            }
        }catch (Exception e){
        }

    }

    private void createProgressDialog() {
        myDialog = new ProgressDialog(act);
        myDialog.setTitle(act.getResources().getString(R.string.txt_importing));
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });

        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Only reached if the dialog is cancelled from code, because setCancelable(false)
                // below blocks the back key and outside touches.
                DriveImportWorker.this.cancel(true);
            }
        });
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        myDialog.setCancelable(false);


        myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, act.getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel(true) asks AsyncTask to interrupt the work; a cancelled task gets
                // onCancelled instead of onPostExecute, so this dismiss is what closes the dialog.
                DriveImportWorker.this.cancel(true);
                dialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Returns null on success, or a message if the root folder is missing or unreadable; folders
     * without a readable, well-formed category.txt are skipped without an error.
     */
    String getCategoriesFromDrive(){
        //check if pnp folder exists
        //if so then get list of categories
        String rootFolderId;
        try { rootFolderId = mDriveServiceHelper.getFolderIdIfExists("Photo Notes Plus",null);
            if (rootFolderId==null){
                return act.getResources().getString(R.string.txt_pnp_not_found);
            }
        }catch (Exception e) {
            Log.e("zalveto_log", e.getMessage());
            return e.getLocalizedMessage();
        }

        ArrayList<File> categoryFoldersInDrive = mDriveServiceHelper.getFilesInParentFolder(rootFolderId,true);
        if (categoryFoldersInDrive==null) return act.getResources().getString(R.string.txt_err_read_folder);
        //for each folder find category.txt file and read details
        int nFile=0; int totalFolders = categoryFoldersInDrive.size();
        for (File file: categoryFoldersInDrive) {
            nFile++;
            // Shows "folder n of total" using localized pieces, for example 3 of 10 while the
            // third folder is read.
            publishProgress(act.getResources().getString(R.string.txt_processing_folder)+nFile+act.getResources().getString(R.string.txt_of)+totalFolders);
            DriveServiceHelper.DriveOpResult categoryFileResult = mDriveServiceHelper.getfileIdIfExists(file.getId(), "category.txt");
            if (categoryFileResult!=null && categoryFileResult.itemId!=null){
                //find properties in category.txt file
                String categoryFileText = mDriveServiceHelper.readTextFile(categoryFileResult.itemId);
                if (categoryFileText==null) continue; //read error
                Category category = createCategoryFromTextFile(categoryFileText);
                if (category==null) continue; //format error
                // The folder's modification time becomes both dates; isCategoryExists later
                // compares updated against this same Drive value.
                category.created = category.updated = new Date(file.getModifiedTime().getValue()); //date of folder in drive
                // Carries the Drive folder id into the "start" pass, where startImport lists and
                // imports this folder.
                category.tmpId = file.getId(); //id of folder in drive
                categoriesFromDrive.add(category);
            }
        }
        return null;
    }

    /**
     * Returns null when every category imports cleanly, otherwise the collected error lines joined
     * by newlines.
     */
    String startImport(){
        prcProgressCategory=0;nFilesProcessed=0;currentSubcatName="";
        //take all categories waiting to process. for each take it into the database plus its notes
        int nCategory=0; int totalCategories = categoriesToProcess.size();
        String err="";
        for (Category category: categoriesToProcess) {
            // Integer percentage of top-level categories reached; with 3 categories it reads 33,
            // 66 and then 100. A zero total never divides because the loop body does not run.
            nCategory++; prcProgressCategory = nCategory*100/totalCategories;
            currentParentCatName = category.name; currentSubcatName = "";
            mDriveServiceHelper.getFilesInParentFolder(category.tmpId,false);
            publishDownloadProgress();
            // Checked before each top-level insert; returning here drops errors already collected
            // and leaves the remaining categories unimported.
            if (ControllerCategory.isCategoriesLimitReached(act)) return act.getResources().getString(R.string.txt_please_purchase);
            int categoryId = DatabaseAdapter.getInstance(act).insertCategory(category.name, category.color, category.sortby, category.parentId);
            // Needs both the Drive folder id, to walk its children, and the new local id, so that
            // notes and subcategories attach to the inserted row.
            String error = processDriveNoteFolders(category.tmpId,categoryId);
            if (error!=null) err+=error+"\n";
        }
        if (err=="") err = null;
        return err;
    }


    /**
     * Null and text no longer than maxLength come back unchanged.
     */
    String ellipsize(String text, int maxLength){
        // maxLength must be at least 3. For example, "Holidays 2020" with 11 becomes
        // "Holidays...", which is 11 characters.
        if (text!=null && text.length() > maxLength && text.length() >= 3) text = text.substring(0, maxLength-3).concat("...");
        return text;
    }
    /**
     * Builds up to three lines, for example category name with percentage, then subcategory, then
     * file count. Any exception is swallowed so a progress failure cannot stop the import.
     */
    void publishDownloadProgress(){
        try {
            String msg = act.getResources().getString(R.string.txt_processing_cat_colon) + ellipsize(currentParentCatName, 11) + " ("+prcProgressCategory+"%)";
            if (currentSubcatName.length() > 0)
                msg += "\n" + act.getResources().getString(R.string.txt_subcategory) + ellipsize(currentSubcatName, 11);
            msg += "\n" + act.getResources().getString(R.string.txt_files_processed) + nFilesProcessed;
            publishProgress(msg);
        }
        catch (Exception e){
        }
    }

    /**
     * Imports every category folder under the root with no user selection, skipping folders that
     * match a local category by name and modification time.
     */
    String processDrive(){
        //check if pnp folder exists
        String rootFolderId;
        try { rootFolderId = mDriveServiceHelper.getFolderIdIfExists("Photo Notes Plus",null);
            if (rootFolderId==null){
                return act.getResources().getString(R.string.txt_pnp_not_found);
            }
        }catch (Exception e) {
            Log.e("zalveto_log", e.getMessage());
            return e.getLocalizedMessage();
        }

        // Loaded once before the loop, so categories inserted during this loop are not in the list
        // used for the match.
        ArrayList<Category> existingCategories = DatabaseAdapter.getInstance(act).getCategories();

        ArrayList<File> categoryFoldersInDrive = mDriveServiceHelper.getFilesInParentFolder(rootFolderId,true);
        if (categoryFoldersInDrive==null) return act.getResources().getString(R.string.txt_err_read_folder);
        //for each folder find category.txt file and read details
        for (File file: categoryFoldersInDrive) {
            //skip folders that match an existing category with the same modification time
            if (isCategoryExists(existingCategories,file.getName(),file.getModifiedTime().getValue())) continue;
            DriveServiceHelper.DriveOpResult categoryFileResult = mDriveServiceHelper.getfileIdIfExists(file.getId(), "category.txt");
            if (categoryFileResult!=null && categoryFileResult.itemId!=null){
                //find properties in category.txt file
                String categoryFileText = mDriveServiceHelper.readTextFile(categoryFileResult.itemId);
                if (categoryFileText==null) continue; //read error
                Category category = createCategoryFromTextFile(categoryFileText);
                if (category==null) continue; //format error
                int categoryId = DatabaseAdapter.getInstance(act).insertCategory(category.name, category.color, category.sortby, category.parentId);
                processDriveNoteFolders(file.getId(),categoryId);
            }
        }
        return null;
    }

    /**
     * Walks one folder level and recurses through processFolderAsCategory, so depth follows the
     * Drive folder nesting. A folder holding both note.txt and category.txt is imported as a note
     * and also as a subcategory.
     */
    String processDriveNoteFolders(String categoryFolderId, int categoryId){
        ArrayList<com.google.api.services.drive.model.File> notesInDrive = mDriveServiceHelper.getFilesInParentFolder(categoryFolderId,true);
        if (notesInDrive==null) return act.getResources().getString(R.string.txt_err_read_notes);
        //for each folder find note.txt or category.txt file and read details
        String error=null;
        for (com.google.api.services.drive.model.File file: notesInDrive) {
            DriveServiceHelper.DriveOpResult noteFileResult = mDriveServiceHelper.getfileIdIfExists(file.getId(), "note.txt");
            if (noteFileResult!=null && noteFileResult.itemId!=null){
                String noteError = processFolderAsNote(noteFileResult,categoryId,file);
                // Joins errors with newlines, so one failing note does not stop the rest of the
                // folder.
                if (noteError!=null) error = (error==null) ? noteError : error+"\n"+noteError;
            }
            DriveServiceHelper.DriveOpResult subCategoryFileResult = mDriveServiceHelper.getfileIdIfExists(file.getId(), "category.txt");
            if (subCategoryFileResult!=null && subCategoryFileResult.itemId!=null){
                String categoryError = processFolderAsCategory(subCategoryFileResult,categoryId,file);
                if (categoryError!=null) error = (error==null) ? categoryError : error+"\n"+categoryError;
            }
        }
        return error;
    }

    /**
     * A note needs a color on the first line of note.txt, and missing text becomes an empty
     * string. The note is inserted before its files are downloaded because the files are saved
     * under note.id.
     */
    String processFolderAsNote(DriveServiceHelper.DriveOpResult noteFileResult,int categoryId,File noteFolder){
        //find properties in note.txt file
        String noteFileText = mDriveServiceHelper.readTextFile(noteFileResult.itemId);
        if (noteFileText==null) return act.getResources().getString(R.string.txt_err_read_note);
        Note note = createNoteFromTextFile(noteFileText);
        if (note==null || note.getColor()==null) return act.getResources().getString(R.string.txt_err_read_note);
        if (note.text==null) note.text = "";
        note.categoryId = categoryId;
        note.istemporary = 0;

        //add note into db
        note = DatabaseAdapter.getInstance(act).insertNote(note);
        if (note==null) return act.getResources().getString(R.string.txt_err_ins_note);

        //download and save resource files
        addImagesToNote(noteFolder.getId(),note);
        return null;
    }
    /**
     * Sets parentId so the subcategory nests under the given local category, then imports its
     * contents through processDriveNoteFolders.
     */
    String processFolderAsCategory(DriveServiceHelper.DriveOpResult categoryFileResult,int parentId,File categoryFolder){
        String categoryFileText = mDriveServiceHelper.readTextFile(categoryFileResult.itemId);
        if (categoryFileText==null) return act.getResources().getString(R.string.txt_err_read_cat);
            Category category = createCategoryFromTextFile(categoryFileText);
        if (category==null) return act.getResources().getString(R.string.txt_err_creating_cat);

        category.created = category.updated = new Date(categoryFolder.getModifiedTime().getValue()); //date of folder in drive
        category.tmpId = categoryFolder.getId(); //id of folder in drive
        category.parentId = parentId;

        categoriesFromDrive.add(category);

        // The limit applies to subcategories as well; when it is reached, this branch stops and
        // returns the purchase message.
        if (ControllerCategory.isCategoriesLimitReached(act)) return act.getResources().getString(R.string.txt_please_purchase);
        int categoryId = DatabaseAdapter.getInstance(act).insertCategory(category.name, category.color, category.sortby, category.parentId);

        // Set before recursing so the progress text names the subcategory; it stays set until
        // startImport clears it for the next top-level category.
        currentSubcatName = category.name; //just for progress msg publication
        return processDriveNoteFolders(category.tmpId,categoryId);
    }

    /**
     * Downloads the files of the given note folder (except note.txt) and saves them to the note.
     * @param noteFolderId
     * @param note
     */
    void addImagesToNote(String noteFolderId, Note note) {
        ArrayList<com.google.api.services.drive.model.File> fileList = mDriveServiceHelper.getFilesInParentFolder(noteFolderId,false);
        if (fileList == null) return;
        for (com.google.api.services.drive.model.File file : fileList){
            // Progress is published before the note.txt skip, which is why that file counts as
            // processed.
            nFilesProcessed++; publishDownloadProgress();
            if (file.getName().equalsIgnoreCase("note.txt")) continue; //note.txt processed already in parent note processing
            // Files that are not ordinary images are saved under their own base name through
            // localFileName, and images go through saveByteArrToImageFile.
            if (!ControllerMediaItems.Extension.isOrdinaryImage(file.getName())){
                String localName = localFileName(file.getName());
                if (localName == null) continue;
                // This branch has no try, so a failure here is caught in doInBackground, which
                // stops the whole import and reports it.
                byte[] bytes = mDriveServiceHelper.readBinaryFile(file.getId(),file.getSize());
                ControllerFiles.saveByteArrToFile(act, bytes, note.id, localName);
            }
            else{
                // Image failures are only logged, so one bad image does not abort the note or the
                // import.
                try{
                    byte[] bytes = mDriveServiceHelper.readBinaryFile(file.getId(),file.getSize());
                    ControllerFiles.saveByteArrToImageFile(act, bytes, note.id);
                }catch(Exception e){
                    Log.e("zalveto_",e.getMessage());
                }
            }
        }
    }

    /**
     * Keeps only the part after the last slash, for example "docs/report.pdf" becomes
     * "report.pdf". It returns null for names ending in a slash and for "." or "..", so those
     * files are skipped.
     */
    private static String localFileName(String name) {
        if (name == null) return null;
        String base = name.substring(name.lastIndexOf('/') + 1);
        if (base.isEmpty() || base.equals(".") || base.equals("..")) return null;
        return base;
    }

    /**
     * A match needs both a case-insensitive name match on getDriveDirName and exactly equal
     * millisecond timestamps.
     */
    boolean isCategoryExists(ArrayList<Category> existingCategories, String name, long modifiedTime){
        for (Category cat : existingCategories) {
            if (cat.getDriveDirName().equalsIgnoreCase(name) && cat.updated.getTime()==modifiedTime) return true;
        }
        return false;
    }

    /**
     * Reads name, color and sortby from the first three lines and ignores any later lines. Empty
     * text leaves name null and yields null, while missing color or sortby lines leave those
     * fields unset.
     */
    public static Category createCategoryFromTextFile(String text){
        Category category = new Category();
        try{
            BufferedReader reader = new BufferedReader(new StringReader(text));
            String line; int lineIndex = 0;
            while (( line = reader.readLine()) != null) {
                if (lineIndex==0) category.name = line; //name
                else if (lineIndex==1) category.color = line; //color
                else if (lineIndex==2) category.sortby = line; //sortby
                else break;
                lineIndex++;
            }
            reader.close();
            if (category.name==null) return null; //bad format
        }catch (Exception e) {
            return null;
        }
        return category;
    }

    /**
     * The first line is the color and the remaining lines are rejoined with newlines, for example
     * lines c, A, B give text "A\nB". With a single line, text stays null and processFolderAsNote
     * replaces it with an empty string. With empty input, color stays unset.
     */
    public static Note createNoteFromTextFile(String text){
        Note note = new Note();
        try{
            BufferedReader reader = new BufferedReader(new StringReader(text));
            String line; int lineIndex = 0;
            while (( line = reader.readLine()) != null) {
                if (lineIndex==0) note.setColor(line); //color
                else if (lineIndex>=1){
                    if (note.text==null) note.text = "";
                    if (lineIndex>1) note.text+="\n";
                    note.text+=line; //line of noteText
                }
                else break;
                lineIndex++;
            }
            reader.close();
        }catch (Exception e) {
            Log.e("zalveto_",e.getMessage());
            return null;
        }
        return note;
    }

    private int createCategoryFromFolder() throws FileNotFoundException {
        int newCategoryId = 0;
        Category category = new Category();
        return newCategoryId;
    }

    private void createNotesFromFolder(int categoryId){

    }
}
