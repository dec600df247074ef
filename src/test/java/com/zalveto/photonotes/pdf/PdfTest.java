package com.zalveto.photonotes.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.AppTestCase;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.aexportpdf.ActivityExportPdf;
import com.zalveto.photonotes.anote.ActivityNote;
import com.zalveto.photonotes.anote.ControllerNote;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Note;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Saving and sharing notes and categories as PDF, through the dots menus as the app joins them.
 * The picker and the share target are played here; the written files are read back.
 */
public class PdfTest extends AppTestCase {

    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The workers run on a real background thread that the tests can wait for.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        background.shutdownNow();
        ControllerNote.maxSizeSaveAsPdf = -1;
        ControllerNote.noteIdSaveAsPdf = -1;
        ControllerCategory.catIdSaveAsPdf = -1;
    }

    @Test
    public void noteScreenSavesResizedPdfInCustomPhotoOrder() throws Exception {
        new ControllerSettings(ctx).setShowResizePdf(true, ctx);
        int cat = category("Trip", "ud");
        Note note = note(cat, "Hello PDF");
        String wide = image(note.id, 300, 200, "A caption under the picture");
        String tall = image(note.id, 100, 400, null);
        note.customSort = tall + "," + wide;
        DatabaseAdapter.getInstance(ctx).updateNote(note);
        ActivityNote act = openNote(note);

        act.findViewById(R.id.ib_dots).performClick();
        chooseMenu("Save as PDF");
        answerResizeDialog(act, "150");
        List<int[]> pages = pdfPages(pickPdfAndWait(act, ControllerNote.SAVE_AS_PDF_RESULT));

        assertEquals(3, pages.size());
        assertEquals(595, pages.get(0)[0]);
        // 100x400 capped to 37x150, then 300x200 capped to 150x100 with its caption below.
        assertArrayEquals(new int[]{137, 250}, pages.get(1));
        assertEquals(250, pages.get(2)[0]);
        assertTrue(pages.get(2)[1] > 200 + 20);
    }

    @Test
    public void categoryRowSavesNoteAtFullSizeWithoutDialog() throws Exception {
        int cat = category("Home", "ud");
        Note note = note(cat, "Row note");
        image(note.id, 120, 80, null);
        // A limit left from an earlier save must not carry over.
        ControllerNote.maxSizeSaveAsPdf = 50;
        ActivityCategory act = openCategory(cat);

        RecyclerView list = act.findViewById(R.id.recylerView);
        list.getChildAt(0).findViewById(R.id.ib_dots).performClick();
        chooseMenu("Save as PDF");
        assertNull(act.getSupportFragmentManager().findFragmentByTag("dlg_resize_pdf"));
        List<int[]> pages = pdfPages(pickPdfAndWait(act, ControllerNote.SAVE_AS_PDF_RESULT));

        assertEquals(2, pages.size());
        assertArrayEquals(new int[]{220, 180}, pages.get(1));
    }

    @Test
    public void savedNotePdfClosesTheChosenDocument() throws Exception {
        ActivityNote act = openNote(note(category("Closed", "ud"), "Closed"));
        act.findViewById(R.id.ib_dots).performClick();
        chooseMenu("Save as PDF");
        Uri picked = Uri.parse("content://documents/picked.pdf");
        boolean[] closed = {false};
        shadowOf(act.getContentResolver()).registerOutputStream(picked, new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        finishWork();
        assertTrue(closed[0]);
    }

    @Test
    public void shareAsPdfSendsFileProviderUriThroughChooser() throws Exception {
        int cat = category("Share", "ud");
        Note note = note(cat, "Shared text");
        image(note.id, 40, 30, null);
        ActivityNote act = openNote(note);

        act.findViewById(R.id.ib_dots).performClick();
        chooseMenu("Share as PDF");
        finishWork();

        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zalveto.photonotes.fileprovider", uri.getAuthority());
        File shared = new File(new File(act.getExternalCacheDir(), "PhotoNotesPlus Share"), uri.getLastPathSegment());
        assertEquals(2, pdfPages(shared).size());
    }

    @Test
    public void categoryMenuOpensExportScreenThatWritesSortedPdf() throws Exception {
        new ControllerSettings(ctx).setShowResizePdf(true, ctx);
        int cat = category("Garden", "ta");
        Note later = note(cat, "b note");
        image(later.id, 120, 80, null);
        note(cat, "a note\nline 2\nline 3");
        ActivityCategory act = openCategory(cat);

        act.findViewById(R.id.ib_dots).performClick();
        chooseMenu("Save as PDF");
        answerResizeDialog(act, null);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivityExportPdf.class.getName(), open.getComponent().getClassName());
        ActivityExportPdf export = Robolectric.buildActivity(ActivityExportPdf.class, open).setup().get();
        assertEquals("Export to PDF", text(export, R.id.tv_header));
        EditText size = export.findViewById(R.id.et_fontSize);
        assertEquals("12", size.getText().toString());
        size.setText("30");
        export.findViewById(R.id.btn_export).performClick();
        assertEquals("Garden.pdf", shadowOf(export).peekNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TITLE));
        List<int[]> pages = pdfPages(pickPdfAndWait(export, 1));

        assertEquals(30, new ControllerSettings(ctx).getFontSizeActExportPdf());
        assertEquals("Done", text(export, R.id.tv_progress));
        assertEquals(View.GONE, export.findViewById(R.id.tv_err).getVisibility());
        // Sorted by title: the three-line "a note" page comes before "b note" and its image.
        assertEquals(3, pages.size());
        assertTrue(pages.get(0)[1] > pages.get(1)[1]);
        assertArrayEquals(new int[]{220, 180}, pages.get(2));
    }

    @Test
    public void exportScreenKeepsStoredFontSizeAndListsImageErrors() throws Exception {
        new ControllerSettings(ctx).setFontSizeActivityExportPdf(16, ctx);
        int cat = category("Broken", "ud");
        Note note = note(cat, "");
        image(note.id, 50, 50, null);
        Files.write(new File(ControllerFiles.getNoteImagesDir(ctx, note.id), "img_9.png").toPath(), "no image".getBytes());
        Intent intent = new Intent(ctx, ActivityExportPdf.class).putExtra("categoryid", cat);
        ActivityExportPdf export = Robolectric.buildActivity(ActivityExportPdf.class, intent).setup().get();

        List<Thread> updaters = new ArrayList<>();
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { updaters.add(Thread.currentThread()); }
        };
        ((TextView) export.findViewById(R.id.tv_err)).addTextChangedListener(watcher);
        ((TextView) export.findViewById(R.id.tv_progress)).addTextChangedListener(watcher);
        EditText size = export.findViewById(R.id.et_fontSize);
        size.setText("");
        export.findViewById(R.id.btn_export).performClick();
        assertEquals("16", size.getText().toString());
        assertEquals(16, new ControllerSettings(ctx).getFontSizeActExportPdf());
        List<int[]> pages = pdfPages(pickPdfAndWait(export, 1));

        // The unreadable file is reported from the worker thread and skipped; the screen shows
        // progress and errors on the UI thread only.
        for (Thread updater : updaters)
            assertEquals(Looper.getMainLooper().getThread(), updater);
        assertEquals(View.VISIBLE, export.findViewById(R.id.tv_err).getVisibility());
        assertTrue(text(export, R.id.tv_err).startsWith("Error:"));
        assertEquals("Done", text(export, R.id.tv_progress));
        assertEquals(1, pages.size());
        assertArrayEquals(new int[]{150, 150}, pages.get(0));
    }

    @Test
    public void categoryPdfResultWritesEmptyCategory() throws Exception {
        int cat = category("Empty", "ud");
        ActivityCategory act = openCategory(cat);

        ControllerCategory.catIdSaveAsPdf = cat;
        act.startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).setType("application/pdf"), ControllerCategory.SAVE_AS_PDF_RESULT);
        assertEquals(0, pdfPages(pickPdfAndWait(act, ControllerCategory.SAVE_AS_PDF_RESULT)).size());
    }

    private int category(String name, String sortby) {
        return DatabaseAdapter.getInstance(ctx).insertCategory(name, "#FF1E5A8C", sortby, -1);
    }

    private Note note(int cat, String text) {
        Note note = new Note();
        note.categoryId = cat;
        note.text = text;
        return DatabaseAdapter.getInstance(ctx).insertNote(note);
    }

    /** Saves a w x h image into the note as the app does and returns its file name. */
    private String image(int noteId, int w, int h, String description) throws Exception {
        Thread.sleep(2); // the file name carries the millisecond
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        assertTrue(ControllerFiles.saveBitmapToFile(ctx, bitmap, noteId, description));
        ArrayList<String> paths = ControllerFiles.getPathsForNote(ctx, noteId, false);
        return new File(paths.get(paths.size() - 1)).getName();
    }

    private ActivityNote openNote(Note note) {
        Intent intent = new Intent(ctx, ActivityNote.class).putExtra("noteid", note.id).putExtra("categoryid", note.categoryId);
        return Robolectric.buildActivity(ActivityNote.class, intent).setup().get();
    }

    private ActivityCategory openCategory(int cat) {
        Intent intent = new Intent(ctx, ActivityCategory.class).putExtra("categoryid", cat);
        return Robolectric.buildActivity(ActivityCategory.class, intent).setup().get();
    }

    private void chooseMenu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** Answers DlgResizePdf: a max size, or null to keep the original size. */
    private void answerResizeDialog(AppCompatActivity act, String maxSize) {
        View dlg = act.getSupportFragmentManager().findFragmentByTag("dlg_resize_pdf").getView();
        ((RadioButton) dlg.findViewById(maxSize != null ? R.id.rb_resize : R.id.rb_orig)).setChecked(true);
        if (maxSize != null)
            ((EditText) dlg.findViewById(R.id.et_max_size)).setText(maxSize);
        dlg.findViewById(R.id.bOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the create-document picker for the started request, then waits for the worker. */
    private File pickPdfAndWait(Activity act, int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.getAction());
        assertEquals("application/pdf", started.intent.getType());
        assertEquals(requestCode, started.requestCode);
        File file = new File(act.getCacheDir(), "picked.pdf");
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finishWork();
        return file;
    }

    private void finishWork() throws Exception {
        background.submit(() -> { }).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The pages of a written PDF as {width, height}, in order. */
    private static List<int[]> pdfPages(File file) throws Exception {
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        List<int[]> pages = new ArrayList<>();
        Matcher m = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(pdf);
        while (m.find())
            pages.add(new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))});
        return pages;
    }
}
