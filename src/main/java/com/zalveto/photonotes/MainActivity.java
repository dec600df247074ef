/*
 * Shows the list of note categories and acts as the app's entry screen. onCreate applies the
 * dark-mode setting, builds the header and the RecyclerView adapter, removes unreferenced
 * categories and attaches a drag handler that saves a custom order to settings. onResume reloads
 * settings, registers this activity with the export and import workers, deletes temporary notes
 * and old shared pictures, redraws the list and may jump straight into the last opened category.
 * The header and popup menu open search, the sort dialog, a folder picker for import, settings and
 * Drive backup. Results come back through onActivityResult, and dialogs report back through
 * onMessage.
 */
package com.zalveto.photonotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.acategory.CategExportWorker;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.acategory.DlgRenameCategory;
import com.zalveto.photonotes.acategory.DlgSortBy;
import com.zalveto.photonotes.amain.CategoryAdapter;
import com.zalveto.photonotes.amain.IActivityMain;
import com.zalveto.photonotes.anote.ControllerNote;
import com.zalveto.photonotes.asearch.ActivitySearch;
import com.zalveto.photonotes.asettings.ActivitySettings;
import com.zalveto.photonotes.controller.CategImportWorker;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.PnpContextWrapper;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.gdrive.ActivityDrive;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IActivityHeader;
import com.zalveto.photonotes.model.IMsgCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements IActivityMain, IActivityHeader, IMsgCallback {

    /**
     * These request codes are passed to startActivityForResult and matched again in
     * onActivityResult.
     */
    private static final int CODE_IMPORT_CATEGORY = 2001;
    private static final int CODE_OPEN_SETTINGS = 2003;

    CategoryAdapter adapter;
    RecyclerView recyclerView;
    ControllerHeader controllerHeader;
    /**
     * Created in onCreate and created again on every onResume, so later reads go through a fresh
     * instance.
     */
    ControllerSettings controllerSettings;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the stored language code before the superclass attaches
        // it, so resources loaded later go through the wrapper.
        Context pnpContextWrapper = PnpContextWrapper.wrap(newBase,
                ControllerSettings.getLangCode(newBase));
        super.attachBaseContext(pnpContextWrapper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // onCreate runs before onResume, so settings must be created here to read the dark-mode
        // flag.
        if (controllerSettings == null)
            controllerSettings = new ControllerSettings(this);

        // This is set before super.onCreate so the activity is first created with the light theme
        // instead of being recreated afterwards. When the flag is off, nothing is changed.
        if (controllerSettings.getDisableDark()) {
            AppCompatDelegate
                    .setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        controllerHeader = new ControllerHeader(this);

        adapter = new CategoryAdapter(this);
        recyclerView = findViewById(R.id.recylerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Runs before onResume draws the list, so removed categories are never shown.
        ControllerCategory.deleteNotReferencedCategories(this);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder) {
                // A swipe flag of zero disables swiping, so only vertical dragging is possible.
                int swipeFlags = 0;
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder source,
                                  @NonNull RecyclerView.ViewHolder target) {
                // The base order is the displayed ids. If the sort key starts with 's' (custom
                // order) and the stored custom list has as many ids as the display, the stored
                // list is used instead. If the counts differ, the displayed order replaces it.
                List<Integer> lst = adapter.getItemsIds();
                if (controllerSettings.getCatOnMainScreenSortBy(-1).charAt(0) == 's') {
                    List<Integer> customSortIds = Category
                            .getCustomSortIds(controllerSettings.getCustomSortIdsMain());
                    if (customSortIds.size() == lst.size()) {
                        lst.clear();
                        lst.addAll(customSortIds);
                    }
                }
                int srcInt = source.getAdapterPosition();
                int targetInt = target.getAdapterPosition();
                // The two positions are swapped, and the sort mode is saved as "s-1". The list is
                // saved as a comma-separated string: [4, 7, 9] with positions 0 and 2 swapped
                // becomes [9, 7, 4], which toString gives as "[9, 7, 4]" and the brackets are
                // stripped to "9, 7, 4".
                Collections.swap(lst, srcInt, targetInt);
                controllerSettings.setCatOnMainScreenSortby("s-1", getActivity());
                controllerSettings
                        .setCustomSortIdsMain(lst.toString().replace("[", "").replace("]", ""),
                                getActivity());
                adapter.notifyItemMoved(srcInt, targetInt);
                // The adapter was notified above. Returning false keeps ItemTouchHelper from
                // treating the move as applied, so its onMoved callback is not called.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // do nothing
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        controllerSettings = new ControllerSettings(this);
        // The static fields let the background export and import workers reach the visible
        // activity. They are reset on every resume because the instance may have been recreated.
        CategExportWorker.currentActivity = this;
        CategImportWorker.currentActivity = this;
        ControllerNote.deleteTemporaryNotes(this);
        ControllerFiles.deleteOldSharedPics();
        // Cleanup runs before drawing, and the jump to the last category runs last, so the main
        // list is already filled when the user comes back.
        drawUi();
        goToLastOpened();
    }

    private void goToLastOpened() {
        try {
            // This only runs when the open-last setting is on. An id below zero means there is
            // nothing to reopen. The category must still exist in the database. Any exception is
            // swallowed, which leaves the user on the main screen.
            if (!controllerSettings.getOpenLast()) {
                return;
            }

            int lastOpened = controllerSettings.getLastOpenedItem(true);
            if (lastOpened > -1) {
                Category c = DatabaseAdapter.getInstance(this).getCategoryById(lastOpened);
                if (c != null) {
                    Intent intent = new Intent(this, ActivityCategory.class);
                    intent.putExtra("categoryid", lastOpened);
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    public void onNewCatClick(View view) {
        // When the limit is reached, an attention dialog is shown and the method returns without
        // opening the name dialog.
        if (ControllerCategory.isCategoriesLimitReached(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getResources().getString(R.string.txt_open_settings))
                    .setTitle(getResources().getString(R.string.txt_attention));
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // The new-category button opens the name dialog with id -1 and an empty name.
        DlgRenameCategory dlg = DlgRenameCategory.newInstance(-1, "", this, -1);
        dlg.show(fm, "dlg_categ_name");
    }

    @Override
    public void drawUi() {
        // The header gets the localized title and the key "main".
        controllerHeader.setupHeader(getResources().getString(R.string.txt_categories), null, "main");
        drawCategories();
    }

    void drawCategories() {
        DatabaseAdapter db = DatabaseAdapter.getInstance(this);
        // Categories are loaded with -1, ordered by the stored main-screen sort key, and the
        // adapter is fully refreshed. This is why both a sort change and a "Refresh" message only
        // need to call this method.
        ArrayList<Category> categories = db.getCategories(-1);
        ControllerCategory.sort(categories, controllerSettings.getCatOnMainScreenSortBy(-1),
                this, -1);
        adapter.setItems(categories);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPressedFunc() {
        Intent intent = new Intent(MainActivity.this, ActivitySearch.class);
        startActivity(intent);
    }

    @Override
    public void onPressedDots(View view) {
        showDotsMenu(view, this);
    }

    @Override
    public void onMessage(String what, Object where) {
        // Message names are compared case-insensitively. "SortbyUpdated" expects the new sort key
        // as a String in where, and the cast throws otherwise. Errors are matched against the
        // localized error title and shown with where.toString(). Any other message is ignored.
        if (what.equalsIgnoreCase("SortbyUpdated")) {
            controllerSettings.setCatOnMainScreenSortby((String) where, this);
            drawCategories();
        } else if (what.equalsIgnoreCase("Refresh")) {
            drawCategories();
        } else if (what.equalsIgnoreCase(getResources().getString(R.string.txt_error))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(where.toString());
            builder.setTitle(getResources().getString(R.string.txt_error));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    void showDotsMenu(View view, Context context) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        // The items are added without ids, so the click handler tells them apart by comparing
        // titles with the same localized strings.
        popupMenu.getMenu().add(getResources().getString(R.string.txt_sortby));
        popupMenu.getMenu().add(getResources().getString(R.string.txt_import));
        popupMenu.getMenu().add(getResources().getString(R.string.txt_backup_to_drive));
        popupMenu.getMenu().add(getResources().getString(R.string.txt_settings));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String menuItemTitle = menuItem.getTitle().toString();
                if (menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_sortby))) {
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    DlgSortBy dlg = DlgSortBy.newInstance(-1, MainActivity.this, null);
                    dlg.show(fm, "dlg_sort_by");
                } else if (menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_export))) {
                } else if (menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_import))) {
                    // The user picks a folder, and the result returns with CODE_IMPORT_CATEGORY to
                    // be imported in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.txt_select_dir));
                    startActivityForResult(chooser, CODE_IMPORT_CATEGORY);
                } else if (menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_settings))) {
                    Intent intent = new Intent(view.getContext(), ActivitySettings.class);
                    // Settings is started for a result so that a language change can be detected
                    // on return.
                    startActivityForResult(intent, CODE_OPEN_SETTINGS);
                } else if (menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_backup_to_drive))) {
                    Intent intent = new Intent(view.getContext(), ActivityDrive.class);
                    // Drive backup is started without a result because nothing needs refreshing
                    // afterwards.
                    view.getContext().startActivity(intent);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled folder picker, are dropped for every
        // request code. The PDF handler therefore only ever receives RESULT_OK.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case CODE_IMPORT_CATEGORY:
                ControllerCategory.importCategory(this, data);
                break;
            // ControllerCategory's request codes 2000 and 2002 share a range with the constants
            // here and must stay distinct from 2001 and 2003.
            case ControllerCategory.CODE_EXPORT_CATEGORY:
                ControllerCategory.onExport(this, data);
                break;
            case ControllerCategory.SAVE_AS_PDF_RESULT:
                ControllerCategory.onActivityResultSaveAsPdf(resultCode, this, data);
                break;
            case CODE_OPEN_SETTINGS:
                // A "locale" extra means the language changed. Calling recreate runs
                // attachBaseContext again, so the new language is applied.
                if (data != null && data.getStringExtra("locale") != null)
                    recreate();
                break;
        }
    }

    @Override
    public AppCompatActivity getActivity() {
        // Returns this activity for the header and main-screen interfaces. getContext below does
        // the same for dialogs and menus.
        return this;
    }

    @Override
    public void onPressedBack() {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
