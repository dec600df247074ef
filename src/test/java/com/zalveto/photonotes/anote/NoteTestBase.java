/*
 * Shared setup for the note-screen tests. Before each test it empties FileProvider's cache of
 * roots, inserts a category to hold the notes, and creates a cache folder that plays the device's
 * storage. After each test it empties the image clipboard so a copied image cannot carry over into
 * the next test. Subclasses open screens with open(), alternate their actions with idle() or
 * waitFor() so queued and background work can land, and read results through items(), thumb(),
 * holder() and field().
 */
package com.zalveto.photonotes.anote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.AppTestCase;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ImageClipboard;
import com.zalveto.photonotes.database.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Opens ActivityNote as ActivityCategory does and plays the host's parts: image files, the
 * device's MediaStore (FakeMediaStore) and the waits for the main looper and background work.
 */
@Config(shadows = ShadowMediaImages.class)
public abstract class NoteTestBase extends AppTestCase {

    /**
     * Bytes of a tiny GIF file; gif() writes them to disk, and tests compare an imported GIF
     * against them byte for byte.
     */
    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, -1, -1, 0, 0, 0,
            33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    /**
     * The application, fetched again in setUpNote for each test.
     */
    Application ctx;
    /**
     * Id of the category that every note opened by open() belongs to.
     */
    int catId;
    /**
     * Folder under the cache directory where jpeg() and gif() write the files that a test hands to
     * the app as device or gallery files.
     */
    File media;

    @Before
    public void setUpNote() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has new folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ctx = RuntimeEnvironment.getApplication();
        catId = DatabaseAdapter.getInstance(ctx).insertCategory("Trips", "#000099", "ud", -1);
        media = new File(ctx.getCacheDir(), "device");
        media.mkdirs();
    }

    @After
    public void clearClipboard() {
        ImageClipboard.getInstance().clear();
    }

    /** The intent of ActivityCategory.onNewNoteClick (-1) or of a tapped note row. */
    ActivityNote open(int noteId) {
        Intent i = new Intent(ctx, ActivityNote.class);
        i.putExtra("noteid", noteId);
        i.putExtra("categoryid", catId);
        // setup() carries the activity through create, start, resume and visible; the idle() that
        // follows lets posted work finish before the test touches any views.
        ActivityNote a = Robolectric.buildActivity(ActivityNote.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * Saves a note through the function button, the same path newNoteIsSavedAndReopensInItsColour
     * checks, and returns the id of the saved row.
     */
    int saveNote(String text) {
        ActivityNote a = open(-1);
        a.<android.widget.EditText>findViewById(R.id.et_text).setText(text);
        a.findViewById(R.id.ib_func).performClick();
        return a.controllerNote.getCurrentNote().id;
    }

    /**
     * Runs the main-looper tasks that fall due within the next 50 ms of looper time, which covers
     * posted clicks and short delays.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls up to 300 times, 20 ms of real time apart (about 6 s in all), idling before each wait
     * so results posted to the main thread get delivered. It ends with a final idle and an
     * assertion, so a condition that never holds fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    /** Opens dlg_img_source with the add button and taps one of its sources. */
    static void addFrom(ActivityNote a, int sourceId) {
        a.findViewById(R.id.btn_photo).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(sourceId).performClick();
        idle();
    }

    /**
     * Lists image paths first and audio paths after them, so positions in the returned list count
     * images before audio.
     */
    List<String> items(int noteId) {
        ArrayList<String> p = ControllerFiles.getPathsForNote(ctx, noteId, false);
        p.addAll(ControllerFiles.getAudioPathsForNote(ctx, noteId, false));
        return p;
    }

    static View thumb(ActivityNote a, int position, int viewId) {
        return holder(a.findViewById(R.id.recylerView), position).itemView.findViewById(viewId);
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at 2000x2000 first; a position with no holder after that layout returns null.
     */
    static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 2000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /**
     * Writes a solid blue w x h JPEG into media and, when the orientation is non-zero, tags it in
     * EXIF. The stored pixels stay unrotated while the tag asks for a turn.
     */
    File jpeg(String name, int w, int h, int exifOrientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(media, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + exifOrientation);
            exif.saveAttributes();
        }
        return f;
    }

    /**
     * Reads a private field declared on c itself (getDeclaredField does not look at superclasses)
     * to reach app state that has no accessor.
     */
    static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    File gif(String name) throws Exception {
        File f = new File(media, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(GIF);
        }
        return f;
    }
}
