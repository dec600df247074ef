/*
 * Drives the photo viewer through Robolectric over three files in one note's images folder: two
 * JPEGs with a red left half and a blue right half, and a copy of the first saved under a .gif
 * name. Each test opens the viewer at a position through open(), reaches pages through the pager's
 * inner RecyclerView and menu actions through the latest popup menu, then checks the result on
 * disk by decoding the files again or reading their stored descriptions. After each action idle()
 * drains the main looper, so posted work has run before anything is asserted. Setup clears the
 * shared image clipboard, so an earlier test cannot leave an image there.
 */
package com.zalveto.photonotes.aphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.canhub.cropper.CropImageView;
import com.zalveto.photonotes.AppTestCase;
import com.zalveto.photonotes.FakeMediaStore;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ImageClipboard;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Note;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import doodle.DoodleActivity;

/**
 * The photo viewer as a note's thumbnail opens it (ThumbnailViewHolder's "items" and "position"
 * extras), over real JPEG files in a note's images folder.
 */
public class ActivityPhotoTest extends AppTestCase {

    Context ctx;
    Note note;
    /**
     * a is a 40 x 20 JPEG and b a 120 x 60 one; gif holds a's bytes under a .gif name, so only its
     * extension sets it apart.
     */
    File a, b, gif;
    /**
     * Set by open(), and kept so a test can pause and resume that same activity.
     */
    ActivityController<ActivityPhoto> controller;

