/*
 * Helpers shared by both screen test classes. They seed data with cat and note, open
 * ActivityCategory as a row click does, read RecyclerView rows, click views and menu items, find
 * DialogFragments by tag and take the next started Intent. drag simulates a drag by calling the
 * ItemTouchHelper callback directly. Most helpers idle the main looper first or last, so posted
 * work such as list refreshes and dialog transactions has run before a test checks anything.
 */
package com.zalveto.photonotes.maincategory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.AppTestCase;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Note;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the main screen and category screen tests. */
abstract class McTestCase extends AppTestCase {

    static Context ctx() { return RuntimeEnvironment.getApplication(); }

    static DatabaseAdapter db() { return DatabaseAdapter.getInstance(ctx()); }

    static String str(int id) { return ctx().getString(id); }

    /**
     * Runs every task queued on the main looper; without this, posted UI updates would not run
     * before assertions.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Returns the new category id. Tests pass -1 as parent for a root category.
     */
    static int cat(String name, String color, String sortby, int parent) {
        return db().insertCategory(name, color, sortby, parent);
    }

    /**
     * Returns the note insertNote gives back, whose id the tests use.
     */
    static Note note(int catId, String text) {
        Note n = new Note();
        n.categoryId = catId;
        n.text = text;
        return db().insertNote(n);
    }

    /** ActivityCategory started as a category row starts it. */
    static ActivityCategory openCategory(int id) {
        Intent i = new Intent(ctx(), ActivityCategory.class).putExtra("categoryid", id);
        return Robolectric.buildActivity(ActivityCategory.class, i).setup().get();
    }

    /**
     * Idles first so any pending adapter change has reached the RecyclerView.
     */
    static RecyclerView list(Activity a) {
        idle();
        return a.findViewById(R.id.recylerView);
    }

    /**
     * pos must be a row that currently has a view holder; for any other position
     * findViewHolderForAdapterPosition returns null.
     */
    static View row(Activity a, int pos) {
        return list(a).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of view textId in each row, in list order. */
    static List<String> rows(Activity a, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView rv = list(a);
        // Reads only as many rows as the adapter reports, each through row.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            texts.add(((TextView) row(a, i).findViewById(textId)).getText().toString());
        return texts;
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** Picks an item of the popup menu shown last, as a tap on it does. */
    static void menu(int titleId) {
        // Compares each item's title with the string for titleId and invokes the popup's listener
        // on every match; if none matches, nothing is picked.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(str(titleId)))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        idle();
    }

    /**
     * Idles so pending fragment transactions finish; returns null when no fragment has the tag,
     * which the limit tests rely on.
     */
    static DialogFragment dialog(FragmentActivity a, String tag) {
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Takes the next recorded started Intent, so repeated calls return them one by one in start
     * order.
     */
    static Intent started(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /** Moves row from onto row to through the screen's ItemTouchHelper, as a drag does. */
    static void drag(Activity a, int from, int to) throws Exception {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                ((ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(i))).onMove(rv,
                        rv.findViewHolderForAdapterPosition(from), rv.findViewHolderForAdapterPosition(to));
            }
        }
        idle();
    }
}
