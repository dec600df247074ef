/*
 * Manages a single note being edited and offers static helpers that act on any note by id:
 * deleting, sorting lists, menu actions, PDF export and sharing. An editing screen creates the
 * instance with its callback, calls setCurrentNote first to load or create the note, and then
 * saves text, colour, bitmaps and GIFs against that note's id, asking the callback to redraw. The
 * popup menu hands off to dialogs, the system document picker, or the share helpers. Static fields
 * carry the pending PDF note id and size limit from the menu to generatePdf, and the sort key from
 * sort to the shared comparator.
 */
package com.zalveto.photonotes.anote;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.DlgColorPicker;
import com.zalveto.photonotes.acategory.DlgMoveNote;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.NotePdfWorker;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.controller.UtilFile;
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

/**
 * Instance state is only the editing callback and the current note, so each editing screen needs
 * its own controller; all other members are static and take a Context.
 */
public class ControllerNote {

    /**
     * Supplies the Context for database and file calls and receives drawUi requests after the note
     * loads or a picture is saved.
     */
    IActivityNote callbackActivity;
    /**
     * Starts as an empty Note and is replaced in setCurrentNote by the object returned from the
     * database, so a failed lookup leaves it null.
     */
    Note currentNote = new Note();

    public ControllerNote(IActivityNote callback)
    {
        this.callbackActivity = callback;
    }

    public Note getCurrentNote()
    {
        return this.currentNote;
    }

    /**
     * An id of -1 means a new note: it is flagged temporary, given the default colour from
     * settings and inserted, and the inserted note returned by the database replaces the local
     * one. Any other id loads that note. The UI is drawn only when a note came back.
     */
    public void setCurrentNote(int noteId, int catId)
    {
        currentNote.id = noteId;
        currentNote.categoryId = catId;

        if (noteId == -1) {
            // The temporary flag stays set until saveNote clears it; notes never saved are removed
            // with their files by deleteTemporaryNotes.
            currentNote.istemporary = 1;
            ControllerSettings cs = new ControllerSettings(callbackActivity.getContext());
            currentNote.setColor(cs.getDefNoteColor());
            // Assigns the database's returned note, so later file paths use the id it holds rather
            // than -1.
            this.currentNote = DatabaseAdapter.getInstance(callbackActivity.getContext()).insertNote(currentNote);
        }
        else {
            this.currentNote = DatabaseAdapter.getInstance(callbackActivity.getContext()).getNote(noteId);
        }

        if (currentNote != null)
            callbackActivity.drawUi(currentNote.text, currentNote.getColor());
    }

    /**
     * Clearing the temporary flag here keeps the note from being purged by deleteTemporaryNotes;
     * the whole note, including any colour set through updateNote, is written in one update.
     */
    public void saveNote(String text)
    {
        this.currentNote.istemporary = 0;
        this.currentNote.text = text;
        DatabaseAdapter.getInstance(callbackActivity.getContext()).updateNote(currentNote);
    }

    /**
     * Changes the colour only in memory and ignores any error from setColor; it reaches the
     * database on the next saveNote.
     */
    public void updateNote(String color)
    {
        try {
            this.currentNote.setColor(color);
        }
        catch (Exception ignore){}
    }

    /**
     * The UI is redrawn only when updateUi is true and the file helper reports the bitmap was
     * written; a failed write leaves the screen unchanged.
     */
    public void saveBitmap(Bitmap bitmap, boolean updateUi)
    {
        if (ControllerFiles.saveBitmapToFile(callbackActivity.getContext(), bitmap, this.currentNote.id)) {
            if (updateUi) {
                try {
                    callbackActivity.drawUi(currentNote.text, currentNote.getColor());
                }catch (Exception ignore){}
            }
        }
    }

    /**
     * Copies the picked GIF into the note's image folder under a new name built from "img_", the
     * current date string and ".gif". Any failure while naming, copying or redrawing is swallowed,
     * so the UI is redrawn only after a successful copy.
     */
    public void saveGif(Uri uri, boolean updateUi){

        try {
            Context context = this.callbackActivity.getContext();

            String fileName = "img_" + Util.getNewDate() + ".gif";
            String savePath = ControllerFiles.getNoteImagesDir(context,
                    this.currentNote.id);
            String originalFileName = UtilFile.getFileNameFromUri(context, uri);

            UtilFile.saveFile(context, originalFileName, uri, savePath, fileName);

            if (updateUi) {
                callbackActivity.drawUi(currentNote.text, currentNote.getColor());
            }

        } catch (Exception ignore) {

        }
    }