    /**
     * Runs before every test: makes a category and a note in the database, then writes the three
     * files into that note's images folder, so each test starts from the same images.
     */
    @Before
    public void makeNoteWithImages() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        DatabaseAdapter db = DatabaseAdapter.getInstance(ctx);
        Note n = new Note();
        n.categoryId = db.insertCategory("Trip", null, null, -1);
        n.text = "beach";
        note = db.insertNote(n);
        String dir = ControllerFiles.getNoteImagesDir(ctx, note.id);
        a = jpeg(new File(dir, "img_1.jpg"), 40, 20);
        b = jpeg(new File(dir, "img_2.jpg"), 120, 60);
        gif = new File(dir, "img_3.gif");
        // At position 2 the tests expect this file to be shown and handled differently from the
        // two JPEGs.
        ControllerFiles.copyFile(a, gif);
        ImageClipboard.getInstance().clear();
    }

    /** Left half red, right half blue, so turns show in the pixels. */
    static File jpeg(File f, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        // Only columns with x < w / 2 turn red; for a 40 x 20 image that is columns 0 to 19, and
        // columns 20 to 39 stay blue.
        for (int x = 0; x < w / 2; x++)
            for (int y = 0; y < h; y++)
                bmp.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100 keeps the colours close to pure red and blue, so the thresholds in
            // reddish() still hold after JPEG compression.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    /**
     * Runs every task queued on the main looper, so work the activity has posted is finished
     * before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the viewer as a tapped thumbnail would: the three paths joined by Util.listToString
     * as "items", and the index of the tapped one as "position". setup() takes the activity
     * through create, start and resume before the looper is drained.
     */
    ActivityPhoto open(int position) {
        Intent intent = new Intent(ctx, ActivityPhoto.class);
        intent.putExtra("items", Util.listToString(Arrays.asList(a.getPath(), b.getPath(), gif.getPath())));
        intent.putExtra("position", position);
        controller = Robolectric.buildActivity(ActivityPhoto.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * ViewPager2 keeps its pages in a RecyclerView, its first child, so a page's views are found
     * through the view holder at that adapter position; if that page is not laid out the holder is
     * null and this throws.
     */
    static View page(ActivityPhoto act, int position) {
        ViewPager2 pager = act.findViewById(R.id.viewPager2);
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the overflow popup from the dots button and fires each item whose title equals the
     * given string resource, so the tests do not depend on item order or ids; if no title matches,
     * nothing is fired.
     */
    static void menu(ActivityPhoto act, int title) {
        act.findViewById(R.id.ib_dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(act.getString(title)))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        idle();
    }

    static Bitmap decode(File f) {
        return BitmapFactory.decodeFile(f.getPath());
    }

    /**
     * Loose bounds, red above 200 and blue below 60, because JPEG compression blurs pure red a
     * little.
     */
    static boolean reddish(int c) {
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    /**
     * Position 1 is b, whose description is set before opening, so the pager must start there and
     * show that text in the caption. Moving to position 2, the .gif file, swaps the zoomable photo
     * view for the plain image view.
     */
    @Test
    public void pagesStartAtTappedImageWithItsDescription() {
        ControllerFiles.setImageDescription(ctx, b.getPath(), "Sunset");
        ActivityPhoto act = open(1);
        ViewPager2 pager = act.findViewById(R.id.viewPager2);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        TextView descr = page(act, 1).findViewById(R.id.text_view);
        assertEquals(View.VISIBLE, descr.getVisibility());
        assertEquals("Sunset", descr.getText().toString());
        assertEquals(View.VISIBLE, page(act, 1).findViewById(R.id.photo_view).getVisibility());

        // Passing false skips the scroll animation, so the page changes at once.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(View.VISIBLE, page(act, 2).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, page(act, 2).findViewById(R.id.photo_view).getVisibility());
    }

    /**
     * The function button opens the description dialog twice. The first time, back with changed
     * text brings up a confirmation whose No leaves the file with no description; the second time,
     * OK writes non-ASCII text both to the file and to the page caption.
     */
    @Test
    public void descriptionDialogWritesExifAndCaption() {
        ActivityPhoto act = open(0);
        act.findViewById(R.id.ib_func).performClick();
        idle();
        DlgImgDescr dlg = (DlgImgDescr) act.getSupportFragmentManager().findFragmentByTag("dlg_img_descr");
        EditText et = dlg.getView().findViewById(R.id.etName);
        // back with changed text asks first; No leaves the file as it was
        et.setText("Not this");
        dlg.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(ControllerFiles.getImageDescription(a));

        act.findViewById(R.id.ib_func).performClick();
        idle();
        dlg = (DlgImgDescr) act.getSupportFragmentManager().findFragmentByTag("dlg_img_descr");
        et = dlg.getView().findViewById(R.id.etName);
        // Letters outside ASCII check that the text comes back unchanged after being written to
        // the file and read from it.
        et.setText("Ünïcode ж note");
        dlg.getView().findViewById(R.id.bOk).performClick();
        idle();
        assertEquals("Ünïcode ж note", ControllerFiles.getImageDescription(a));
        assertEquals("Ünïcode ж note", ((TextView) page(act, 0).findViewById(R.id.text_view)).getText().toString());
    }

    /**
     * For the .gif item the function button shows an alert with the not-supported message, and no
     * description dialog fragment is added.
     */
    @Test
    public void gifGetsNoDescriptionDialog() {
        ActivityPhoto act = open(2);
        act.findViewById(R.id.ib_func).performClick();
        idle();
        assertNull(act.getSupportFragmentManager().findFragmentByTag("dlg_img_descr"));
        assertEquals(act.getString(R.string.txt_descr_not_supported),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void shareSendsTheImageThroughMediaStore() {
        // Registers the fake provider under the MediaStore authority before the viewer opens, so
        // the share action's insert lands in FakeMediaStore and its file can be read back by id.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        ActivityPhoto act = open(1);
        menu(act, R.string.txt_share);
        // The activity started is a chooser, and the send intent itself travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The id at the end of the shared Uri indexes FakeMediaStore.files; a width of 120 shows
        // the shared file is b, not the 40-pixel-wide a.
        assertEquals(120, decode(FakeMediaStore.files.get((int) ContentUris.parseId(shared))).getWidth());
    }

    @Test
    public void saveAsWritesTheFileBytesToTheCreatedDocument() throws Exception {
        ControllerFiles.setImageDescription(ctx, a.getPath(), "kept");
        ActivityPhoto act = open(0);
        menu(act, R.string.txt_save_as);
        // The menu item only asks for a document to be created; the copy happens once the result
        // comes back with the picked Uri, here a file in the cache folder.
        Intent asked = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.getAction());
        assertEquals("image/jpeg", asked.getType());
        File doc = new File(ctx.getCacheDir(), "picked.jpg");
        shadowOf(act).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        // The bytes match exactly, so the file is copied as it is and the description stored
        // inside it comes along, as the next line checks.
        assertArrayEquals(ControllerFiles.getFileBytes(a), ControllerFiles.getFileBytes(doc));
        assertEquals("kept", ControllerFiles.getImageDescription(doc));
    }

    /**
     * a is 40 x 20 with red on the left. One clockwise turn gives 20 x 40 with red on top, so
     * pixel (10, 5) in the upper half is red. A second turn gives 40 x 20 again with red on the
     * right, so (35, 10) is red. The description must survive both rewrites of the file.
     */
    @Test
    public void rotateTurnsNinetyDegreesPerPressAndKeepsDescription() {
        ControllerFiles.setImageDescription(ctx, a.getPath(), "Left is red");
        ActivityPhoto act = open(0);
        menu(act, R.string.txt_rotate);
        Bitmap once = decode(a);
        assertEquals(20, once.getWidth());
        assertEquals(40, once.getHeight());
        assertTrue(reddish(once.getPixel(10, 5)));       // clockwise: the red left half is on top

        menu(act, R.string.txt_rotate);
        Bitmap twice = decode(a);
        assertEquals(40, twice.getWidth());
        assertEquals(20, twice.getHeight());
        assertTrue(reddish(twice.getPixel(35, 10)));     // 180 degrees: red on the right
        assertEquals("Left is red", ControllerFiles.getImageDescription(a));
        assertEquals("Left is red", ((TextView) page(act, 0).findViewById(R.id.text_view)).getText().toString());
    }

    /**
     * Edit starts the doodle editor with b's path and a save path. The test plays the editor by
     * writing a green 120 x 60 JPEG with no description to that save path and returning RESULT_OK.
     * The viewer must then show the green picture and keep b's old description.
     */
    @Test
    public void editOpensDoodleOnImageThenShowsTheEditWithItsDescription() throws Exception {
        ControllerFiles.setImageDescription(ctx, b.getPath(), "Before doodle");
        ActivityPhoto act = open(1);
        menu(act, R.string.txt_edit);
        Intent asked = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(DoodleActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(b.getPath(), asked.getStringExtra("doodle_image_path"));

        // the editor saves its picture, which carries no description, where the app asked
        controller.pause();
        Bitmap edited = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(asked.getStringExtra("doodle_save_path"))) {
            edited.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(act).receiveResult(asked, Activity.RESULT_OK, null);
        controller.resume();
        idle();

        assertEquals("Before doodle", ControllerFiles.getImageDescription(b));
        assertEquals("Before doodle", ((TextView) page(act, 1).findViewById(R.id.text_view)).getText().toString());
        ImageView shown = page(act, 1).findViewById(R.id.photo_view);
        // Polls up to 500 times, 10 ms apart, so about five seconds, until the photo view has a
        // drawable.
        for (int i = 0; i < 500 && shown.getDrawable() == null; i++) {
            Thread.sleep(10); // Glide decodes on its own threads
            idle();
        }
        // Pixel (2, 2) lies in a corner; green above 200 with red below 60 shows the edited
        // picture replaced the red and blue one.
        int c = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(2, 2);
        assertTrue(Color.green(c) > 200 && Color.red(c) < 60);
    }

    /**
     * In crop mode the dots button acts as a cross that cancels and the function button as a check
     * that saves. After the cancelled crop b is still 120 wide. The saved rectangle from (60, 10)
     * to (120, 50) is 60 x 40 and lies in the blue right half, so the cropped image is blue.
     */
    @Test
    public void cropSavesTheCropOnCheckAndCrossCancels() {
        ActivityPhoto act = open(1);
        CropImageView crop = act.findViewById(R.id.cropImageView);
        menu(act, R.string.txt_crop);
        assertEquals(View.VISIBLE, crop.getVisibility());
        crop.setCropRect(new Rect(0, 0, 60, 40));
        act.findViewById(R.id.ib_dots).performClick();   // the cross
        idle();
        assertEquals(View.GONE, crop.getVisibility());
        assertEquals(120, decode(b).getWidth());

        menu(act, R.string.txt_crop);
        crop.setCropRect(new Rect(60, 10, 120, 50));
        // Lets any work queued by setting the crop rectangle run before the check is pressed.
        idle();
        act.findViewById(R.id.ib_func).performClick();   // the check
        idle();
        assertEquals(View.GONE, crop.getVisibility());
        Bitmap cropped = decode(b);
        assertEquals(60, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertTrue(Color.blue(cropped.getPixel(5, 20)) > 200);
    }

    /**
     * Set as cover stores b's path as the note's cover, and afterwards the path list for the note
     * with true as the last argument holds only b.
     */
    @Test
    public void setAsCoverMakesItTheNotesFirstImage() {
        ActivityPhoto act = open(1);
        menu(act, R.string.txt_set_as_cover);
        assertEquals(b.getPath(), DatabaseAdapter.getInstance(ctx).getNote(note.id).cover);
        assertEquals(Arrays.asList(b.getPath()), ControllerFiles.getPathsForNote(ctx, note.id, true));
    }

    /**
     * Copy puts the current image on the shared clipboard; 120 x 60 tells it apart from a.
     */
    @Test
    public void copyPutsTheImageOnTheClipboard() {
        ActivityPhoto act = open(1);
        menu(act, R.string.txt_copy);
        assertTrue(ImageClipboard.getInstance().hasImage());
        assertEquals(120, ImageClipboard.getInstance().pasteImage().getWidth());
        assertEquals(60, ImageClipboard.getInstance().pasteImage().getHeight());
    }
}
