/*
 * Tests MainActivity's list of root categories through Robolectric. They cover the sort setting,
 * category colours, the removal of orphan categories and temporary notes at launch, and reopening
 * the last category. They also cover the free category limit and the purchase that lifts it, the
 * dragged order kept in settings, the sort dialog, the row menu (rename, colour, delete, move),
 * and header navigation. The item and names helpers read ListView dialogs and are shared with
 * CategoryScreenTest.
 */
package com.zalveto.photonotes.maincategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalveto.photonotes.AppLauncher;
import com.zalveto.photonotes.MainActivity;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.asearch.ActivitySearch;
import com.zalveto.photonotes.asettings.ActivitySettings;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.gdrive.ActivityDrive;
import com.zalveto.photonotes.model.Note;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class MainScreenTest extends McTestCase {

    /**
     * Text colour of a row's category name, the view each colour test compares against.
     */
    static int textColor(View row) {
        return ((TextView) row.findViewById(R.id.tvCatName)).getCurrentTextColor();
    }

    @Test
    public void listsRootCategoriesSortedInTheirColourAndReopensTheLast() {
        // Title ascending puts Home before Work, though Work was created first.
        new ControllerSettings(ctx()).setCatOnMainScreenSortby("ta", ctx());
        int work = cat("Work", "#990000", "ta", -1);
        cat("Home", null, "ta", -1);
        cat("Sub", null, "ta", work);
        // Parent 999 has no category, so this row is an orphan that launching removes.
        int orphan = cat("Orphan", null, "ta", 999);
        Note tmp = note(work, "draft");
        // Marking the note temporary is enough for launch to delete it.
        tmp.istemporary = 1;
        db().updateNote(tmp);
        ControllerSettings cs = new ControllerSettings(ctx());
        cs.setOpenLast(true, ctx());
        // With open-last on and Work saved as the last item, launch starts Work's screen straight
        // away.
        cs.setLastOpenedItem(work, true, ctx());

        MainActivity a = AppLauncher.launch();
        assertEquals(Arrays.asList("Home", "Work"), rows(a, R.id.tvCatName));
        // A category with no colour falls back to default_note_color.
        assertEquals(ctx().getColor(R.color.default_note_color), textColor(row(a, 0)));
        assertEquals(Color.parseColor("#990000"), textColor(row(a, 1)));
        assertNull(db().getCategoryById(orphan));
        assertNull(db().getNote(tmp.id));
        Intent last = started(a);
        assertEquals(ActivityCategory.class.getName(), last.getComponent().getClassName());
        assertEquals(work, last.getIntExtra("categoryid", -1));
    }

    @Test
    public void newCategoryIgnoresEmptyNameAndStopsAtTheFreeLimit() {
        // Four categories, one below the free limit of five.
        for (int i = 1; i <= 4; i++)
            cat("C" + i, null, "ca", -1);
        MainActivity a = AppLauncher.launch();
        click(a.findViewById(R.id.bNewCat));
        DialogFragment dlg = dialog(a, "dlg_categ_name");
        // OK with an empty name keeps the dialog open and adds nothing.
        click(dlg.getView().findViewById(R.id.bOk));
        assertTrue(dlg.isAdded());
        assertEquals(4, db().getCategoriesCount());

        ((EditText) dlg.getView().findViewById(R.id.etName)).setText("Fifth");
        click(dlg.getView().findViewById(R.id.bOk));
        // A valid name closes the dialog, saves the category and opens its screen.
        assertFalse(dlg.isAdded());
        int id = db().getLastCreatedCategory().id;
        assertEquals("Fifth", db().getCategoryById(id).name);
        assertEquals(id, started(a).getIntExtra("categoryid", -1));

        // the fifth category reaches the free limit: only the notice shows
        click(a.findViewById(R.id.bNewCat));
        assertNull(dialog(a, "dlg_categ_name"));
        assertEquals(str(R.string.txt_open_settings),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a purchase, simulated here, lifts the limit
        new ControllerSettings(ctx()).setPurchasedUnlimCateg(true, ctx());
        click(a.findViewById(R.id.bNewCat));
        assertNotNull(dialog(a, "dlg_categ_name"));
    }

    @Test
    public void dragStoresCustomOrderThatSurvivesRestart() throws Exception {
        // With "ca" the rows start as A, B, C; dragging row 0 onto row 1 gives B, A, C.
        int a1 = cat("A", null, "ca", -1), b = cat("B", null, "ca", -1), c = cat("C", null, "ca", -1);
        MainActivity a = AppLauncher.launch();
        drag(a, 0, 1);
        ControllerSettings cs = new ControllerSettings(ctx());
        // The main screen's order is kept in settings: sortby becomes "s-1" and the id string
        // lists the new order.
        assertEquals("s-1", cs.getCatOnMainScreenSortBy(0));
        assertEquals(b + ", " + a1 + ", " + c, cs.getCustomSortIdsMain());
        // A fresh launch shows the same order, so it is read back from settings.
        assertEquals(Arrays.asList("B", "A", "C"), rows(AppLauncher.launch(), R.id.tvCatName));
    }

    @Test
    public void sortByTitleDescending() {
        cat("Beta", null, "ca", -1);
        cat("Alpha", null, "ca", -1);
        cat("Gamma", null, "ca", -1);
        MainActivity a = AppLauncher.launch();
        click(a.findViewById(R.id.ib_dots));
        menu(R.string.txt_sortby);
        View v = dialog(a, "dlg_sort_by").getView();
        // The dialog opens on the current "ca" sort with rbc checked. Field and direction are
        // separate choices, and title plus descending is stored as "td".
        assertTrue(((RadioButton) v.findViewById(R.id.rbc)).isChecked());
        ((RadioButton) v.findViewById(R.id.rbt)).setChecked(true);
        ((RadioButton) v.findViewById(R.id.rbd)).setChecked(true);
        click(v.findViewById(R.id.bOk));
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), rows(a, R.id.tvCatName));
        assertEquals("td", new ControllerSettings(ctx()).getCatOnMainScreenSortBy(0));
    }

    @Test
    public void rowMenuRenamesAndColours() {
        int id = cat("Old", null, "ca", -1);
        MainActivity a = AppLauncher.launch();
        click(row(a, 0).findViewById(R.id.ib_dots));
        menu(R.string.txt_rename);
        View v = dialog(a, "dlg_categ_name").getView();
        // Rename opens the name dialog filled with the current name.
        assertEquals("Old", ((EditText) v.findViewById(R.id.etName)).getText().toString());
        ((EditText) v.findViewById(R.id.etName)).setText("New");
        click(v.findViewById(R.id.bOk));
        assertEquals(Arrays.asList("New"), rows(a, R.id.tvCatName));

        click(row(a, 0).findViewById(R.id.ib_dots));
        menu(R.string.txt_color);
        v = dialog(a, "dlg_color_picker").getView();
        // ib4 stands for "#000099", saved on the category and shown on the row at once.
        click(v.findViewById(R.id.ib4));
        click(v.findViewById(R.id.bOk));
        assertEquals("#000099", db().getCategoryById(id).color);
        assertEquals(Color.parseColor("#000099"), textColor(row(a, 0)));
    }

    @Test
    public void rowMenuDeletesSubcategoriesNotesAndFiles() throws Exception {
        // Top holds Sub, which holds Deep; Keep and its note show that deletion stays inside Top's
        // branch.
        int top = cat("Top", null, "ca", -1), sub = cat("Sub", null, "ca", top);
        cat("Deep", null, "ca", sub);
        int keep = cat("Keep", null, "ca", -1);
        Note n1 = note(top, "one"), n2 = note(sub, "two"), kept = note(keep, "three");
        // An image file for a note two levels down shows that deletion also removes that note's
        // image folder.
        File img = new File(ControllerFiles.getNoteImagesDir(ctx(), n2.id), "img_1.png");
        assertTrue(img.createNewFile());
        MainActivity a = AppLauncher.launch();
        click(row(a, 0).findViewById(R.id.ib_dots));
        menu(R.string.txt_delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Keep"), rows(a, R.id.tvCatName));
        assertEquals(1, db().getCategoriesCount());
        assertNull(db().getNote(n1.id));
        assertNull(db().getNote(n2.id));
        assertNotNull(db().getNote(kept.id));
        // The note's image folder is removed entirely, not just emptied.
        assertFalse(img.getParentFile().exists());
    }

    @Test
    public void rowMenuMovesUnderAnotherCategoryPickedLevelByLevel() {
        // Mover is row 0 and is moved under Inner, which sits inside Box.
        int mover = cat("Mover", null, "ca", -1), box = cat("Box", null, "ca", -1);
        int inner = cat("Inner", null, "ca", box);
        MainActivity a = AppLauncher.launch();
        click(row(a, 0).findViewById(R.id.ib_dots));
        menu(R.string.txt_move_to);
        DialogFragment dlg = dialog(a, "dlg_move_to");
        ListView lv = dlg.getView().findViewById(R.id.listView);
        // the category being moved is not offered
        assertEquals(Arrays.asList("Box"), names(lv));
        // ib_open_cat goes down one level and btn_back returns to the level above.
        click(item(lv, 0).findViewById(R.id.ib_open_cat));
        assertEquals(Arrays.asList("Inner"), names(lv));
        click(dlg.getView().findViewById(R.id.btn_back));
        assertEquals(Arrays.asList("Box"), names(lv));
        click(item(lv, 0).findViewById(R.id.ib_open_cat));
        // Tapping a name picks it as the target, and OK moves Mover there, leaving only Box at the
        // root.
        click(item(lv, 0).findViewById(R.id.tvCatName));
        click(dlg.getView().findViewById(R.id.bOk));
        assertEquals(inner, db().getCategoryById(mover).parentId);
        assertEquals(Arrays.asList("Box"), rows(a, R.id.tvCatName));
    }

    /**
     * Builds row i straight from the adapter with no recycled view, so it works whether or not the
     * ListView has been laid out.
     */
    static View item(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * The category names a ListView's adapter offers, in adapter order.
     */
    static java.util.List<String> names(ListView lv) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            names.add(((TextView) item(lv, i).findViewById(R.id.tvCatName)).getText().toString());
        return names;
    }

    @Test
    public void rowOpensCategoryAndHeaderOpensSearchSettingsAndDrive() {
        int id = cat("Open me", null, "ca", -1);
        MainActivity a = AppLauncher.launch();
        click(row(a, 0).findViewById(R.id.tvCatName));
        Intent i = started(a);
        assertEquals(ActivityCategory.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getIntExtra("categoryid", -1));
        click(a.findViewById(R.id.ib_func));
        assertEquals(ActivitySearch.class.getName(), started(a).getComponent().getClassName());
        click(a.findViewById(R.id.ib_dots));
        menu(R.string.txt_settings);
        assertEquals(ActivitySettings.class.getName(), started(a).getComponent().getClassName());
        click(a.findViewById(R.id.ib_dots));
        menu(R.string.txt_backup_to_drive);
        assertEquals(ActivityDrive.class.getName(), started(a).getComponent().getClassName());
    }
}
