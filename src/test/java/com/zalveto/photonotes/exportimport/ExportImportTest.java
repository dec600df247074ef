/*
 * Tests export and import of a category tree through the main screen's menus, with
 * FolderDocumentsProvider playing the host's folder picker and document provider. Each test builds
 * rows in the database and starts Export from a category row or Import from the main menu. It then
 * answers the picker with a tree Uri for a local folder and checks either the files written or the
 * rows restored. Every flow ends in pickFolder, which delivers the picker's answer, drains the
 * main looper so the worker's result arrives, and checks that the progress dialog closed.
 * errorShown then reads the message of any alert the worker left up.
 */
package com.zalveto.photonotes.exportimport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.zalveto.photonotes.AppLauncher;
import com.zalveto.photonotes.AppTestCase;
import com.zalveto.photonotes.MainActivity;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.amain.CategoryViewHolder;
import com.zalveto.photonotes.anote.ControllerNote;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.fileutil.FileDescriptionHandler;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.Note;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class ExportImportTest extends AppTestCase {
    /**
     * Written as the beach note's only audio file in makeTrip, then compared byte for byte after
     * export and after import.
     */
    private static final byte[] AUDIO = {1, 2, 3, 4, 5};
    private MainActivity act;
    private DatabaseAdapter db;
    /** The folder the user picks in the host's folder picker. */
    private File picked;

    @Before
    public void setUp() {
        // The workers' background part runs at once; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        act = AppLauncher.launch();
        db = DatabaseAdapter.getInstance(act);
        picked = new File(act.getCacheDir(), "picked");
        picked.mkdirs();
    }

    /** Trip (one note with a described image and an audio file) holding Day one (one note). */
    private int makeTrip() throws Exception {
        // Parent -1 makes a root category, as getCategories(-1) in the tests reads roots back.
        // "ta" and "ud" are distinct sort values, so each test can tell whether sortby survived
        // the round trip.
        int trip = db.insertCategory("Trip", "#FF0000", "ta", -1);
        int day = db.insertCategory("Day one", "#00FF00", "ud", trip);
        // The returned id keys the image and audio files saved below.
        int beach = insertNote(trip, "#0000FF", "Beach walk\nwith sand");
        insertNote(day, "#FFFF00", "Ferry");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        // saveBitmapToFile reports success as true; the description given here is what export
        // writes into the image's sidecar .txt.
        assertTrue(ControllerFiles.saveBitmapToFile(act, bmp, beach, "Sunset at the pier"));
        Files.write(new File(ControllerFiles.getNewAudioFilePath(act, beach)).toPath(), AUDIO);
        return trip;
    }

    private int insertNote(int catId, String color, String text) {
        Note n = new Note();
        n.categoryId = catId;
        n.setColor(color);
        n.text = text;
        // insertNote hands back the Note with its assigned id.
        return db.insertNote(n).id;
    }

    /**
     * Clicks every item whose title matches exactly, not just the first. A wrong title clicks
     * nothing, and the failure then shows up in pickFolder, which finds no started request.
     */
    private void choose(PopupMenu popup, String title) {
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        }
    }

    /** The host's folder picker answers the request with the tree Uri of dir. */
    private void pickFolder(int requestCode, File dir) {
        // Export asks with request code 2000 and Import with 2001, so a mismatch shows which flow
        // started the picker.
        IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // The started intent wraps the picker intent in EXTRA_INTENT, so the action is checked on
        // the inner intent.
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The tree Uri names dir by its absolute path; the read and write grant flags match what a
        // real picker returns with a tree.
        Intent answer = new Intent().setData(FolderDocumentsProvider.treeUri(dir))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The outer intent is passed back because Robolectric matches the result to the request
        // that was started with it.
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // reduce keeps the last ProgressDialog shown, so a dialog from an earlier run in the same
        // test does not count.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).orElse(null);
        assertEquals("Cancel", ((ProgressDialog) progress).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(progress.isShowing());
    }

    /** The category row's dots menu -> Export; the row is the main list's CategoryViewHolder. */
    private void export(int catId) {
        // Inflated without a parent; binding wires the row's dots button to the category's popup
        // menu.
        View row = LayoutInflater.from(act).inflate(R.layout.item_category, null);
        new CategoryViewHolder(row, act).bind(db.getCategoryById(catId));
        row.findViewById(R.id.ib_dots).performClick();
        choose(ShadowPopupMenu.getLatestPopupMenu(), "Export");
        pickFolder(2000, picked);
    }

    /** The main menu -> Import of dir. */
    private void importFolder(File dir) {
        act.findViewById(R.id.ib_dots).performClick();
        choose(ShadowPopupMenu.getLatestPopupMenu(), "Import");
        pickFolder(2001, dir);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * ProgressDialog extends AlertDialog, so the cast holds for both. Returns null when the latest
     * dialog was dismissed or is the progress dialog, and the message text otherwise.
     */
    private String errorShown() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return d.isShowing() && !(d instanceof ProgressDialog)
                ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void exportWritesCategoryTree() throws Exception {
        export(makeTrip());

        File trip = new File(picked, "Trip");
        // category.txt holds name, color and sort value, each ending in a newline.
        assertEquals("Trip\n#FF0000\nta\n", read(new File(trip, "category.txt")));
        // A note's folder is named after the note's first line: "Beach walk" from "Beach
        // walk\nwith sand".
        File beach = new File(trip, "Beach walk");
        // note.txt holds the color line and then the whole text, with no trailing newline.
        assertEquals("#0000FF\nBeach walk\nwith sand", read(new File(beach, "note.txt")));
        File[] images = beach.listFiles((d, n) -> n.startsWith("img_") && n.endsWith(".png"));
        assertEquals(1, images.length);
        assertEquals(40, BitmapFactory.decodeFile(images[0].getPath()).getWidth());
        // The description sidecar is named after the image's full file name plus ".txt".
        assertEquals("Sunset at the pier", read(new File(beach, images[0].getName() + ".txt")));
        File[] audio = beach.listFiles((d, n) -> n.endsWith(".3gp"));
        assertArrayEquals(AUDIO, Files.readAllBytes(audio[0].toPath()));
        // Exactly four entries: note.txt, the image, its sidecar and the audio file.
        assertEquals(4, beach.list().length);
        File day = new File(trip, "Day one");
        assertEquals("Day one\n#00FF00\nud\n", read(new File(day, "category.txt")));
        // The subcategory's folder sits inside its parent's folder, beside the parent's note
        // folders.
        assertEquals("#FFFF00\nFerry", read(new File(day, "Ferry/note.txt")));
    }

    @Test
    public void importRestoresExportedTree() throws Exception {
        int tripId = makeTrip();
        export(tripId);
        // The user edits the description beside the image; it wins over the image's EXIF.
        File beachDir = new File(picked, "Trip/Beach walk");
        for (File f : beachDir.listFiles((d, n) -> n.endsWith(".png.txt")))
            write(f, "Edited sunset");
        // Notes go through ControllerNote before their category is deleted, so the import cannot
        // reuse any row or note file.
        for (Category c : db.getCategories()) {
            for (Note n : db.getNotes(c.id)) ControllerNote.deleteNote(act, n.id);
            db.deleteCategory(c.id);
        }
        assertEquals(0, db.getCategoriesCount());

        // The Trip folder itself is picked, not its parent.
        importFolder(new File(picked, "Trip"));

        assertEquals(null, errorShown());
        ArrayList<Category> roots = db.getCategories(-1);
        assertEquals(1, roots.size());
        Category trip = roots.get(0);
        // The three fields are joined into one string so a mismatch shows all of them at once.
        assertEquals("Trip #FF0000 ta", trip.name + " " + trip.color + " " + trip.sortby);
        ArrayList<Note> notes = db.getNotes(trip.id);
        assertEquals(1, notes.size());
        Note beach = notes.get(0);
        assertEquals("#0000FF|Beach walk\nwith sand", beach.getColor() + "|" + beach.text);
        assertEquals(0, beach.istemporary);
        ArrayList<String> images = ControllerFiles.getPathsForNote(act, beach.id, false);
        assertEquals(1, images.size());
        assertEquals(30, BitmapFactory.decodeFile(images.get(0)).getHeight());
        // "Edited sunset" rather than "Sunset at the pier" shows the sidecar was read in
        // preference to the description stored with the image.
        assertEquals("Edited sunset", ControllerFiles.getImageDescription(new File(images.get(0))));
        ArrayList<String> audio = ControllerFiles.getAudioPathsForNote(act, beach.id, false);
        assertEquals(1, audio.size());
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(audio.get(0)).toPath()));
        ArrayList<Category> subs = db.getCategories(trip.id);
        assertEquals(1, subs.size());
        assertEquals("Day one #00FF00 ud", subs.get(0).name + " " + subs.get(0).color + " " + subs.get(0).sortby);
        ArrayList<Note> ferry = db.getNotes(subs.get(0).id);
        assertEquals("#FFFF00|Ferry", ferry.get(0).getColor() + "|" + ferry.get(0).text);
        assertEquals(2, db.getCategoriesCount());
    }

    @Test
    public void importReportsMissingCategoryFileAndStopsAtFreeLimit() throws Exception {
        // A folder holding a note folder but no category.txt.
        File notACategory = new File(picked, "Photos");
        write(new File(notACategory, "Beach/note.txt"), "#0000FF\nBeach");
        importFolder(notACategory);
        assertEquals(act.getString(R.string.txt_err_read_cat), errorShown());
        assertEquals(0, db.getCategoriesCount());

        // Four roots beforehand, so the imported Big becomes the fifth category.
        for (int i = 1; i <= 4; i++) db.insertCategory("c" + i, "#000000", "ca", -1);
        File big = new File(picked, "Big");
        write(new File(big, "category.txt"), "Big\n#111111\nca\n");
        write(new File(big, "Note/note.txt"), "#222222\nKept");
        write(new File(big, "Sub/category.txt"), "Sub\n#333333\nca\n");
        // Sub and its note Lost should never arrive.
        write(new File(big, "Sub/Lost/note.txt"), "#444444\nLost");
        importFolder(big);

        assertEquals(act.getString(R.string.txt_please_purchase), errorShown());
        // 4 existing plus Big makes 5: Sub was refused, and the purchase prompt was shown.
        assertEquals(5, db.getCategoriesCount());
        Category imported = db.getLastCreatedCategory();
        assertEquals("Big", imported.name);
        assertEquals(0, db.getCategories(imported.id).size());
        assertEquals("Kept", db.getNotes(imported.id).get(0).text);
        // The last note created is Kept, which confirms that Lost was not inserted.
        assertEquals("Kept", db.getLastCreatedNote().text);
    }

    @Test
    public void aMissingFileIsNotCopiedAndASecondDescriptionReplacesTheFirst() throws Exception {
        // copyFileToFolder returns null when the source file does not exist.
        assertNull(ControllerFiles.copyFileToFolder(act, new File(picked, "gone.png").getPath(), picked.getPath() + "/copies"));

        // Placeholder bytes, not a real image; only the file's name matters to the sidecar.
        write(new File(picked, "img_1.png"), "picture");
        DocumentFile dir = DocumentFile.fromTreeUri(act, FolderDocumentsProvider.treeUri(picked));
        Uri image = dir.findFile("img_1.png").getUri();
        // the text file is written first; the EXIF part after it can't open the descriptor here
        for (String text : new String[]{"Sunset at the pier", "Sunrise"})
            try { FileDescriptionHandler.saveFileDescriptionAsTextFile(dir, image, act, text); } catch (NullPointerException robolectric) { }
        assertEquals("Sunrise", FileDescriptionHandler.getFileDescriptionFromTextFile(dir, image, act));
        // The provider's createDocument adds " (1)" to a taken name. A single .txt therefore shows
        // that the second save overwrote the first sidecar rather than making a new one.
        assertEquals(1, picked.list((d, n) -> n.endsWith(".txt")).length);
    }
}
