/*
 * Tests the settings screen end to end: it is opened from the main menu as a user would, settings
 * are changed and saved with the function button, and the test then checks ControllerSettings and
 * the screens that read those settings. The storage tests call ControllerStorage directly, since
 * both answers in the change dialog end the process, and let a failing copy run in the background.
 * The billing tests check the free category limit before and after a purchase message. Dialog
 * fragments are found by tag after the looper is drained, and alerts through the latest shadow
 * alert dialog.
 */
package com.zalveto.photonotes.asettings;

import static com.zalveto.photonotes.asearch.SearchTest.clickText;
import static com.zalveto.photonotes.asearch.SearchTest.idle;
import static com.zalveto.photonotes.controller.fileutil.ControllerStorage.StorageType.*;
import static com.zalveto.photonotes.controller.fileutil.ControllerStorage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.*;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.*;
import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.anote.ActivityNote;
import com.zalveto.photonotes.controller.*;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.List;

public class SettingsTest extends AppTestCase {

    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The intent Settings was started with, kept so the language test can hand the settings result
     * back to the main screen for that same request.
     */
    Intent request;

    /** Main menu -> Settings, as the user opens it. */
    ActivitySettings openSettings(MainActivity main) {
        click(main, R.id.ib_dots);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(3)); // "Settings"
        // Settings is started for a result; the same intent builds the settings activity under
        // test.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivitySettings.class, request).setup().get();
    }

    /**
     * Drains the looper first, because a shown DialogFragment has a view only once its transaction
     * has run; if no fragment has the tag, this throws.
     */
    static View dialog(AppCompatActivity a, String tag) {
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void check(Activity a, int id, boolean on) {
        ((CheckBox) a.findViewById(id)).setChecked(on);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    int newCategory(String name) {
        return DatabaseAdapter.getInstance(ctx).insertCategory(name, null, "ca", -1);
    }

    /** The free version's whole allowance. */
    MainActivity launchWithFiveCategories() {
        // After these five, New category on the main screen asks to open settings unless the limit
        // has been lifted.
        for (int i = 0; i < 5; i++)
            newCategory("Cat " + i);
        return AppLauncher.launch();
    }

    @Test
    public void sortAndColoursBecomeTheNewCategoryDefaults() {
        MainActivity main = AppLauncher.launch();
        ActivitySettings s = openSettings(main);
        clickText(s.getWindow().getDecorView(), "Change");
        View d = dialog(s, "dlg_sort_by");
        d.findViewById(R.id.rbt).performClick();
        d.findViewById(R.id.rbd).performClick();
        d.findViewById(R.id.bOk).performClick();
        assertEquals("Title, descending", text(s, R.id.tv_sortmode));
        assertEquals("v1.0.84", text(s, R.id.tv_version));
        click(s, R.id.ib_note_color);
        dialog(s, "dlg_color_picker").findViewById(R.id.ib0).performClick();
        dialog(s, "dlg_color_picker").findViewById(R.id.bOk).performClick();
        click(s, R.id.ib_cat_color);
        dialog(s, "dlg_color_picker").findViewById(R.id.ib3).performClick();
        dialog(s, "dlg_color_picker").findViewById(R.id.bOk).performClick();
        click(s, R.id.ib_func);
        // Saving finishes the settings screen.
        assertTrue(s.isFinishing());
        assertEquals("#990000", new ControllerSettings(ctx).getDefNoteColor());

        click(main, R.id.bNewCat);
        View name = dialog(main, "dlg_categ_name");
        ((EditText) name.findViewById(R.id.etName)).setText("Trips");
        name.findViewById(R.id.bOk).performClick();
        // Creating the category opens its screen, and the new id is read from that intent.
        int id = shadowOf(main).getNextStartedActivity().getIntExtra("categoryid", -1);
        Category trips = DatabaseAdapter.getInstance(ctx).getCategoryById(id);
        assertEquals("#00802b", trips.color);
        assertEquals("td", trips.sortby);
    }

    @Test
    public void resizeShrinksTheNextNotePhoto() throws Exception {
        ActivitySettings s = openSettings(AppLauncher.launch());
        check(s, R.id.cb_resize, true);
        ((SeekBar) s.findViewById(R.id.resizeSeekBar)).setProgress(50);
        assertEquals("50%", text(s, R.id.tv_prc));
        click(s, R.id.ib_func);

        // a new note, as the category screen's New note button opens it
        Intent intent = new Intent(ctx, ActivityNote.class).putExtra("noteid", -1).putExtra("categoryid", newCategory("Trips"));
        ActivityNote note = Robolectric.buildActivity(ActivityNote.class, intent).setup().get();
        clickText(note.getWindow().getDecorView(), "Add");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bGallery).performClick();
        // the gallery answers; Robolectric's MediaStore.getBitmap reads every Uri as 100 x 100
        File photo = new File(ctx.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(note).receiveResult(shadowOf(note).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        idle();
        // The new note is the last one created; its single image is measured with
        // inJustDecodeBounds, which reads the size without decoding the pixels.
        int noteId = DatabaseAdapter.getInstance(ctx).getLastCreatedNote().id;
        List<String> paths = ControllerFiles.getPathsForNote(ctx, noteId, false);
        assertEquals(1, paths.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), size);
        assertEquals(50, size.outWidth);
        assertEquals(50, size.outHeight);
    }

    /** The colour the main screen is drawn on. */
    static int background(MainActivity main) {
        // The first child of the content frame is the layout root, whose background is a plain
        // colour drawable.
        return ((ColorDrawable) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
    }

    @Test
    @Config(qualifiers = "night")
    public void pdfResizeOpenLastDarkAndFontAreSavedAndUsed() {
        int cat = newCategory("Trips");
        MainActivity main = AppLauncher.launch();
        assertEquals(0xFF121212, background(main)); // the device is dark
        ActivitySettings s = openSettings(main);
        check(s, R.id.cb_showResizePdf, true);
        check(s, R.id.cb_openLast, true);
        check(s, R.id.cb_disableDarkMode, true);
        type(s, R.id.atv_pdf_font, "16");
        click(s, R.id.ib_func);
        ControllerSettings cs = new ControllerSettings(ctx);
        assertTrue(cs.getShowResizePdf());
        assertEquals(16, cs.getPdfFontSize());

        cs.setLastOpenedItem(cat, true, ctx); // as the category screen records itself
        main = AppLauncher.launch();
        assertEquals(0xFFF4F4F0, background(main));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), open.getComponent().getClassName());
        assertEquals(cat, open.getIntExtra("categoryid", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Restores the process-wide night mode, so later tests are not left in day mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void resizeZeroOrOffAndABadFontAreStoredAsTheCodeSays() {
        new ControllerSettings(ctx).setPdfFontSize(16, ctx);
        MainActivity main = AppLauncher.launch();
        ActivitySettings s = openSettings(main);
        check(s, R.id.cb_resize, true);
        ((SeekBar) s.findViewById(R.id.resizeSeekBar)).setProgress(0);
        type(s, R.id.atv_pdf_font, "big");
        click(s, R.id.ib_func);
        ControllerSettings cs = new ControllerSettings(ctx);
        assertEquals(1, cs.getDefResize());
        assertEquals(12, cs.getPdfFontSize());

        s = openSettings(main);
        assertEquals("1%", text(s, R.id.tv_prc));
        check(s, R.id.cb_resize, false);
        click(s, R.id.ib_func);
        assertEquals(100, new ControllerSettings(ctx).getDefResize());
    }

    @Test
    public void languageRecreatesMainInTheNewLocaleAndBackDiscards() {
        newCategory("Trips");
        // started as AppLauncher.launch does, keeping the controller that recreate() goes through
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivitySettings s = openSettings(main.get());
        ((Spinner) s.findViewById(R.id.sp_lang)).setSelection(2);
        click(s, R.id.ib_Back);
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        assertEquals("", new ControllerSettings(ctx).getLanguage());

        s = openSettings(main.get());
        ((Spinner) s.findViewById(R.id.sp_lang)).setSelection(2); // Portuguese
        click(s, R.id.ib_func);
        assertEquals("pt", shadowOf(s).getResultIntent().getStringExtra("locale"));
        MainActivity before = main.get();
        // The result goes back under the original request, so the main screen handles it as the
        // answer to opening Settings.
        shadowOf(before).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle();
        MainActivity pt = main.get();
        // recreate() yields a new activity instance through the same controller.
        assertNotSame(before, pt);
        assertEquals("pt", pt.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Categorias", text(pt, R.id.tv_header));
        assertEquals("Nova categoria", text(pt, R.id.bNewCat));

        // the row menu's items are told apart by their titles, here the Portuguese ones
        RecyclerView rows = pt.findViewById(R.id.recylerView);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_dots).performClick();
        idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (menu.getMenu().getItem(i).getTitle().toString().equals("Renomear"))
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
        assertNotNull(dialog(pt, "dlg_categ_name"));
    }

    @Test
    public void changedStorageAsksFirstAndControllerStoragePicksTheFolders() {
        ActivitySettings s = openSettings(AppLauncher.launch());
        ((Spinner) s.findViewById(R.id.sp_storage)).setSelection(1);
        click(s, R.id.ib_func);
        assertEquals(s.getString(R.string.txt_data_storage_changed), alertMessage());
        assertFalse(s.isFinishing());

        // both answers end the process, so the folders they switch to are checked here
        File files = ctx.getFilesDir(), ext = new File(ctx.getExternalFilesDir(null), "Photo Notes Plus");
        assertEquals(files, getStorageFile(ctx, STORAGE_TYPE_PNP_DIR, "Internal"));
        assertEquals(ctx.getDatabasePath("database.db"), getStorageFile(ctx, STORAGE_TYPE_DB_MAIN_FILE, "Internal"));
        assertEquals(ext, getStorageFile(ctx, STORAGE_TYPE_PNP_DIR, "External"));
        assertTrue(ext.isDirectory());
        assertEquals(new File(ext, "database.db"), getStorageFile(ctx, STORAGE_TYPE_DB_MAIN_FILE, "External"));
        // Once the external name is stored, the selected index is 1, and with a null name the
        // images folder resolves under the external folder.
        setSelectedStorageName(ctx, s.getString(R.string.txt_external));
        assertEquals(1, getIndexOfSelectedStorageOption(ctx));
        assertEquals(new File(ext, "images"), getStorageFile(ctx, STORAGE_TYPE_IMAGES_DIR, null));
        // a volume no longer there falls back to internal storage, which is then stored
        assertEquals(files, getStorageFile(ctx, STORAGE_TYPE_PNP_DIR, "Lost card"));
        assertEquals(0, getIndexOfSelectedStorageOption(ctx));
    }

    @Test
    public void storageCopyRunsBehindItsProgressAndAFailedCopyKeepsTheOldStorage() throws Exception {
        ActivitySettings s = openSettings(AppLauncher.launch());
        // a photo whose file is gone: its copy fails
        java.nio.file.Files.createSymbolicLink(new File(ctx.getFilesDir(), "gone.png").toPath(), new File("/gone.png").toPath());
        ((Spinner) s.findViewById(R.id.sp_storage)).setSelection(1);
        click(s, R.id.ib_func);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the Yes button's answer
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.txt_copying_files), shadowOf(progress).getTitle());
        assertTrue(progress.isShowing()); // the screen stays live while the files are copied
        // Up to 500 rounds of 10 ms for the copy to end and the progress dialog to close.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(progress.isShowing());
        assertEquals(s.getString(R.string.txt_couldnt_copy_files), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        assertEquals(0, getIndexOfSelectedStorageOption(ctx));
    }

    @Test
    public void buyingAnswersUnpaidAndTheFreeLimitStays() throws Exception {
        MainActivity main = launchWithFiveCategories();
        ActivitySettings s = openSettings(main);
        clickText(s.getWindow().getDecorView(), "Buy");
        // Waits, up to about three seconds, while the latest dialog is still the screen's own
        // progress dialog.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == s.progressDialog; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(s.progressDialog.isShowing());
        assertEquals(s.getString(R.string.txt_billing_err) + "3", alertMessage());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_unlim_categ).getVisibility());

        click(main, R.id.bNewCat);
        assertEquals(s.getString(R.string.txt_open_settings), alertMessage());
    }

    @Test
    public void aDeliveredPurchaseHidesTheRowAndLiftsTheLimit() throws Exception {
        MainActivity main = launchWithFiveCategories();
        ActivitySettings s = openSettings(main);
        // the billing client answers off the UI thread
        Thread billing = new Thread(() -> s.onMessage("Purchased", "unlimited_categories"));
        billing.start();
        // join() ensures the message has been handled on its thread before idle() runs whatever it
        // posted to the main looper.
        billing.join();
        idle();
        assertEquals(s.getString(R.string.txt_now_create_unlim), alertMessage());
        assertEquals(View.GONE, s.findViewById(R.id.ll_unlim_categ).getVisibility());

        click(main, R.id.bNewCat);
        assertNotNull(dialog(main, "dlg_categ_name"));
    }
}