    /**
     * Removes the note's file folder before its database row, using the current note's id.
     */
    public void deleteCurrentNote(Context context)
    {
        ControllerFiles.deleteNoteDir(context, currentNote.id);
        DatabaseAdapter.getInstance(context).deleteNote(currentNote.id);
    }

    /**
     * Deletes the file folders of every note still flagged temporary, then their rows in one
     * database call; errors are ignored so cleanup cannot stop the caller.
     */
    public static void deleteTemporaryNotes(Context context)
    {
        try {
            ArrayList<Integer> ids = DatabaseAdapter.getInstance(context).getTemporaryNotesIds();
            if (ids.size() > 0)
            {
                for (Integer id : ids)
                {
                    ControllerFiles.deleteNoteDir(context, id);
                }
            }
            DatabaseAdapter.getInstance(context).deleteTemporaryNotes();

        } catch (Exception ignore) {}
    }

    public static void deleteNote(Context context, Integer noteId)
    {
        ControllerFiles.deleteNoteDir(context, noteId);
        DatabaseAdapter.getInstance(context).deleteNote(noteId);
    }

    /**
     * Menu items carry no ids, so a click is recognised by comparing its title, ignoring case,
     * with the same string resources used to build the menu. ctx must be a FragmentActivity for
     * the dialog items and an AppCompatActivity for the PDF and share items, because it is cast to
     * those types.
     */
    public static void showDotsMenu(View anchor, final Context ctx, final Integer noteId, final IMsgCallback msgCallback)
    {
        PopupMenu popup = new PopupMenu(ctx, anchor);
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_delete));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_color));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_move_to));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_save_as_pdf));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_share_as_pdf));
        popup.getMenu().add(ctx.getResources().getString(R.string.txt_share_plus));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                String title = item.getTitle().toString();

                if (title.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_delete))) {

                    showDeleteAlert(ctx, noteId, msgCallback);
                }
                else if (title.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_move_to))) {

                    FragmentManager fm = ((FragmentActivity)ctx).getSupportFragmentManager();
                    DlgMoveNote moveDlg = DlgMoveNote.newInstance(true, noteId, msgCallback);
                    moveDlg.show(fm, "dlg_move_to");
                    }
                else if (title.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_color))) {

                    FragmentManager fm = ((FragmentActivity)ctx).getSupportFragmentManager();
                    DlgColorPicker colorDlg = DlgColorPicker.newInstance(noteId, true, msgCallback);
                    colorDlg.show(fm, "dlg_color_picker");
                    }
                else if (title.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_save_as_pdf))) {

                    // Resetting the limit means images are exported at full size unless the resize
                    // dialog sets a new maximum before export.
                    maxSizeSaveAsPdf = -1;

                    ControllerSettings cs = new ControllerSettings(ctx);
                    // With the resize prompt enabled in settings, the dialog is shown; otherwise
                    // the document picker opens directly.
                    if(cs.getShowResizePdf()) {
                        FragmentManager fm = ((FragmentActivity)ctx).getSupportFragmentManager();
                        DlgResizePdf resizeDlg = DlgResizePdf.newInstance(ctx, noteId, msgCallback, false);
                        resizeDlg.show(fm, "dlg_resize_pdf");
                    }
                    else
                        startIntentSavePdf(ctx, noteId);
                }
                else if (title.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_share_as_pdf))) {

                    // The id is also recorded in the static field, as the save path does, before
                    // the note is loaded and shared as a PDF.
                    noteIdSaveAsPdf = noteId;
                    Note note = DatabaseAdapter.getInstance(ctx).getNote(noteIdSaveAsPdf);
                    ControllerNote.share((AppCompatActivity) ctx, note);
                }
                else if (title.equalsIgnoreCase(ctx.getResources().getString(R.string.txt_share_plus))) {

                    noteIdSaveAsPdf = noteId;
                    Note note = DatabaseAdapter.getInstance(ctx).getNote(noteIdSaveAsPdf);
                    ControllerNote.sharePlus((AppCompatActivity) ctx, note);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Request code for the create-document activity result.
     */
    public final static int SAVE_AS_PDF_RESULT = 1;
    /**
     * Holds the note id between launching the document picker and its asynchronous result, since
     * startActivityForResult returns nothing to the caller; -1 when none is pending.
     */
    public static int noteIdSaveAsPdf = -1;
    /**
     * Longest image side, in pixels, allowed in exported PDFs; zero or negative disables scaling
     * in generatePdf.
     */
    public static int maxSizeSaveAsPdf = -1;

    /**
     * Asks the system picker to create an openable PDF document; the activity receives the chosen
     * location with request code SAVE_AS_PDF_RESULT, and noteIdSaveAsPdf is set first so the id is
     * already stored when that result arrives.
     */
    public static void startIntentSavePdf(Context ctx, int noteId)
    {
        AppCompatActivity activity = (AppCompatActivity) ctx;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        ControllerNote.noteIdSaveAsPdf = noteId;
        activity.startActivityForResult(intent, ControllerNote.SAVE_AS_PDF_RESULT);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick yes or no;
     * only yes deletes the note and then sends "NoteDeleted" with a null payload to the callback.
     */
    static void showDeleteAlert(final Context ctx, final Integer noteId, final IMsgCallback msgCallback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(ctx.getResources().getString(R.string.txt_delete_note))
                .setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ControllerNote.deleteNote(ctx, noteId);
                        msgCallback.onMessage("NoteDeleted", null);
                    }
                })
                .setNegativeButton(ctx.getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(ctx.getResources().getString(R.string.txt_warning));
        alertDialog.show();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(ArrayList<Note> ln, String sortKey, Context ctx)
    {
        if (sortKey == null) {
            sortKey = "ud";
        }

        // Stored statically because NoteComparator reads the key during Collections.sort, so it
        // must be set before sorting.
        comparatorKey = sortKey;

        if (comparatorKey.charAt(0) != 's') {
            Collections.sort(ln, NoteComparator);
            return;
        }

        try {
            List<Integer> currentList = new ArrayList<>();

            for (Note note: ln) {

                // entries without a note id are keyed by the negated category id
                Integer id = note.id;
                if (note.id == -1) {
                    id = -note.categoryId;
                }
                currentList.add(id);
            }

            // Example: saved order "5, 3" with notes 3, 5 and 7 in the list gives currentList [7]
            // after removeAll, sortList [5, 3, 7], and saves "5, 3, 7". Saved ids no longer in the
            // list find no note and are dropped from the new order.
            int catId = Integer.parseInt(comparatorKey.substring(1));
            Category cat = DatabaseAdapter.getInstance(ctx).getCategoryById(catId);

            List<Integer> sortList = Category.getCustomSortIds(cat.customSort);

            // ids not yet in the saved order are appended at the end
            currentList.removeAll(sortList);
            sortList.addAll(currentList);

            List<Note> lnNew = new ArrayList<>();
            List<Integer> newOrderCsv = new ArrayList<>();

            for (Integer id: sortList) {
                Note note = findNoteById(id, ln);
                if (note != null) {
                    lnNew.add(note);
                    newOrderCsv.add(id);
                }
            }

            // The list and stored order are replaced only when every note was placed exactly once
            // by count; otherwise the list stays as it was and an error is logged.
            if (lnNew.size() == ln.size()) {

                cat.customSort = newOrderCsv.toString().replace("[", "").replace("]", "");
                DatabaseAdapter.getInstance(ctx).updateCategory(cat);

                ln.clear();
                ln.addAll(lnNew);
            }
            else {
                Log.e("photonotes_log", "ControllerNote.sort in-out size not match");
            }

        }
        catch (Exception e) {
            Log.e("photonotes_log","ControllerNote.sort exception " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the first match: a non-negative id matches the note id, a negative id matches an
     * entry whose category id equals its magnitude, as built in sort; null when nothing matches.
     */
    static Note findNoteById(Integer id, List<Note> ln)
    {
        for(Note note: ln)
            if (id > -1 && note.id == id)
                return note;
            else if (id < 0 && note.categoryId == -id)
                return note;

        return null;
    }

    /**
     * Reads the static comparatorKey on each comparison. Rule "c" compares created, "t" compares
     * text, and any other rule compares updated; only the suffix "a" gives ascending order.
     */
    static Comparator<Note> NoteComparator = new Comparator<Note>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public int compare(Note n1, Note n2) {

            String comparatorRule = comparatorKey.substring(0, 1);
            boolean isAscending = comparatorKey.substring(1).equalsIgnoreCase("a");

            // Null texts are replaced on the notes themselves with empty strings so text
            // comparison cannot fail.
            if (n1.text == null) {
                n1.text = "";
            }

            if (n2.text == null) {
                n2.text = "";
            }

            if (comparatorRule.equalsIgnoreCase("c")) {
                return (isAscending) ? n1.created.compareTo(n2.created) :  n2.created.compareTo(n1.created);
            }
            else if (comparatorRule.equalsIgnoreCase("t")) {
                return (isAscending) ? n1.text.compareTo(n2.text) :  n2.text.compareTo(n1.text);
            }
            else {
                return (isAscending) ? n1.updated.compareTo(n2.updated) :  n2.updated.compareTo(n1.updated);
            }
        }
    };

    static String comparatorKey = "ud";

    /**
     * Builds the PDF and writes it to the given URI: one page with the wrapped note text when
     * there is any, then one page per image of the note, each page sized to its content rather
     * than a fixed paper size.
     */
    public static void generatePdf(AppCompatActivity ctx,
                                   Uri uriPdfFile,
                                   int noteId,
                                   String noteText,
                                   final int textSize)
    {
        PdfDocument document = new PdfDocument();

        int marginText = 50;

        if (noteText != null && noteText.length() > 0) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(textSize);
            // Text wraps to 495 points, the 595-point page width minus 50-point margins on both
            // sides.
            StaticLayout sl = new StaticLayout(noteText, textPaint, 595 - 2 * marginText, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

            int marginBitmap = 50;

            // Page height follows the laid-out text; for example a 300-point text block gives a
            // 595 by 400 page.
            int pageHeight = sl.getHeight() + 2 * marginBitmap;
            int pageWidth = 595;

            int pageNumber = 1;
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();

            // start a page
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            canvas.save();
            canvas.translate(marginText, marginText);
            sl.draw(canvas);
            canvas.restore();

            // finish the page
            document.finishPage(page);
        }

        ArrayList<String> pathsForNote = ControllerFiles.getPathsForNote(ctx, noteId, false);

        try {
            Note note = DatabaseAdapter.getInstance(ctx).getNote(noteId);

            // Images are reordered by the note's saved custom order only when there are at least
            // two; a null result or an error keeps the folder order.
            if (note != null && pathsForNote.size() > 1) {

                List<String> sortedPaths = ControllerPhotoPosition.getSortedItemsPaths(pathsForNote, note.customSort);

                if (sortedPaths != null) {
                    pathsForNote.clear();
                    pathsForNote.addAll(sortedPaths);
                }
            }
        } catch (Exception ignore) {}

        for (String imagePath: pathsForNote) {
            try {
                Bitmap scaledBitmap = BitmapFactory.decodeFile(imagePath);

                int possibleWidth = scaledBitmap.getWidth();
                int possibleHeight = scaledBitmap.getHeight();

                int maxSize = ControllerNote.maxSizeSaveAsPdf;

                boolean wasResized = false;

                // Scales so the longer side equals maxSize. Example with 1000: 4000x3000 becomes
                // 1000x750 through the width branch, 3000x4000 becomes 750x1000, and a square
                // 2000x2000 goes to the height branch and becomes 1000x1000.
                if (maxSize > 0) {

                    if (possibleWidth > possibleHeight && possibleWidth > maxSize) {
                        possibleHeight = (int) ((float) possibleHeight * maxSize / possibleWidth);
                        possibleWidth = maxSize;
                        wasResized = true;
                    }
                    else if (possibleHeight > maxSize) {
                        possibleWidth = (int) ((float) possibleWidth * maxSize / possibleHeight);
                        possibleHeight = maxSize;
                        wasResized = true;
                    }
                }

                if (wasResized) {
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, possibleWidth, possibleHeight, true);
                }

                int marginBitmap = 50;

                // Each image page is the bitmap plus a 50-pixel margin on every side.
                int pageHeight = scaledBitmap.getHeight() + 2 * marginBitmap;
                int pageWidth = scaledBitmap.getWidth() + 2 * marginBitmap;

                int pageNumber = 1;

                StaticLayout sl = null;

                String description = ControllerFiles.getImageDescription(new File(imagePath));

                int spaceBelowImage = 0;

                // A non-empty description is wrapped to the image width and the page is made
                // taller by its height plus 20 so it fits under the picture.
                if (description != null && description.length() > 0) {
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(textSize);
                    sl = new StaticLayout(description, textPaint, scaledBitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    spaceBelowImage = 20 + sl.getHeight();
                    pageHeight = pageHeight + spaceBelowImage;
                }

                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();

                // start a page
                PdfDocument.Page page = document.startPage(pageInfo);

                Canvas canvas = page.getCanvas();
                canvas.drawBitmap(scaledBitmap, marginBitmap, marginBitmap, new Paint());

                // start draw text
                if (sl != null) {
                    // Moves the origin to 10 below the image's bottom edge at the left margin,
                    // where the description is drawn.
                    canvas.translate(marginBitmap, marginBitmap + scaledBitmap.getHeight() + 10);
                    sl.draw(canvas);
                }
                // end draw text

                // finish the page
                document.finishPage(page);

            } catch (Exception e) {
                // A failing image, such as one that cannot be decoded, only loses its own page;
                // the remaining images are still added.
                e.printStackTrace();
            }
        }

        // write the document content
        try (OutputStream out = ctx.getContentResolver().openOutputStream(uriPdfFile)) {
            // The stream is closed here and the document below, whether or not writing succeeded.
            document.writeTo(out);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // close the document
        document.close();
    }

    /**
     * Writes a single A4-sized page, 595 by 842 points, of fixed sample text to the given URI.
     */
    public void generateSamplePdf(AppCompatActivity ctx, Uri uriPdfFile)
    {
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo;
        PdfDocument.Page page;
        Paint myPaint = new Paint();
        Paint paintPage = new Paint();

        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

        ArrayList<String> ar = ControllerFiles.getPathsForNote(ctx, currentNote.id, false);
        for (String s: ar) {

        }

        // start a page
        page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();
        paintPage.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paintPage.setTextSize(15);
        paintPage.setColor(Color.BLACK);
        canvas.drawText("A portal for IT professionals.", 209, 100, paintPage);
        canvas.drawText("Geeks for Geeks", 209, 80, paintPage);

        paintPage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        paintPage.setColor(Color.BLACK);
        paintPage.setTextSize(15);

        paintPage.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("This is sample document which we have created.", 396, 560, paintPage);

        // finish the page
        document.finishPage(page);

        // write the document content
        try (OutputStream out = ctx.getContentResolver().openOutputStream(uriPdfFile)) {
            document.writeTo(out);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // close the document
        document.close();
    }

    /**
     * Empties the share folder in the external cache, creates a new temporary PDF file there, and
     * passes its FileProvider URI with the note's id and text to NotePdfWorker; a null note does
     * nothing.
     */
    public static void share(AppCompatActivity context, Note note)
    {
        if (note == null)
            return;

        try {
            File shareDir = new File(context.getExternalCacheDir(), "PhotoNotesPlus Share");
            if (!shareDir.exists())
                shareDir.mkdir();

            // Clears files left from earlier shares; only files are removed, so the folder itself
            // remains to hold the new temp file.
            deleteRecursive(shareDir);

            File tempFile = File.createTempFile("PhotoNotesPlus", ".pdf", shareDir);

            // The authority is the package name plus ".fileprovider".
            Uri uriPdfFile = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", tempFile);

            new NotePdfWorker(context, uriPdfFile, note.id, note.text, true).execute("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shares the note's images in their saved order together with its text; a note without images
     * is shared as plain text only. A null note does nothing.
     */
    public static void sharePlus(AppCompatActivity context, Note note)
    {
        if (note == null)
            return;

        try {

            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            ArrayList<String> pathsForNote = ControllerFiles.getPathsForNote(context, note.id, false);

            if (note != null) {
                try {
                    if (pathsForNote.size() > 1) {
                        List<String> sortedPaths = ControllerPhotoPosition.getSortedItemsPaths(pathsForNote, note.customSort);
                        if (sortedPaths != null) {
                            pathsForNote.clear();
                            pathsForNote.addAll(sortedPaths);
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            if(pathsForNote.size() == 0) {
			
				String shareBody = note.text;
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.txt_share_note)));
				return;
            }

            // Non-empty note text is also placed on the clipboard, with a toast telling the user.
            if (note.text != null && note.text.length() > 0)
            {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = android.content.ClipData.newPlainText("Photo Notes Plus", note.text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, context.getResources().getString(R.string.txt_text_copied), Toast.LENGTH_LONG).show();
            }

            ControllerFiles.deleteOldSharedPics();

            // Paths that fail to convert to a URI are skipped, so the share can carry fewer images
            // than the note has.
            for(String imagePath: pathsForNote) {
                try {

                    imageUris.add(ControllerFiles.imagePathToUri(imagePath, context.getContentResolver(), context.getBaseContext()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ArrayList<String> textList = new ArrayList<String>();
            textList.add(note.text);

            final Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_TEXT, textList);
            shareIntent.setType("image/jpeg");
            // Receiving apps get read access to the image URIs, and the new-task flag lets the
            // chooser start from the given context.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

            context.startActivity(Intent.createChooser(shareIntent,
                    context.getResources().getString(R.string.txt_share_note)));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Walks the tree depth first and deletes only non-directories; directories, including the one
     * passed in, are left in place, now empty of files.
     */
    static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles() )
                deleteRecursive(child);

        if (!fileOrDirectory.isDirectory())
            fileOrDirectory.delete();
    }
}
