/*
 * Manages a note category for one screen and offers static helpers for category actions. An
 * instance holds the current category read from DatabaseAdapter and pushes its name and color to
 * the IActivityCategory callback. The static popup menu sends each action to a dialog, a delete
 * confirmation, a folder picker for export, or PDF saving. Results come back through IMsgCallback,
 * or as activity results that the host activity must pass to onExport, importCategory or
 * onActivityResultSaveAsPdf. Static fields (comparatorKey, catIdExport, catIdSaveAsPdf and
 * ControllerNote.maxSizeSaveAsPdf) carry state between these steps, so each must be set before the
 * later call that reads it.
 */
package com.zalveto.photonotes.acategory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.aexportpdf.ActivityExportPdf;
import com.zalveto.photonotes.anote.ControllerNote;
import com.zalveto.photonotes.anote.DlgResizePdf;
import com.zalveto.photonotes.controller.CategImportWorker;
import com.zalveto.photonotes.controller.CategoryPdfWorker;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ControllerCategory {
/**
 * Starts as an empty Category; setCurrentCategory can set it to null when the id is not found, and
 * getCurrentCategoryId then returns -1.
 */
Category currentCat = new Category();
IActivityCategory callbackActivity;
    public ControllerCategory(IActivityCategory act){
        callbackActivity = act;
    }
    public int getCurrentCategoryId(){
        return currentCat != null ? currentCat.id : -1;
    }

    public Category getCurrentCategory(){
        return currentCat;
    }
    /**
     * Loads the category and redraws the screen with its name and color; when no row matches, the
     * field becomes null and drawUi is not called.
     */
    public void setCurrentCategory(int catid) {
        currentCat = DatabaseAdapter.getInstance(callbackActivity.getContext()).getCategoryById(catid);
        if (currentCat != null) {
            callbackActivity.drawUi(currentCat.name, currentCat.color);
        }
    }
    /**
     * Re-reads the current category by its own id, so a rename or color change saved elsewhere is
     * picked up; it needs currentCat to be non-null.
     */
    public void updateCategory(){
        currentCat = DatabaseAdapter.getInstance(callbackActivity.getContext()).getCategoryById(currentCat.id);
    }

    /**
     * Items are added without ids, so the click handler tells them apart only by comparing titles
     * with the same string resources. ctx must be a FragmentActivity for the dialog branches and
     * an AppCompatActivity for export, since those branches cast it. The sort entry appears only
     * when showSortByOption is true.
     */
    public static void showDotsMenu(View anchor, final Context ctx, final Integer catid, boolean showSortByOption, final IMsgCallback cb){
        PopupMenu popup = new PopupMenu(ctx, anchor);
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_rename));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_delete));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_color));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_move_to));
        if (showSortByOption)
            popup.getMenu().add(ctx.getResources().getString(R.string.txt_sortby));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_export));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_save_as_pdf));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String t = item.getTitle().toString();
                if (t.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_delete))) {
                    showDeleteAlert(ctx, catid, cb);
                }
                else if (t.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_rename))){
                    // The rename dialog is pre-filled with the stored name and parent id; if the
                    // category no longer exists, nothing opens.
                    Category category = DatabaseAdapter.getInstance(ctx).getCategoryById(catid);
                    if (category != null) {
                        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                        DlgRenameCategory dlg = DlgRenameCategory.newInstance(catid, category.name, cb, category.parentId);
                        dlg.show(fm, "dlg_categ_name");
                    }
                }
                else if (t.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_color))){
                    FragmentManager fm = ((FragmentActivity)ctx).getSupportFragmentManager();
                    DlgColorPicker dlg = DlgColorPicker.newInstance(catid, false, cb);
                    dlg.show(fm, "dlg_color_picker");
                }
                else if (t.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_move_to))){
                    FragmentManager fm = ((FragmentActivity)ctx).getSupportFragmentManager();
                    DlgMoveNote dlg = DlgMoveNote.newInstance(false, catid, cb);
                    dlg.show(fm, "dlg_move_to");
                }
                else if (t.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_sortby))){
                    FragmentManager fm = ((FragmentActivity)ctx).getSupportFragmentManager();
                    DlgSortBy dlg = DlgSortBy.newInstance(catid, cb, null);
                    dlg.show(fm, "dlg_sort_by");
                }
                else if (t.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_export))){
                    // The picker result arrives later in the activity, so the id is kept in the
                    // static catIdExport; the activity must route a CODE_EXPORT_CATEGORY result to
                    // onExport.
                    AppCompatActivity activity = (AppCompatActivity) ctx;
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Intent i = Intent.createChooser(intent, ctx.getResources().getString(R.string.txt_select_dir) );
                    catIdExport = catid;
                    activity.startActivityForResult(i, CODE_EXPORT_CATEGORY);
                }
                else if (t.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_save_as_pdf))){
                    // Reset to -1 so generatePdf does not resize images unless the resize dialog
                    // sets a positive limit; generatePdf scales only when the value is above 0.
                    ControllerNote.maxSizeSaveAsPdf = -1;
                    ControllerSettings s = new ControllerSettings(ctx);
                    if (s.getShowResizePdf()) {
                        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                        DlgResizePdf dlg = DlgResizePdf.newInstance(ctx, -catid, cb, false);
                        dlg.show(fm, "dlg_resize_pdf");
                    }
                    else{
                        // Without the resize dialog, the export screen opens straight away for
                        // this category.
                        startIntentSavePdf(ctx, catid);
                    }
                }
                // Returns true for every item, marking the click as handled.
                return true;
            }
        });

        popup.show();
    }

    /**
     * Deletion runs only on Yes, and setCancelable(false) stops a back press or outside tap from
     * closing the alert. The order is: notes of the category, then each descendant's notes and its
     * row, then the category row, then a "CategoryDeleted" message to cb.
     */
    static void showDeleteAlert(final Context ctx, final Integer catid, final IMsgCallback cb){
    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    builder.setMessage(ctx.getResources().getString(R.string.txt_delete_cat))
            .setCancelable(false)
            .setPositiveButton(ctx.getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //delete notes
                    ArrayList<Note> notesList = DatabaseAdapter.getInstance(ctx).getNotes(catid);
                    for (Note n : notesList){
                        ControllerNote.deleteNote(ctx, n.id);
                    }
                    // ---- delete notes from all sub categories
                    ArrayList<Category> subsList = ControllerCategory.getAllSubcategories(catid, ctx, new ArrayList<Category>());
                    for (Category subCat : subsList){
                        ArrayList<Note> subNotes = DatabaseAdapter.getInstance(ctx).getNotes(subCat.id);
                        for (Note n : subNotes){
                            ControllerNote.deleteNote(ctx, n.id);
                        }
                        DatabaseAdapter.getInstance(ctx).deleteCategory(subCat.id);
                    }
                    // delete category
                    DatabaseAdapter.getInstance(ctx).deleteCategory(catid);
                    cb.onMessage("CategoryDeleted", null);
                }
            })
            .setNegativeButton(ctx.getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
    AlertDialog alert = builder.create();
    alert.setTitle(ctx.getResources().getString(R.string.txt_warning));
    alert.show();
}
    /**
     * The first character picks the criterion and the rest picks the direction; only "a" means
     * ascending. The key is static and shared, and sort() sets it before each use.
     */
    static String comparatorKey = "ca"; //ca = created
    static Comparator<Category> CategoryComparator = new Comparator<Category>() {
        @Override
        public int compare(Category  c1, Category c2) {
            // Example: "td" sorts by title, descending because "d" is not "a"; any first letter
            // other than c or t falls through to updated.
            String sortCrit = comparatorKey.substring(0, 1);
            //c = created, u = updated, t=title, s=manual
            boolean firstAsc = comparatorKey.substring(1).equalsIgnoreCase("a");
            if (sortCrit.equalsIgnoreCase("c")) { //created
                return firstAsc ? c1.created.compareTo(c2.created) : c2.created.compareTo(c1.created);
            }
            else if (sortCrit.equalsIgnoreCase("t")) { //title
                // String.compareTo is case-sensitive and compares character codes, so "apple"
                // sorts after "Zebra".
                return firstAsc ? c1.name.compareTo(c2.name) : c2.name.compareTo(c1.name);
            }
            else { //updated
                return firstAsc  ? c1.updated.compareTo(c2.updated) : c2.updated.compareTo(c1.updated);
            }
        }
    };

    /**
     * A null or empty key means "ca". A key starting with 's' applies the order saved in settings,
     * and only when parentId is -1 and the list is non-empty. Any exception is logged and the
     * list is left as it was.
     */
    public static void sort(ArrayList<Category> list, String s_comparator, Context ctx, int parentId){
        if (s_comparator == null || s_comparator.isEmpty())
            s_comparator = "ca";
        comparatorKey = s_comparator;

        // Only a lowercase 's' selects manual order; every other key uses the shared comparator.
        if (s_comparator.charAt(0) != 's') { //auto sort
            // Collections.sort is stable, so categories with equal keys keep their incoming order.
            Collections.sort(list, CategoryComparator);
        }
        else{ //manual sort
            try {
                // manual order is applied only when parentId is -1
                if (parentId == -1 && list != null && list.size() != 0) {
                    // Builds the merged order: ids saved in settings come first, then ids in the
                    // list but not yet saved, in list order. Example: saved "3, 1" and list ids
                    // [1, 2, 3]; removeAll leaves [2], so the merged order is [3, 1, 2].
                    List<Integer> listOfIdsFromDB = new ArrayList<Integer>();
                    for (Category n : list) {
                        listOfIdsFromDB.add(n.id);
                    }

                    ControllerSettings cs = new ControllerSettings(ctx);
                    //List retrieved from Setting
                    List<Integer> listOfIdsFromSettings = Category.getCustomSortIds(cs.getCustomSortIdsMain());
                    //keep only the ids not yet listed in settings
                    listOfIdsFromDB.removeAll(listOfIdsFromSettings);

                    //append the new category ids to the end of list
                    listOfIdsFromSettings.addAll(listOfIdsFromDB);
                    List<Integer> updated_listOfIds = new ArrayList<Integer>();
                    List<Category> updated_list = new ArrayList<Category>();
                    // Saved ids with no matching category are dropped because findCatById returns
                    // null, so deleted categories vanish from the saved order. A duplicate saved
                    // id would add its category twice, the sizes below would differ, and the list
                    // would stay unsorted.
                    for (Integer intId : listOfIdsFromSettings) {
                        Category n = findCatById(intId, list);
                        if (n != null) {
                            updated_list.add(n);
                            updated_listOfIds.add(intId);
                        }
                    }
                    // Only when every category was placed exactly once are the ids written back as
                    // "3, 1, 2" (list toString without brackets). The list is then refilled in
                    // place, so the caller's reference sees the new order.
                    if (updated_list.size() == list.size()) {
                        String newIds = updated_listOfIds.toString().replace("[", "").replace("]", "");
                        cs.setCustomSortIdsMain(newIds, ctx);
                        list.clear();
                        list.addAll(updated_list);
                    } else {
                        Log.e("zalveto_log", "ControllerCategory.sort in-out size not match");
                    }
                }
            }
            catch (Exception e){
                Log.e("zalveto_log", "ControllerCategory.sort exception " + e.getLocalizedMessage());
            }
        }
    }
    /**
     * Linear search that returns the first category with the id, or null when none matches.
     */
    static Category findCatById(Integer id, List<Category> list){
        for (Category n : list){
            if (n.id == id) return n;
        }
        return null;
    }

    /**
     * Request code for the folder picker started from the export menu item.
     */
    public static final int CODE_EXPORT_CATEGORY = 2000;
    private static CategExportWorker exportWorker;
    private static int catIdExport = -1;
    /**
     * Takes a persistable grant for only the read and write flags the result carries. A
     * SecurityException is printed, and export still runs on the picked folder with the id stored
     * by showDotsMenu. The worker is kept in a static field.
     */
    public static void onExport(AppCompatActivity activity, Intent data){
        Uri treeUri = data.getData();
        int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }
        catch (SecurityException e){
            e.printStackTrace();
        }
        DocumentFile pickedDir = DocumentFile.fromTreeUri(activity, treeUri);

        exportWorker = new CategExportWorker(activity, pickedDir, catIdExport);
        exportWorker.execute("");
    }
    private static CategImportWorker importWorker;
    /**
     * Unlike export, the folder is wrapped only after the grant succeeds; on a SecurityException
     * pickedDir stays null and no import starts.
     */
    public static void importCategory(AppCompatActivity activity, Intent data){
        DocumentFile pickedDir = null;
        Uri treeUri = data.getData();
        int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            pickedDir = DocumentFile.fromTreeUri(activity, treeUri);
        }
        catch (SecurityException e){
            e.printStackTrace();
        }
        if (pickedDir != null) {
            importWorker = new CategImportWorker(activity, pickedDir);
            importWorker.execute("");
        }
    }

    public static final int SAVE_AS_PDF_RESULT = 2002;
    /**
     * Must hold the category id before the save-document result arrives; -1 means no category, and
     * the result is then ignored.
     */
    public static int catIdSaveAsPdf = -1;
    /**
     * Passes the category id to ActivityExportPdf under the "categoryid" extra.
     */
    public static void startIntentSavePdf(Context ctx, int catid){
        Intent i = new Intent(ctx, ActivityExportPdf.class);
        i.putExtra("categoryid", catid);
        ctx.startActivity(i);
    }

    /**
     * Starts the PDF worker only for an OK result with data, a stored id and a category that still
     * exists; any exception here is dropped silently.
     */
    public static void onActivityResultSaveAsPdf(int resultCode, AppCompatActivity activity, Intent data){
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (catIdSaveAsPdf != -1) {
                    Uri uri = data.getData();
                    Category category = DatabaseAdapter.getInstance(activity).getCategoryById(catIdSaveAsPdf);
                    if (category != null) {
                        CategoryPdfWorker worker = new CategoryPdfWorker(activity, uri, catIdSaveAsPdf);
                        worker.execute("");
                    }
                }
            }
            catch (Exception e){
            }
        }
    }

    /**
     * Builds a PDF from the category's notes, sorted by the category's sortby setting. Each note
     * with text gets one page sized to that text, and each attachment gets one page sized to its
     * image. The document is then written to uri; it is closed after writing, and also on the
     * early return when the category is missing.
     */
    public static void generatePdf(AppCompatActivity activity, Uri uri, int catId, int textSizePixels){

        PdfDocument document = new PdfDocument();

        ArrayList<Note> notes  = DatabaseAdapter.getInstance(activity).getNotes(catId);
        Category category  = DatabaseAdapter.getInstance(activity).getCategoryById(catId);
        if (category == null) { document.close(); return; }
        //note sorted
        ControllerNote.sort(notes, category.sortby, activity);
        for (int index=0; index<notes.size(); index++) {
            Note note = notes.get(index);
            String txt_note = notes.get(index).text;

            if (txt_note != null && txt_note.length() > 0) {
                int PDF_WIDTH = 595;
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(textSizePixels);
                // Text wraps to the page width minus 100, and the page height is the text height
                // plus 100; with the 50 offset below this leaves a 50 margin on every side.
                // Example: text 300 high gives a 595 by 400 page, with text from y 50 to 350.
                StaticLayout sl = new StaticLayout(txt_note, textPaint, PDF_WIDTH - 100,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                int height_text = sl.getHeight() + 100;
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(PDF_WIDTH, height_text, 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                canvas.save();
                canvas.translate(50, 50);
                sl.draw(canvas);
                canvas.restore();
                document.finishPage(page);
            }

            ArrayList<String> noteAttachments = ControllerFiles.getPathsForNote(activity, note.id, false);
            for (String imgPath : noteAttachments) {
                try {
                    // decodeFile returns null for an unreadable file; getWidth then throws, the
                    // catch below skips that image, and the rest of the PDF continues.
                    Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();

                    boolean doResizing = false;
                    // With a positive limit the longer side is clamped and the aspect ratio kept.
                    // Example with limit 1000: 4000x3000 goes to 1000x750 and 3000x4000 goes to
                    // 750x1000. A square 1200x1200 takes the portrait branch and becomes
                    // 1000x1000.
                    if (ControllerNote.maxSizeSaveAsPdf > 0) {
                        if (width > height && width > ControllerNote.maxSizeSaveAsPdf){ //landscape
                            doResizing = true;
                            int initialWidth = width;
                            width = ControllerNote.maxSizeSaveAsPdf;
                            height = (int) ((float) height * ControllerNote.maxSizeSaveAsPdf / initialWidth);
                        }
                        else if (height > ControllerNote.maxSizeSaveAsPdf) { //portrait
                            doResizing = true;
                            int initialHeight = height;
                            height = ControllerNote.maxSizeSaveAsPdf;
                            width = (int) ((float) width * ControllerNote.maxSizeSaveAsPdf / initialHeight);
                        }
                    }
                    if (doResizing){
                        bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
                    }

                    // The page is the image plus a 50 margin on each side, plus the description
                    // height and 20 when a description exists. Example: a 1000x750 image gives
                    // 1100x850; with a 60-high description it gives 1100x930.
                    int PDF_WIDTH_IMAGE = bmp.getWidth();
                    int roomWidthImage = 100 + PDF_WIDTH_IMAGE;
                    int height_image = bmp.getHeight() + 100;


                    //note image description
                    StaticLayout sl2 = null;
                    int desc_height = 0;
                    String description = ControllerFiles.getImageDescription(new File(imgPath));

                    if (description != null && description.length() > 0){
                        TextPaint textPaint = new TextPaint();
                        textPaint.setTextSize(textSizePixels);
                        // The description wraps to the image width so it lines up under the
                        // picture.
                        sl2 = new StaticLayout(description, textPaint, PDF_WIDTH_IMAGE,
                                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        desc_height = sl2.getHeight();
                        desc_height += 20;
                    }

                    PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(roomWidthImage, height_image + desc_height, 1).create();
                    PdfDocument.Page page2 = document.startPage(pageInfo2);
                    Canvas canvas2 = page2.getCanvas();
                    canvas2.drawBitmap(bmp, 50, 50, new Paint());
                    if (sl2 != null){
                        // Places the description at x 50 like the image, and 10 below its bottom
                        // edge (50 + height + 10).
                        canvas2.translate(50, bmp.getHeight() + 60);
                        sl2.draw(canvas2);
                    }
                    document.finishPage(page2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // try-with-resources closes the stream; a write failure is only printed, and the document
        // is still closed after.
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            document.writeTo(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        document.close();
    }

    /**
     * Depth-first walk that collects into res and returns it. Each level's direct children are
     * added before their own children are visited, and parentId itself is never included.
     */
    public static ArrayList<Category> getAllSubcategories(int parentId, Context context, ArrayList<Category> res ){
        ArrayList<Category> subcategories = DatabaseAdapter.getInstance(context).getCategories(parentId);
        if (subcategories.size() == 0) return res;
        else{
            res.addAll(subcategories);
            for (Category category : subcategories){
                getAllSubcategories(category.id, context, res);
            }
            return res;
        }
    }

    /**
     * Without the unlimited purchase, the limit counts as reached once 5 or more categories exist
     * (count above 4).
     */
    public static boolean isCategoriesLimitReached(Context ctx){
        ControllerSettings cs = new ControllerSettings(ctx);
        if (cs.getPurchasedUnlimCateg()) return false;
        else{
            return DatabaseAdapter.getInstance(ctx).getCategoriesCount() > 4;
        }
    }
    /**
     * Static flag, so the cleanup below runs at most once per process after it succeeds.
     */
    public static boolean deletedNotReferencedCats = false;
    /**
     * Removes each category whose positive parentId points to a missing category, together with
     * its notes. The flag is set only after the loop finishes; if an exception occurs, it is
     * dropped and the cleanup is tried again on the next call.
     */
    public static void deleteNotReferencedCategories(Context ctx){
        if (ControllerCategory.deletedNotReferencedCats) return;

        //runs only once per process
        try {
            ArrayList<Category> allcats = DatabaseAdapter.getInstance(ctx).getCategories();
            for (Category c : allcats) {
                if (c.parentId > 0) {
                    Category parentCat = DatabaseAdapter.getInstance(ctx).getCategoryById(c.parentId);
                    if (parentCat == null) {
                        //delete notes and category
                        ArrayList<Note> notesList = DatabaseAdapter.getInstance(ctx).getNotes(c.id);
                        for (Note n : notesList) {
                            ControllerNote.deleteNote(ctx, n.id);
                        }
                        DatabaseAdapter.getInstance(ctx).deleteCategory(c.id);
                        Log.d("zalveto_log", "deleted not referenced category " + c.name);
                    }
                }
            }
            ControllerCategory.deletedNotReferencedCats = true;
        }
        catch (Exception e){
        }
    }
}
