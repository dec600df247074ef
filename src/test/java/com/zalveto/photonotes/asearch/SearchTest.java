/*
 * Tests the search screen, and the database search behind it, over notes, categories and image
 * descriptions that each test creates. The screen tests type into the search field, tap the button
 * found by its visible text, wait while the wait dialog shows for the worker thread, then read the
 * rows of the result list and click into them to check which screen opens and with which extras. A
 * direct call to DatabaseAdapter.search checks that the query text, quotes included, is matched
 * literally.
 */
package com.zalveto.photonotes.asearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.*;
import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.anote.*;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;

public class SearchTest extends AppTestCase {

    /**
     * The test application; every helper below writes through the shared DatabaseAdapter instance.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Inserts a category with a fixed colour under the given parent, where -1 is the top level,
     * and returns the new id.
     */
    int cat(String name, int parentId) {
        return DatabaseAdapter.getInstance(ctx).insertCategory(name, "#00802b", "ca", parentId);
    }

    Note note(int catId, String text) {
        Note n = new Note();
        n.categoryId = catId;
        n.text = text;
        return DatabaseAdapter.getInstance(ctx).insertNote(n);
    }

    /**
     * Advances the main looper's clock by 50 ms and runs the tasks that fall due, so delayed posts
     * also run; SettingsTest imports and reuses it.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Clicks the visible view under root whose text is text, as a tap on it would. */
    public static boolean clickText(View root, String text) {
        // contentEquals compares the shown CharSequence, spanned or not, with the plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root.performClick();
        // Searches depth first, through children in order, and stops at the first click made.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (clickText(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Types text, taps the search button and waits until the worker thread has drawn its rows. */
    static RecyclerView search(ActivitySearch a, String text) throws Exception {
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
        // The button is found by its English label "Search", so this relies on the default
        // locale's text.
        assertTrue(clickText(a.getWindow().getDecorView(), "Search"));
        Dialog wait = ShadowDialog.getLatestDialog();
        // Up to 300 rounds of 10 ms, about three seconds, for the wait dialog to close; if no
        // dialog was shown, the loop is skipped.
        for (int i = 0; i < 300 && wait != null && wait.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        // One more drain, so the list update posted at the end of the search is laid out before
        // rows are read.
        idle();
        return a.findViewById(R.id.recylerView);
    }

    /**
     * A holder exists only for rows that are laid out; for a row off screen this would throw.
     */
    static View row(RecyclerView rv, int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static List<String> rowTexts(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            texts.add(((TextView) row(rv, i).findViewById(R.id.tvText)).getText().toString());
        return texts;
    }

    /**
     * "tomato" matches three items, in order a note's text, a category name and an image
     * description, with the case ignored; "Water the roses" and the note "photos" do not match.
     */
    @Test
    public void searchFromMainFindsNotesCategoriesAndImagesAndOpensThem() throws Exception {
        int garden = cat("Garden", -1);
        Note plant = note(garden, "Plant tomatoes in May");
        int recipes = cat("Tomato recipes", -1);
        note(garden, "Water the roses");
        // a photo of another note described through EXIF, as the photo screen stores it
        Note photos = note(garden, "photos");
        String img = ControllerFiles.getNoteImagesDir(ctx, photos.id) + "/img_1.jpg";
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ControllerFiles.setImageDescription(ctx, img, "Ripe TOMATO harvest");

        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.ib_func).performClick();
        ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = search(a, "tomato");
        assertEquals(List.of("Plant tomatoes in May", "Tomato recipes", "Ripe TOMATO harvest"), rowTexts(rv));

        Spanned shown = (Spanned) ((TextView) row(rv, 0).findViewById(R.id.tvText)).getText();
        BackgroundColorSpan[] marks = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        // In "Plant tomatoes in May" the single highlight starts at index 6, just after "Plant ".
        assertEquals(6, shown.getSpanStart(marks[0]));
        // A category row has no full text button.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.btn_fulltext).getVisibility());

        // A note row opens ActivityNote with its note and category ids; a category row opens
        // ActivityCategory with its id.
        row(rv, 0).findViewById(R.id.ll_clicker).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), open.getComponent().getClassName());
        assertEquals(plant.id, open.getIntExtra("noteid", -1));
        assertEquals(garden, open.getIntExtra("categoryid", -1));
        row(rv, 1).findViewById(R.id.ll_clicker).performClick();
        open = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), open.getComponent().getClassName());
        assertEquals(recipes, open.getIntExtra("categoryid", -1));

        // The full text dialog shows the whole note disabled for editing, still with one highlight
        // on the match.
        row(rv, 0).findViewById(R.id.btn_fulltext).performClick();
        idle();
        DlgNoteText dlg = (DlgNoteText) a.getSupportFragmentManager().findFragmentByTag("dlg_note_text");
        EditText full = dlg.getView().findViewById(R.id.etText);
        assertEquals("Plant tomatoes in May", full.getText().toString());
        assertFalse(full.isEnabled());
        assertEquals(1, full.getText().getSpans(0, full.length(), BackgroundColorSpan.class).length);
    }

    /**
     * Started with a category id, the search covers that category and the categories below it, two
     * levels here, and leaves out the separate top-level "Work tools". "Home" itself is not listed
     * since its name lacks "tool". An empty query opens no dialog and leaves the four rows as they
     * were.
     */
    @Test
    public void categorySearchCoversItsSubtreeAndEmptyTextDoesNothing() throws Exception {
        int home = cat("Home", -1);
        int kitchen = cat("Kitchen tools", home);
        int drawer = cat("Tool drawer", kitchen);
        note(drawer, "tool list");
        note(home, "toolbox");
        int work = cat("Work tools", -1);
        note(work, "tool shed");

        // the extras ActivityCategory's header search button sends
        Intent intent = new Intent(ctx, ActivitySearch.class).putExtra("categoryid", home);
        ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        RecyclerView rv = search(a, "TOOL");
        // A set, because the test fixes which rows appear but not their order.
        Set<String> found = new HashSet<>(rowTexts(rv));
        assertEquals(Set.of("tool list", "toolbox", "Kitchen tools", "Tool drawer"), found);

        // Kept to show that the empty search opens no dialog of its own.
        Dialog last = ShadowDialog.getLatestDialog();
        search(a, "");
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void databaseSearchBindsTheTextSoQuotesMatchLiterally() {
        DatabaseAdapter db = DatabaseAdapter.getInstance(ctx);
        int bobs = cat("Bob's garden", -1);
        note(bobs, "Bob's tomatoes");
        note(bobs, "Bobs beans");
        int shed = cat("Bob's shed", -1);
        note(shed, "Bob's saw");

        // Note texts come first, then category names. Text shaped as injection finds nothing. With
        // a category id only that category's notes remain, and with false as the third argument
        // only the two category names come back for "'s".
        assertEquals(List.of("Bob's tomatoes", "Bob's saw", "Bob's garden", "Bob's shed"), texts(db.search("Bob's", -1, true, true)));
        assertTrue(db.search("x' OR '1'='1", -1, true, true).isEmpty());
        // the category narrows the notes only; category names are matched everywhere
        assertEquals(List.of("Bob's tomatoes", "Bob's garden", "Bob's shed"), texts(db.search("Bob's", bobs, true, true)));
        assertEquals(List.of("Bob's garden", "Bob's shed"), texts(db.search("'s", -1, false, true)));
    }

    /**
     * Collects each item's text in list order for comparison.
     */
    static List<String> texts(List<SearchItem> items) {
        List<String> texts = new ArrayList<>();
        for (SearchItem item : items)
            texts.add(item.text);
        return texts;
    }
}
