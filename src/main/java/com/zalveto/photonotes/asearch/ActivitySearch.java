/*
 * Search screen that finds notes, categories and image descriptions matching a typed string,
 * optionally limited to one category tree passed as the categoryid extra. onClickSearch takes a
 * snapshot of the input and the checkboxes, then collects matches on a background thread into a
 * local list. Back on the UI thread it copies them into items and redraws through SearchAdapter.
 * The search string is also published to SearchViewHolder so the rows can highlight it.
 */
package com.zalveto.photonotes.asearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IActivityHeader;
import com.zalveto.photonotes.model.SearchItem;

import java.util.ArrayList;

public class ActivitySearch extends AppCompatActivity implements IActivitySearch, IActivityHeader {

    RecyclerView recyclerView;
    CheckBox cbNotes, cbCat, cbImages;
    EditText etSearch;
    LinearLayout ll_search_in;
    SearchAdapter adapter;
    ControllerHeader controllerHeader;
    /**
     * -1 means no category scope; any value above -1 limits the search to that category and its
     * subcategories.
     */
    Integer categoryId = -1;

    ArrayList<SearchItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setLocaleForActivity(this);

        setContentView(R.layout.activity_search);


        ll_search_in = findViewById(R.id.ll_search_in);
        etSearch = findViewById(R.id.et_search);
        cbCat = findViewById(R.id.cb_cat);
        cbNotes = findViewById(R.id.cb_notes);
        cbImages = findViewById(R.id.cb_images);
        int color = Util.parseColor("#000000", etSearch.getContext());
        etSearch.setTextColor(color);


        controllerHeader = new ControllerHeader(this);
        controllerHeader.setupHeader(getResources().getString(R.string.txt_search), null, "search");


        adapter = new SearchAdapter(this);
        recyclerView = findViewById(R.id.recylerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.getInt("categoryid");
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor back in the search field each time the screen returns to the foreground.
        etSearch.requestFocus();
    }



    public void onClickSearch(View v) {

        String txt = etSearch.getText().toString();
        // An empty query does nothing and leaves the previous results on screen.
        if (txt.length()==0)  return;
        closeKeyboard();
        // The checkbox states are read here on the UI thread, so the worker thread only uses these
        // snapshots.
        Boolean inNotes = cbNotes.isChecked();
        Boolean inCategories = cbCat.isChecked();
        Boolean inImages = cbImages.isChecked();
        // This field is static, so every SearchViewHolder highlights this string when it binds a
        // row.
        SearchViewHolder.currentSearchString = txt;
        items.clear();
        // Buffer used only by the worker; its contents reach items only on the UI thread.
        ArrayList<SearchItem> threadList = new ArrayList<>();


        // An indeterminate progress dialog stays up until the worker posts its results.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.txt_searching_wait), true);
        new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Any exception ends the search early; whatever is already in threadList
                        // is still shown, and the progress dialog still closes.
                        try {

                            if (categoryId > -1 ) {
                                // A scoped search covers the returned subcategories plus the root
                                // category, which is added only if the database still has it.
                                ArrayList<Category> allCats  = ControllerCategory.getAllSubcategories(categoryId, getContext(), new ArrayList<Category>());
                                Category rootCat =  DatabaseAdapter.getInstance(getContext()).getCategoryById(categoryId);
                                if (rootCat != null) {
                                    allCats.add(rootCat);
                                }
                                for (Category cat : allCats) {
                                    if (inNotes) {
                                        // Notes are queried per category with category matching
                                        // off, because category names are matched locally below.
                                        ArrayList<SearchItem> newItems = DatabaseAdapter.getInstance(getContext()).search(txt, cat.id, true, false );
                                        threadList.addAll(newItems);
                                    }
                                    if (inCategories) {
                                        // Matches a case-insensitive substring of the category
                                        // name: the query Tre against Street trees lowercases to
                                        // tre and street trees, indexOf gives 2, so the category
                                        // is listed.
                                        String txtLow = txt.toLowerCase() ;
                                        int ind = cat.name.toLowerCase().indexOf(txtLow);
                                        if ( ind > -1 ) {
                                            SearchItem item = new SearchItem();
                                            item.text = cat.name;
                                            item.uid = cat.id;
                                            item.color = cat.color;
                                            item.isNote = false;
                                            threadList.add(item);
                                        }
                                    }
                                }

                            } else {
                                // An unscoped search runs one database query with both flags
                                // passed through.
                                ArrayList<SearchItem> newItems = DatabaseAdapter.getInstance(getContext()).search(txt, categoryId, inNotes, inCategories);
                                threadList.addAll(newItems);

                            }

                            // Image descriptions are searched in both modes, using the same
                            // categoryId.
                            if (inImages) {
                                ArrayList<SearchItem> imgDescItems = ControllerFiles.searchInImagesDescription(getContext(), txt, categoryId);
                                threadList.addAll(imgDescItems);
                            }


                        } catch(Exception e) {

                        }


                        // Results are merged and drawn on the UI thread, because the adapter and
                        // views must only be touched there.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                items.addAll(threadList);
                                drawUi();

                                // The dismiss is guarded because the dialog may no longer be
                                // showing when the search finishes.
                                try {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }).start();

    }



    @Override
    public void drawUi() {
        drawSearchItems();
    }


    /**
     * Hands the current items list to the adapter and forces a full rebind.
     */
    void drawSearchItems() {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }



    /**
     * Hides the soft keyboard for whichever view has focus; if no view has focus, nothing happens.
     */
    private void closeKeyboard()
    {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }




    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onPressedBack() {
        finish();
    }

    @Override
    public void onPressedDots(View v) {

    }

    @Override
    public void onPressedFunc() {

    }



    /**
     * This is the Context that SearchViewHolder uses for resources, image loading and starting
     * activities.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
