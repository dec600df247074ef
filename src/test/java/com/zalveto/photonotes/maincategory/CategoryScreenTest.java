/*
 * Drives ActivityCategory through Robolectric: it lists subcategories ahead of notes, colours the
 * header, and opens child, note and search screens. It also creates subcategories under the free
 * category limit, saves a dragged order on the category itself, and runs the header and row popup
 * menus (sort, delete, colour, move, share). Each test seeds the database through the McTestCase
 * helpers and opens the screen either from a MainActivity row or with openCategory. It then clicks
 * views or menu items and checks database rows, list text or the next started Intent.
 */
package com.zalveto.photonotes.maincategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalveto.photonotes.AppLauncher;
import com.zalveto.photonotes.MainActivity;
import com.zalveto.photonotes.FakeMediaStore;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.anote.ActivityNote;
import com.zalveto.photonotes.asearch.ActivitySearch;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.Note;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class CategoryScreenTest extends McTestCase {

    /**
     * The latest dialog is cast to the appcompat AlertDialog to reach its positive button; idle
     * then lets the deletion and list refresh run before the caller asserts.
     */
    static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals text exactly; returns
     * null when none matches. The new-note button is found this way, by its label.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text))
            return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    public void listsSubcategoriesThenNotesAndSearchesInside() throws Exception {
        // Trip gets a colour so the header colour can be checked. Hotels is created before
        // Flights, and note y before note x, so the expected order shows that creation order is
        // not what decides.
        int trip = cat("Trip", "#00802b", "ta", -1);
        cat("Hotels", null, "ta", trip);
        int flights = cat("Flights", null, "ta", trip);
        Note y = note(trip, "note y");
        note(trip, "note x");
        // An empty img_1.png in note y's image folder is enough for its row to show iv_note; note
        // x has no file and its icon stays INVISIBLE.
        assertTrue(new File(ControllerFiles.getNoteImagesDir(ctx(), y.id), "img_1.png").createNewFile());
        MainActivity m = AppLauncher.launch();
        // Goes through the main screen's own row click, then builds ActivityCategory from the
        // Intent that click started, so the real extras are used.
        click(row(m, 0).findViewById(R.id.tvCatName));
        ActivityCategory a = Robolectric.buildActivity(ActivityCategory.class, started(m)).setup().get();

        // Both groups are ordered by title ("ta"), subcategories first: Flights, Hotels, then note
        // x, note y.
        assertEquals(Arrays.asList("Flights", "Hotels", "note x", "note y"), rows(a, R.id.tvText));
        TextView header = a.findViewById(R.id.tv_header);
        assertEquals("Trip", header.getText().toString());
        assertEquals(Color.parseColor("#00802b"), header.getCurrentTextColor());
        // Row 0 is the Flights subcategory and shows iv_note; rows 2 and 3 are notes x and y.
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.iv_note).getVisibility());
        assertEquals(View.INVISIBLE, row(a, 2).findViewById(R.id.iv_note).getVisibility());
        assertEquals(View.VISIBLE, row(a, 3).findViewById(R.id.iv_note).getVisibility());

        // Row 0 is Flights, so tapping it starts a screen for Flights' id.
        click(row(a, 0).findViewById(R.id.ll_clicker));
        assertEquals(flights, started(a).getIntExtra("categoryid", -1));
        // ib_func starts ActivitySearch limited to the current category through the same
        // categoryid extra.
        click(a.findViewById(R.id.ib_func));
        Intent search = started(a);
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        assertEquals(trip, search.getIntExtra("categoryid", -1));
    }

    @Test
    public void newNoteAndNewSubcategoryWithTheFreeLimit() {
        // Parent plus C1 to C3 makes four categories, so creating one child reaches the free limit
        // of five checked in MainScreenTest.
        int parent = cat("Parent", null, "ca", -1);
        for (int i = 1; i <= 3; i++)
            cat("C" + i, null, "ca", -1);
        ActivityCategory a = openCategory(parent);
        click(button(a.getWindow().getDecorView(), str(R.string.btn_new_note)));
        Intent i = started(a);
        assertEquals(ActivityNote.class.getName(), i.getComponent().getClassName());
        // A noteid of -1 tells ActivityNote to start a new note inside the current category.
        assertEquals(-1, i.getIntExtra("noteid", 0));
        assertEquals(parent, i.getIntExtra("categoryid", -1));

        click(a.findViewById(R.id.bNewCat));
        View v = dialog(a, "dlg_categ_name").getView();
        ((EditText) v.findViewById(R.id.etName)).setText("Child");
        click(v.findViewById(R.id.bOk));
        // The new subcategory is saved under the open category and its own screen is started
        // straight away.
        Category child = db().getLastCreatedCategory();
        assertEquals("Child", child.name);
        assertEquals(parent, child.parentId);
        assertEquals(child.id, started(a).getIntExtra("categoryid", -1));

        // Now at five categories, the button shows the settings notice instead of the name dialog.
        click(a.findViewById(R.id.bNewCat));
        assertEquals(str(R.string.txt_open_settings),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void dragStoresCustomOrderOnTheCategory() throws Exception {
        // With "ta" the rows start as Sub, n1, n2.
        int box = cat("Box", null, "ta", -1), sub = cat("Sub", null, "ta", box);
        Note n1 = note(box, "n1"), n2 = note(box, "n2");
        // Dragging row 0 onto row 2 ends as n2, n1, Sub, so the first and third rows trade places.
        drag(openCategory(box), 0, 2);
        Category c = db().getCategoryById(box);
        // The category's sortby becomes "s" followed by its own id, and customSort keeps note ids
        // as they are and subcategory ids negated. Notes and categories can share an id number,
        // and the sign keeps them apart.
        assertEquals("s" + box, c.sortby);
        assertEquals(n2.id + ", " + n1.id + ", " + (-sub), c.customSort);
        // Reopening the screen shows the stored order, so it is read back from the category and
        // not just kept in the adapter.
        assertEquals(Arrays.asList("n2", "n1", "Sub"), rows(openCategory(box), R.id.tvText));
    }

    @Test
    public void headerMenuSortsAndDeleteClosesTheScreen() {
        int box = cat("Box", null, "ta", -1);
        note(box, "a");
        note(box, "b");
        ActivityCategory a = openCategory(box);
        click(a.findViewById(R.id.ib_dots));
        menu(R.string.txt_sortby);
        View v = dialog(a, "dlg_sort_by").getView();
        // The dialog opens on the category's current "ta" sort, so rbt starts checked; choosing
        // rbd alone turns it into "td".
        assertTrue(((RadioButton) v.findViewById(R.id.rbt)).isChecked());
        ((RadioButton) v.findViewById(R.id.rbd)).setChecked(true);
        click(v.findViewById(R.id.bOk));
        assertEquals("td", db().getCategoryById(box).sortby);
        assertEquals(Arrays.asList("b", "a"), rows(a, R.id.tvText));

        click(a.findViewById(R.id.ib_dots));
        // Deleting from the header asks first; once confirmed, the category row is gone and the
        // screen finishes.
        menu(R.string.txt_delete);
        confirm();
        assertTrue(a.isFinishing());
        assertNull(db().getCategoryById(box));
    }

    @Test
    public void noteRowMenuDeletesAfterAsking() {
        int box = cat("Box", null, "ta", -1);
        Note gone = note(box, "gone");
        note(box, "stay");
        ActivityCategory a = openCategory(box);
        click(row(a, 0).findViewById(R.id.ib_dots));
        menu(R.string.txt_delete);
        // Both rows remain until the confirmation is accepted.
        assertEquals(2, rows(a, R.id.tvText).size());
        confirm();
        assertNull(db().getNote(gone.id));
        assertEquals(Arrays.asList("stay"), rows(a, R.id.tvText));
    }

    @Test
    public void noteRowMenuColoursAndMovesToAnotherCategory() {
        int box = cat("Box", null, "ta", -1), other = cat("Other", null, "ta", -1);
        Note n = note(box, "mine");
        ActivityCategory a = openCategory(box);
        click(row(a, 0).findViewById(R.id.ib_dots));
        menu(R.string.txt_color);
        View v = dialog(a, "dlg_color_picker").getView();
        // ib1 stands for "#cc5200"; the chosen colour is saved on the note and the row's text is
        // recoloured at once.
        click(v.findViewById(R.id.ib1));
        click(v.findViewById(R.id.bOk));
        assertEquals("#cc5200", db().getNote(n.id).getColor());
        assertEquals(Color.parseColor("#cc5200"),
                ((TextView) row(a, 0).findViewById(R.id.tvText)).getCurrentTextColor());

        click(row(a, 0).findViewById(R.id.ib_dots));
        menu(R.string.txt_move_to);
        v = dialog(a, "dlg_move_to").getView();
        ListView lv = v.findViewById(R.id.listView);
        // Unlike moving a category, moving a note lists every root category, including the one it
        // is in.
        assertEquals(Arrays.asList("Box", "Other"), MainScreenTest.names(lv));
        click(MainScreenTest.item(lv, 1).findViewById(R.id.tvCatName));
        click(v.findViewById(R.id.bOk));
        assertEquals(other, db().getNote(n.id).categoryId);
        // After the move the note no longer belongs here, so the list is left empty.
        assertEquals(0, list(a).getAdapter().getItemCount());
    }

    @Test
    public void noteMoveWithNothingPickedLeavesNoteAndCategoriesAlone() {
        // Ids count separately for categories and notes, so the second note has the same id as
        // Sub.
        int box = cat("Box", null, "ta", -1), sub = cat("Sub", null, "ta", box);
        note(box, "first");
        Note n = note(box, "second");
        assertEquals(sub, n.id);
        ActivityCategory a = openCategory(box);
        // Rows are Sub, first, second, so row 2 is the note whose id matches Sub.
        click(row(a, 2).findViewById(R.id.ib_dots));
        menu(R.string.txt_move_to);
        click(dialog(a, "dlg_move_to").getView().findViewById(R.id.bOk));
        // Pressing OK with no target picked changes nothing: the note stays in Box, and Sub, which
        // shares its id, is not reparented.
        assertEquals(box, db().getNote(n.id).categoryId);
        assertEquals(box, db().getCategoryById(sub).parentId);
    }

    /**
     * Opens row 0's menu and picks share plus, expects a chooser, and returns the Intent wrapped
     * inside it.
     */
    static Intent shared(ActivityCategory a) {
        click(row(a, 0).findViewById(R.id.ib_dots));
        menu(R.string.txt_share_plus);
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharePlusWithoutImageSendsTheText() {
        int box = cat("Box", null, "ta", -1);
        note(box, "just text");
        Intent send = shared(openCategory(box));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // A note with no images is sent as a single plain-text ACTION_SEND.
        assertEquals("just text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharePlusSendsImagesThroughMediaStoreAndCopiesText() throws Exception {
        // Registering FakeMediaStore under the MediaStore authority sends the image inserts to a
        // fake that records each row and file by id.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        int box = cat("Box", null, "ta", -1);
        Note n = note(box, "with photo");
        try (FileOutputStream out = new FileOutputStream(
                new File(ControllerFiles.getNoteImagesDir(ctx(), n.id), "img_1.png"))) {
            // A real 40 by 30 PNG is written so the copy can be decoded and its width compared
            // afterwards.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = shared(openCategory(box));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // With images the send becomes ACTION_SEND_MULTIPLE, and the note text goes as a one-item
        // string list.
        assertEquals(Arrays.asList("with photo"), send.getStringArrayListExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // The stream Uri's id finds the copied file and its values in the fake store; the folder
        // name, width and an IS_PENDING of 0 show that the copy was written in full and then
        // released.
        long id = ContentUris.parseId(streams.get(0));
        File pic = FakeMediaStore.files.get((int) id);
        assertEquals("Photo Notes Plus", pic.getParentFile().getName());
        assertEquals(40, BitmapFactory.decodeFile(pic.getPath()).getWidth());
        assertEquals(0, (int) FakeMediaStore.rows.get((int) id).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        ClipboardManager cb = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        // The note text is also placed on the clipboard.
        assertEquals("with photo", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
