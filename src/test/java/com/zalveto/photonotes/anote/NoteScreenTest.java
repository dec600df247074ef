/*
 * Drives ActivityNote through Robolectric the way a user would, then checks what lands in the
 * database and in the note's folders. Each test opens the screen with open() from NoteTestBase and
 * acts on views, dialogs and popup menus. It then runs the main looper with idle() or waitFor()
 * before reading results, because dialog clicks, fragment commits and background imports finish
 * only after queued work runs. Device images come from FakeMediaStore, which a test fills and
 * registers under the "media" authority before opening the screen. Camera, audio and gallery-read
 * flows grant their permissions through the application shadow first. Results are read back
 * through DatabaseAdapter and through items(), which lists image paths before audio paths.
 */
package com.zalveto.photonotes.anote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.FakeMediaStore;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.anote.multiselect.ActivityMultiSelect;
import com.zalveto.photonotes.anote.multiselect.GalleryItem;
import com.zalveto.photonotes.aphoto.ActivityPhoto;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.ImageClipboard;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Note;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class NoteScreenTest extends NoteTestBase {

    /**
     * The note's main text field; tests type into it and read it back to check saving, discarding
     * and colour.
     */
    EditText text(ActivityNote a) {
        return a.findViewById(R.id.et_text);
    }

    /**
     * Reads the note fresh from the database each time, so a null result means the row is gone,
     * which the discard and delete tests rely on.
     */
    Note note(int id) {
        return DatabaseAdapter.getInstance(ctx).getNote(id);
    }

    /**
     * Casts the most recent dialog to AlertDialog, so call it only right after a step that shows
     * an AlertDialog; any other dialog type makes the cast fail.
     */
    static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the dots popup and fires the popup's click listener by hand for each item whose title
     * equals the given string resource, since no real menu is shown. It then idles so that any
     * dialog the chosen action opens is showing before the caller looks for it.
     */
    static void dots(ActivityNote a, int title) {
        a.findViewById(R.id.ib_dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().equals(a.getString(title)))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        idle();
    }

    /**
     * Saves a note with the given text, then writes count 8x8 bitmaps into it through
     * ControllerFiles. It waits 3 ms before each write so the files are written at distinct
     * moments, and returns the note id.
     */
    int noteWithImages(String text, int count) throws Exception {
        int id = saveNote(text);
        for (int i = 0; i < count; i++) {
            Thread.sleep(3);
            ControllerFiles.saveBitmapToFile(ctx, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), id);
        }
        return id;
    }

    /**
     * A new note (id -1) saved with the function button must close the screen and leave a
     * permanent row (istemporary 0). Reopening that row must show the text, drawn in the colour
     * the note stores.
     */
    @Test
    public void newNoteIsSavedAndReopensInItsColour() {
        ActivityNote a = open(-1);
        text(a).setText("Buy film");
        a.findViewById(R.id.ib_func).performClick();
        assertTrue(a.isFinishing());
        // The controller's current note carries the id of the row that was saved, which is the
        // only handle the test has on it.
        Note n = note(a.controllerNote.getCurrentNote().id);
        assertEquals("Buy film", n.text);
        assertEquals(0, n.istemporary);

        ActivityNote again = open(n.id);
        assertEquals("Buy film", text(again).getText().toString());
        assertEquals(Util.parseColor(n.getColor(), ctx), text(again).getCurrentTextColor());
    }

    /**
     * Back with unsaved edits shows the save-note prompt. Yes writes the edit and closes, and No
     * closes while keeping the stored text. For a new note, No also removes the row that was made
     * for it, so reading it back gives null.
     */
    @Test
    public void backWithChangesAsksYesSavesNoDrops() {
        int id = saveNote("old");
        ActivityNote a = open(id);
        text(a).setText("new");
        // Both the on-screen back button and the system back (onBackPressed further down) are
        // exercised, and both must lead to the same prompt.
        a.findViewById(R.id.ib_Back).performClick();
        assertEquals(a.getString(R.string.txt_save_note),
                ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the button's handler has finished before the closing
        // and the stored text are checked.
        idle();
        assertTrue(a.isFinishing());
        assertEquals("new", note(id).text);

        a = open(id);
        text(a).setText("other");
        a.onBackPressed();
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals("new", note(id).text);

        // a new note: No drops the row
        a = open(-1);
        text(a).setText("draft");
        a.onBackPressed();
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(note(a.controllerNote.getCurrentNote().id));
    }

    /**
     * An untouched new note closes with no dialog, and deleteTemporaryNotes then leaves the
     * category with no notes. Once a pasted image is attached, back shows the prompt and keeps the
     * screen open even though there is no text.
     */
    @Test
    public void emptyNewNoteClosesSilentlyButOneWithAnImageAsks() {
        ActivityNote a = open(-1);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        ControllerNote.deleteTemporaryNotes(ctx); // as ActivityCategory.onResume does
        assertTrue(DatabaseAdapter.getInstance(ctx).getNotes(catId).isEmpty());

        a = open(-1);
        // Filling the app's image clipboard makes the Paste source usable, giving the note an
        // image without any text.
        ImageClipboard.getInstance().copyImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        addFrom(a, R.id.bPaste);
        a.onBackPressed();
        assertTrue(alert().isShowing());
        assertFalse(a.isFinishing());
    }

    /**
     * The full-text dialog opens holding the field's current text and, on OK, writes its edited
     * text back into the note's text field.
     */
    @Test
    public void fullTextDialogReturnsEditedText() {
        ActivityNote a = open(-1);
        text(a).setText("short");
        a.findViewById(R.id.btn_fulltext).performClick();
        idle();
        // The dialog is looked up by its fragment tag; the idle() above is needed because
        // DialogFragment.show commits the fragment through the looper.
        DialogFragment dlg = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dlg_note_text");
        EditText full = dlg.getView().findViewById(R.id.etText);
        assertEquals("short", full.getText().toString());
        full.setText("short and long");
        dlg.getView().findViewById(R.id.bOk).performClick();
        idle();
        assertEquals("short and long", text(a).getText().toString());
    }

    /**
     * The camera needs a runtime permission, which the test answers by hand. The capture intent
     * must then point at the app's FileProvider Uri. The bytes written there are imported as the
     * note's single image, and the typed text must survive the round trip.
     */
    @Test
    public void cameraAsksPermissionAndAddsThePhoto() throws Exception {
        ActivityNote a = open(-1);
        text(a).setText("typed");
        addFrom(a, R.id.bCamera);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, req.requestedPermissions);
        // The grant goes to the application shadow as well as being reported through
        // onRequestPermissionsResult, so a later permission check also passes.
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zalveto.photonotes.fileprovider", out.getAuthority());
        // Plays the camera app writing a 60x40 JPEG to the output Uri; reading back a width of 60
        // shows that the imported file holds these very pixels.
        writeTo(out, jpeg("shot.jpg", 60, 40, 0));
        // Returns RESULT_OK with no data intent, which is how camera apps answer when EXTRA_OUTPUT
        // was given.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        idle();

        List<String> files = items(a.controllerNote.getCurrentNote().id);
        assertEquals(1, files.size());
        assertEquals(60, BitmapFactory.decodeFile(files.get(0)).getWidth());
        assertEquals(1, a.adapter.getItemCount());
        assertEquals("typed", text(a).getText().toString());
    }

    /**
     * Copies a file's bytes into any Uri through the content resolver, which is what lets it write
     * to the FileProvider output Uri the capture intent carries.
     */
    void writeTo(Uri uri, File source) throws Exception {
        try (OutputStream o = ctx.getContentResolver().openOutputStream(uri)) {
            o.write(Files.readAllBytes(source.toPath()));
        }
    }

    /**
     * Two device images picked at once arrive as ClipData and are imported on a worker. The
     * worker's progress dialog must be gone once both thumbnails show, and the GIF must be copied
     * byte for byte rather than re-encoded.
     */
    @Test
    public void severalFromThePickerAreImportedAndAGifStaysAGif() throws Exception {
        FakeMediaStore.files.addAll(Arrays.asList(jpeg("p.jpg", 30, 20, 0), gif("anim.gif")));
        // Registers the fake under the "media" authority so that the Uris from FakeMediaStore.uri
        // resolve to the files listed above.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        ActivityNote a = open(-1);
        addFrom(a, R.id.bMultiple);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chooser wraps the real picker intent in EXTRA_INTENT, and that inner intent must
        // allow multiple selection.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        // uri(0) is p.jpg and uri(1) is anim.gif, matching their indexes in FakeMediaStore.files.
        ClipData clip = ClipData.newRawUri("", FakeMediaStore.uri(0));
        clip.addItem(new ClipData.Item(FakeMediaStore.uri(1)));
        picked.setClipData(clip);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, picked);

        int id = a.controllerNote.getCurrentNote().id;
        // The import runs off the main thread, so the test polls until both thumbnails appear
        // instead of relying on a single idle().
        waitFor(() -> a.adapter.getItemCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the worker's progress
        List<String> files = items(id);
        // The test does not rely on which of the two imports is listed first, so it takes the GIF
        // from whichever path ends in .gif.
        File gif = new File(files.get(0).endsWith(".gif") ? files.get(0) : files.get(1));
        assertTrue(gif.getName().endsWith(".gif"));
        assertArrayEquals(GIF, Files.readAllBytes(gif.toPath()));
    }

    /**
     * The in-app multi-select screen lists all three device images. Ticking the first and the last
     * and pressing the dots button returns their paths, which the note then imports as two
     * thumbnails.
     */
    @Test
    public void selectPlusAddsTheTickedImages() throws Exception {
        FakeMediaStore.files.addAll(Arrays.asList(jpeg("s0.jpg", 300, 200, 0), jpeg("s1.jpg", 300, 200, 0), jpeg("s2.jpg", 300, 200, 0)));
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Reading the device's photos needs READ_MEDIA_IMAGES; granting it up front lets the grid
        // load without a permission prompt.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityNote a = open(-1);
        addFrom(a, R.id.bSelectPlus);
        Intent launch = shadowOf(a).getNextStartedActivityForResult().intent;
        // Robolectric records the launch but starts nothing, so the recorded intent is replayed
        // into a real ActivityMultiSelect.
        ActivityMultiSelect ms = Robolectric.buildActivity(ActivityMultiSelect.class, launch).setup().get();
        idle();
        RecyclerView grid = ms.findViewById(R.id.th_recylerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        holder(grid, 0).itemView.findViewById(R.id.ll_clicker).performClick();
        holder(grid, 2).itemView.findViewById(R.id.ll_clicker).performClick();
        ms.findViewById(R.id.ib_dots).performClick();
        assertTrue(ms.isFinishing());

        // Hands the picker's result intent back to the note screen, as the system would when the
        // picker finishes.
        shadowOf(a).receiveResult(launch, Activity.RESULT_OK, shadowOf(ms).getResultIntent());
        waitFor(() -> a.adapter.getItemCount() == 2);
    }

    /**
     * A tick made before the screen pauses must still name the same image after it resumes, even
     * though a new photo was added in between. Each cursor the store handed out must be closed by
     * the end.
     */
    @Test
    public void selectPlusKeepsTheTickedImageWhenThePhotosChangeMeanwhile() throws Exception {
        FakeMediaStore.files.addAll(Arrays.asList(jpeg("k0.jpg", 30, 20, 0), jpeg("k1.jpg", 30, 20, 0)));
        FakeMediaStore store = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Started without an intent, so the picker screen is tested on its own with no note behind
        // it.
        ActivityController<ActivityMultiSelect> ms = Robolectric.buildActivity(ActivityMultiSelect.class).setup();
        holder(ms.get().findViewById(R.id.th_recylerView), 1).itemView.findViewById(R.id.ll_clicker).performClick();
        // The path behind the ticked row is read from the private images list before anything
        // changes, so it can be compared with the result afterwards.
        String ticked = ((List<GalleryItem>) field(ms.get(), ActivityMultiSelect.class, "images")).get(1).path;
        ms.pause();
        // FakeMediaStore builds every query answer from files, so this photo shows up in any query
        // made from now on.
        FakeMediaStore.files.add(jpeg("k2.jpg", 30, 20, 0));
        ms.resume();
        ms.get().findViewById(R.id.ib_dots).performClick();
        assertEquals(Arrays.asList(ticked), shadowOf(ms.get()).getResultIntent().getStringArrayListExtra("paths"));
        // store.cursors holds each cursor query() returned, so an open one here is a cursor the
        // app never closed.
        for (Cursor c : store.cursors)
            assertTrue(c.isClosed());
    }

    /**
     * The image-source dialog hides Paste while the image clipboard is empty and shows it once a
     * bitmap has been copied. Pasting saves that bitmap, and its width of 12 proves that the saved
     * file is the copied image.
     */
    @Test
    public void pasteIsOfferedOnlyWhileAnImageIsCopied() {
        ActivityNote a = open(-1);
        a.findViewById(R.id.btn_photo).performClick();
        idle();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.bPaste).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        ImageClipboard.getInstance().copyImage(Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.btn_photo).performClick();
        idle();
        View paste = ShadowDialog.getLatestDialog().findViewById(R.id.bPaste);
        assertEquals(View.VISIBLE, paste.getVisibility());
        paste.performClick();
        idle();
        List<String> files = items(a.controllerNote.getCurrentNote().id);
        assertEquals(1, files.size());
        assertEquals(12, BitmapFactory.decodeFile(files.get(0)).getWidth());
    }

    /**
     * With the default resize at 50, a camera shot and a gallery pick come out upright and halved.
     * Each carries an EXIF orientation (6 or 8) that calls for a quarter turn, so 80x40 turns to
     * 40x80, and 50% of that gives 20x40.
     */
    @Test
    public void cameraAndGalleryTurnExifRotatedPhotosUprightAndApplyResize() throws Exception {
        new ControllerSettings(ctx).setDefResize(50, ctx);
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA);
        ActivityNote a = open(-1);
        addFrom(a, R.id.bCamera);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        writeTo(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg("r.jpg", 80, 40, 6));
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        addFrom(a, R.id.bGallery);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The gallery answers with a plain file Uri in the intent's data field, the single-pick
        // form of an ACTION_GET_CONTENT result.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("l.jpg", 80, 40, 8))));
        idle();

        List<String> files = items(a.controllerNote.getCurrentNote().id);
        assertEquals(2, files.size());
        for (String f : files) {
            Bitmap b = BitmapFactory.decodeFile(f);
            assertEquals(20, b.getWidth());
            assertEquals(40, b.getHeight());
        }
    }

    /**
     * Recording saves an audio file that becomes the note's only item, and tapping its thumbnail
     * reopens the same dialog in playback mode. Cancelling that dialog, whether while playing or
     * while recording, must release the player and the recorder.
     */
    @Test
    public void recordedAudioIsAddedAndPlaysWhenTapped() throws Exception {
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityNote a = open(-1);
        addFrom(a, R.id.bAudio);
        DialogFragment rec = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dlg_record_audio");
        rec.getView().findViewById(R.id.bRec).performClick();
        // The output path is read from the recorder's shadow and then filled with a few bytes by
        // hand, because Robolectric's recorder writes no file.
        String path = shadowOf((MediaRecorder) field(rec, DlgRecordAudio.class, "mRecorder")).getOutputPath();
        Files.write(new File(path).toPath(), new byte[]{35, 33, 65, 77, 82});
        rec.getView().findViewById(R.id.bRec).performClick();
        rec.getView().findViewById(R.id.bOk).performClick();
        idle();
        // items() lists images before audio; the note has no images, so the list is just the
        // recorded file.
        assertEquals(Arrays.asList(path), items(a.controllerNote.getCurrentNote().id));

        // Registers a 1000 ms duration for that path so ShadowMediaPlayer has media information to
        // prepare against when the thumbnail is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        thumb(a, 0, R.id.iv_thumbnail).performClick();
        idle();
        DialogFragment playing = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dlg_record_audio");
        View play = playing.getView();
        assertEquals(a.getString(R.string.txt_playback), ((TextView) play.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(a.getString(R.string.txt_stop), ((TextView) play.findViewById(R.id.bRec)).getText().toString());

        // closed by back while playing, then while recording: the player and the recorder are let go
        MediaPlayer player = (MediaPlayer) field(playing, DlgRecordAudio.class, "mPlayer");
        playing.getDialog().cancel();
        addFrom(a, R.id.bAudio);
        rec = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dlg_record_audio");
        rec.getView().findViewById(R.id.bRec).performClick();
        MediaRecorder recorder = (MediaRecorder) field(rec, DlgRecordAudio.class, "mRecorder");
        rec.getDialog().cancel();
        idle();
        // END is the player's state after release() and STATE_RELEASED is the recorder's, so both
        // show the objects were let go.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    /**
     * Confirming the delete on a thumbnail removes its file from disk and its entry from the
     * adapter.
     */
    @Test
    public void deletingAThumbnailRemovesItsFile() throws Exception {
        int id = noteWithImages("two", 2);
        ActivityNote a = open(id);
        String first = items(id).get(0);
        thumb(a, 0, R.id.ib_del).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(first).exists());
        assertEquals(1, a.adapter.getItemCount());
    }

    /**
     * Dragging the first thumbnail past the next two turns the order a,b,c into b,c,a. That order
     * is stored as the note's comma-separated customSort of file names, and it is also what a
     * freshly reopened screen shows.
     */
    @Test
    public void draggingAThumbnailTwoPlacesPersistsTheOrder() throws Exception {
        int id = noteWithImages("three", 3);
        List<String> names = Arrays.asList(new File(items(id).get(0)).getName(),
                new File(items(id).get(1)).getName(), new File(items(id).get(2)).getName());
        ActivityNote a = open(id);
        RecyclerView rv = a.findViewById(R.id.recylerView);
        // Called only for its measure and layout pass, so that the view holders exist before the
        // drag is played.
        thumb(a, 0, R.id.iv_thumbnail);
        // The ItemTouchHelper is the recycler's first item decoration; its private callback is
        // called directly to play a drag without any touch events.
        ItemTouchHelper.Callback cb = (ItemTouchHelper.Callback) field(rv.getItemDecorationAt(0), ItemTouchHelper.class, "mCallback");
        RecyclerView.ViewHolder dragged = rv.findViewHolderForAdapterPosition(0);
        cb.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        cb.onMove(rv, dragged, rv.findViewHolderForAdapterPosition(1));
        cb.onMove(rv, dragged, rv.findViewHolderForAdapterPosition(2));
        // A release with ACTION_STATE_IDLE ends the drag, the way a lifted finger would.
        cb.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);

        // Trace: with names [a, b, c], moving a down twice leaves b, c, a.
        String moved = names.get(1) + "," + names.get(2) + "," + names.get(0);
        assertEquals(moved, note(id).customSort);
        assertEquals(moved, String.join(",", open(id).adapter.getItemsFilenames()));
    }

    /**
     * With customSort set to image, audio, image, tapping the third thumbnail opens ActivityPhoto
     * with only the two images and position 1. The audio file is left out of the viewer's list, so
     * the tapped image counts as the second one.
     */
    @Test
    public void tappingAnImageOpensThePhotoViewerWithoutAudio() throws Exception {
        int id = noteWithImages("mixed", 2);
        String audio = ControllerFiles.getNewAudioFilePath(ctx, id);
        Files.write(new File(audio).toPath(), new byte[]{1});
        List<String> images = ControllerFiles.getPathsForNote(ctx, id, false);
        Note n = note(id);
        n.customSort = new File(images.get(0)).getName() + "," + new File(audio).getName() + "," + new File(images.get(1)).getName();
        DatabaseAdapter.getInstance(ctx).updateNote(n);

        ActivityNote a = open(id);
        thumb(a, 2, R.id.iv_thumbnail).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityPhoto.class.getName(), photo.getComponent().getClassName());
        // "items" carries the image paths as a single string, which Util.stringToList turns back
        // into a list.
        assertEquals(images, Util.stringToList(photo.getStringExtra("items")));
        assertEquals(1, photo.getIntExtra("position", -1));
    }

    /**
     * Delete in the dots menu asks for confirmation first. Yes removes the note's row and its
     * image files and closes the screen.
     */
    @Test
    public void dotsDeleteRemovesTheNoteAndItsFiles() throws Exception {
        int id = noteWithImages("gone", 1);
        ActivityNote a = open(id);
        dots(a, R.string.txt_delete);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(note(id));
        assertTrue(a.isFinishing());
        assertTrue(ControllerFiles.getPathsForNote(ctx, id, false).isEmpty());
    }

    /**
     * Picking a colour from the dots menu stores it on the note and recolours the text field
     * without losing unsaved typing. Here the first swatch, ib0, must give "#990000".
     */
    @Test
    public void dotsColourRecoloursTheNoteKeepingTypedText() {
        int id = saveNote("red");
        ActivityNote a = open(id);
        text(a).setText("red, typed");
        dots(a, R.string.txt_color);
        View picker = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dlg_color_picker")).getView();
        picker.findViewById(R.id.ib0).performClick();
        picker.findViewById(R.id.bOk).performClick();
        idle();
        assertEquals("#990000", note(id).getColor());
        assertEquals(Util.parseColor("#990000", ctx), text(a).getCurrentTextColor());
        assertEquals("red, typed", text(a).getText().toString());
    }
}
