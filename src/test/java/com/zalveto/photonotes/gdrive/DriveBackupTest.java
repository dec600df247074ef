/*
 * Exercises Drive sign-in, backup and restore through ActivityDrive, opened from the main menu,
 * against LocalDriveServer, whose root URL is put in a system property before each test and
 * cleared after it. Tests sign in by answering the account request with a fixed account and switch
 * ViewPager2 tabs to reach the Backup and Restore fragments. They press those fragments' buttons
 * and then wait on the worker's progress dialog. Backups are checked by walking the server's items
 * down from the "Photo Notes Plus" folder under root. Restores are checked by reading the database
 * and the note files back.
 */
package com.zalveto.photonotes.gdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalveto.photonotes.AppLauncher;
import com.zalveto.photonotes.AppTestCase;
import com.zalveto.photonotes.MainActivity;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.anote.ControllerNote;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.gdrive.LocalDriveServer.Item;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.Note;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * Drive backup and restore as the main menu starts it, against the local Drive replacement. The
 * user's sign-in answer is played by the tests.
 */
public class DriveBackupTest extends AppTestCase {
    private LocalDriveServer drive;
    private Context ctx;
    private DatabaseAdapter db;
    /**
     * Kept so restoreTabStillImportsAfterRotation can recreate the same screen.
     */
    private ActivityController<ActivityDrive> driveScreen;

    @Before
    public void startDrive() throws Exception {
        drive = new LocalDriveServer();
        // Set before any screen opens, and cleared in stopDrive so it does not carry into later
        // tests.
        System.setProperty("photonotes.drive.rootUrl", drive.rootUrl());
        ctx = RuntimeEnvironment.getApplication();
        db = DatabaseAdapter.getInstance(ctx);
    }

    @After
    public void stopDrive() {
        System.clearProperty("photonotes.drive.rootUrl");
        drive.stop();
    }

    @Test
    public void signInCancelledFailedThenSignedInAndOut() {
        ActivityDrive act = openDrive();
        // Opening the screen starts a sign-in request on its own, so the first answer needs no
        // click.
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;

        shadowOf(act).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertSignedOut(act);

        // An answer without an account is a failed sign-in.
        act.findViewById(R.id.btn_signin).performClick();
        request = shadowOf(act).getNextStartedActivityForResult().intent;
        // RESULT_OK with an intent lacking KEY_ACCOUNT_NAME.
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle();
        assertSignedOut(act);

        act.findViewById(R.id.btn_signin).performClick();
        answerSignIn(act);
        assertEquals(ctx.getString(R.string.txt_signed_in_as) + "ann@example.com", text(act, R.id.tv_loggedin));
        assertEquals(View.GONE, act.findViewById(R.id.btn_signin).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_signout).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_tab2).getVisibility());
        TabLayout tabs = act.findViewById(R.id.tabLayout2);
        assertEquals("Backup", tabs.getTabAt(0).getText().toString());
        assertEquals("Restore", tabs.getTabAt(1).getText().toString());

        act.findViewById(R.id.btn_signout).performClick();
        idle();
        assertSignedOut(act);
    }

    @Test
    public void backupUploadsTreeAndSecondRunUpdatesInPlace() throws Exception {
        // Trip's contains an apostrophe, and Old is nested under Trip's.
        Category trips = category("Trip's", -1), work = category("Work", -1), old = category("Old", trips.id);
        Note rome = note(trips, "Rome\nday one"), paris = note(trips, "Paris"), memo = note(old, "memo"), task = note(work, "task");
        byte[] photo = image(rome, 200, 100);
        File audio = new File(ControllerFiles.getNoteAudioDir(ctx, task.id), "audio_1.3gp");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});

        ActivityDrive act = signedInDrive();
        ListView list = tab(act, 0).getView().findViewById(R.id.listView);
        // Only the two root categories are listed, both checked by default; Old travels inside
        // Trip's.
        assertEquals(2, list.getCount());
        assertEquals(2, list.getCheckedItemCount());
        backup(act, false);

        Item pnp = drive.children("root").get("Photo Notes Plus");
        Map<String, Item> cats = drive.children(pnp.id);
        assertEquals(2, cats.size());
        // Category and note folders on Drive are looked up by getDriveDirName, not by raw name.
        Map<String, Item> tripsDir = drive.children(cats.get(trips.getDriveDirName()).id);
        assertEquals("Trip's\n#FF336699\nua\n", content(tripsDir.get("category.txt")));
        // Four entries: category.txt plus the Rome, Paris and Old folders.
        assertEquals(4, tripsDir.size());
        Map<String, Item> romeDir = drive.children(tripsDir.get(rome.getDriveDirName()).id);
        assertEquals("#FF112233\nRome\nday one", content(romeDir.get("note.txt")));
        Item uploaded = romeDir.get("img_1.jpg");
        // Without resizing, the uploaded bytes equal the local JPEG exactly.
        assertArrayEquals(photo, uploaded.content);
        Map<String, Item> oldDir = drive.children(tripsDir.get(old.getDriveDirName()).id);
        assertEquals("memo", content(drive.children(oldDir.get(memo.getDriveDirName()).id).get("note.txt")).split("\n")[1]);
        Item sound = drive.children(drive.children(cats.get(work.getDriveDirName()).id).get(task.getDriveDirName()).id).get("audio_1.3gp");
        assertEquals("audio/3gpp", sound.mimeType);
        // The count of every item on the server, taken before the second run.
        int held = drive.items.size();

        // Second run, images resized to 50 px, after a note was deleted: its folder goes, the rest
        // is updated where it is.
        ControllerNote.deleteNote(ctx, paris.id);
        backup(act, true);
        // Two fewer items: the Paris folder and its note.txt; nothing else was added or removed.
        assertEquals(held - 2, drive.items.size());
        tripsDir = drive.children(cats.get(trips.getDriveDirName()).id);
        assertNull(tripsDir.get(paris.getDriveDirName()));
        // The same Item object shows the file was updated in place. Its content went from 200x100
        // to 50x25: the longer side becomes 50 and the aspect ratio is kept.
        assertSame(uploaded, drive.children(tripsDir.get(rome.getDriveDirName()).id).get("img_1.jpg"));
        Bitmap resized = BitmapFactory.decodeByteArray(uploaded.content, 0, uploaded.content.length);
        assertEquals(50, resized.getWidth());
        assertEquals(25, resized.getHeight());
    }

    @Test
    public void restoreIntoEmptyDatabase() throws Exception {
        Category trips = category("Trip's", -1), work = category("Work", -1), old = category("Old", trips.id);
        Note rome = note(trips, "Rome\nday one");
        note(old, "memo");
        note(work, "task");
        // Backed up without resizing, so the restored bytes must match these exactly.
        byte[] photo = image(rome, 40, 30);
        ActivityDrive act = signedInDrive();
        backup(act, false);

        for (Category c : db.getCategories()) {
            for (Note n : db.getNotes(c.id)) ControllerNote.deleteNote(ctx, n.id);
            db.deleteCategory(c.id);
        }

        Fragment restore = tab(act, 1);
        ListView list = getCategories(restore);
        // Restore lists the root categories found on Drive, all checked.
        assertEquals(2, list.getCount());
        assertEquals(2, list.getCheckedItemCount());
        restore.getView().findViewById(R.id.btn_start).performClick();
        awaitWorker();

        ArrayList<Category> roots = db.getCategories(-1);
        assertEquals(2, roots.size());
        Category trips2 = byName(roots, "Trip's");
        assertEquals("#FF336699", trips2.color);
        assertEquals("ua", trips2.sortby);
        Note rome2 = db.getNotes(trips2.id).get(0);
        assertEquals("Rome\nday one", rome2.text);
        assertEquals("#FF112233", rome2.getColor());
        ArrayList<String> images = ControllerFiles.getPathsForNote(ctx, rome2.id, false);
        assertEquals(1, images.size());
        assertArrayEquals(photo, Files.readAllBytes(new File(images.get(0)).toPath()));
        Category old2 = db.getCategories(trips2.id).get(0);
        assertEquals("Old", old2.name);
        assertEquals("memo", db.getNotes(old2.id).get(0).text);
        assertEquals("task", db.getNotes(byName(roots, "Work").id).get(0).text);
    }

    @Test
    public void restoreWithoutBackupThenStopsAtFreeLimit() throws Exception {
        // Four roots exist before the restore.
        for (String name : new String[]{"A", "B", "C", "D"}) category(name, -1);
        ActivityDrive act = signedInDrive();
        Fragment restore = tab(act, 1);
        getCategories(restore);
        // No backup folder exists yet, so the listing fails with a toast and the start button
        // stays hidden.
        assertEquals(error(R.string.txt_pnp_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, restore.getView().findViewById(R.id.btn_start).getVisibility());

        backup(act, false);
        assertEquals(4, getCategories(restore).getCheckedItemCount());
        restore.getView().findViewById(R.id.btn_start).performClick();
        awaitWorker();
        // 4 existing plus the restored categories stops at 5, followed by the purchase prompt.
        assertEquals(5, db.getCategoriesCount());
        assertEquals(error(R.string.txt_please_purchase), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreReportsUnreadNoteBeforeGoodOne() throws Exception {
        Category trips = category("Trip's", -1);
        note(trips, "Rome");
        note(trips, "Paris");
        ActivityDrive act = signedInDrive();
        backup(act, false);
        // The first note folder's note.txt is left empty on Drive; the second stays good.
        Item tripsDir = drive.children(drive.children("root").get("Photo Notes Plus").id).get(trips.getDriveDirName());
        // The map's iteration order decides which note folder is emptied; the test only needs one
        // of them broken.
        for (Item item : drive.items.values())
            if (item.parent.equals(tripsDir.id) && LocalDriveServer.FOLDER.equals(item.mimeType)) {
                drive.children(item.id).get("note.txt").content = new byte[0];
                break;
            }
        Fragment restore = tab(act, 1);
        getCategories(restore);
        restore.getView().findViewById(R.id.btn_start).performClick();
        awaitWorker();
        // The toast text is the error line followed by one more newline.
        assertEquals(error(R.string.txt_err_read_note) + "\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreTabStillImportsAfterRotation() throws Exception {
        category("Trip's", -1);
        ActivityDrive act = signedInDrive();
        backup(act, false);
        tab(act, 1);
        // Recreating the activity stands for rotation; the new activity asks for sign-in again,
        // which is answered next.
        act = driveScreen.recreate().get();
        answerSignIn(act);
        Fragment restore = tab(act, 1);
        assertEquals(View.VISIBLE, restore.getView().findViewById(R.id.btn_import).getVisibility());
        assertEquals(1, getCategories(restore).getCount());
    }

    // ---- helpers ----

    /** Main screen, header menu, Backup to Drive. */
    private ActivityDrive openDrive() {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.ib_dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = null;
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals("Backup to Drive")) item = popup.getMenu().getItem(i);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup takes the screen through its start-up lifecycle with the menu's intent.
        driveScreen = Robolectric.buildActivity(ActivityDrive.class, intent).setup();
        return driveScreen.get();
    }

    private ActivityDrive signedInDrive() {
        ActivityDrive act = openDrive();
        answerSignIn(act);
        return act;
    }

    /** The user picks the account ann@example.com. */
    private static void answerSignIn(ActivityDrive act) {
        ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        idle();
    }

    private static void assertSignedOut(ActivityDrive act) {
        assertEquals("Not signed in", text(act, R.id.tv_loggedin));
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_signin).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.btn_signout).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.ll_tab2).getVisibility());
    }

    /** Shows the tab and returns its fragment. */
    private static Fragment tab(ActivityDrive act, int position) {
        ((ViewPager2) act.findViewById(R.id.viewPager2)).setCurrentItem(position, false);
        idle();
        // FragmentStateAdapter tags each fragment "f" plus its item id.
        Fragment fragment = act.getSupportFragmentManager().findFragmentByTag("f" + act.tabAdapter2.getItemId(position));
        assertNotNull(fragment);
        return fragment;
    }

    /** Start on the backup tab, answering the resize dialog. */
    private static void backup(ActivityDrive act, boolean resizeTo50) throws Exception {
        // Reset so the null check at the end sees only toasts from this run.
        ShadowToast.reset();
        tab(act, 0).getView().findViewById(R.id.btn_start).performClick();
        idle();
        // The resize dialog is found by its fragment tag.
        DialogFragment dlg = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("dlg_resize_pdf");
        View view = dlg.getView();
        if (resizeTo50) {
            ((RadioButton) view.findViewById(R.id.rb_resize)).setChecked(true);
            ((TextView) view.findViewById(R.id.et_max_size)).setText("50");
        }
        view.findViewById(R.id.bOk).performClick();
        awaitWorker();
        // No toast at all means the worker reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static ListView getCategories(Fragment restore) throws Exception {
        restore.getView().findViewById(R.id.btn_import).performClick();
        awaitWorker();
        return restore.getView().findViewById(R.id.listView);
    }

    /** Lets the worker whose progress dialog is showing run to its end. */
    private static void awaitWorker() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits at most 60 seconds. Each pass idles the main looper by 100 ms and sleeps 5 ms,
        // giving a worker on another thread time to progress.
        long end = System.currentTimeMillis() + 60000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertFalse(progress.isShowing());
        // Runs anything posted while the dialog was closing.
        idle();
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock ahead 100 ms and runs the posts that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The toast of a worker's error message. */
    private String error(int message) {
        // Rebuilds a worker's error toast: the prefix string, the message and a newline.
        return ctx.getString(R.string.txt_error_space) + ctx.getString(message) + "\n";
    }

    private static String content(Item item) {
        return new String(item.content);
    }

    private static Category byName(ArrayList<Category> list, String name) {
        for (Category c : list) if (c.name.equals(name)) return c;
        throw new AssertionError(name);
    }

    private Category category(String name, int parentId) {
        return db.getCategoryById(db.insertCategory(name, "#FF336699", "ua", parentId));
    }

    private Note note(Category category, String text) {
        Note note = new Note();
        note.categoryId = category.id;
        note.text = text;
        note.setColor("#FF112233");
        return db.insertNote(note);
    }

    /** A JPEG in the note's images folder; its bytes. */
    private byte[] image(Note note, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The fixed name img_1.jpg is the name later looked up on Drive.
        File file = new File(ControllerFiles.getNoteImagesDir(ctx, note.id), "img_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Read after the stream closes, so the returned bytes equal the file that gets uploaded.
        return Files.readAllBytes(file.toPath());
    }
}
