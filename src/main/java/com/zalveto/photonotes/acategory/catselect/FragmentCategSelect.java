package com.zalveto.photonotes.acategory.catselect;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;

import java.util.ArrayList;

/**
 * Picks a category one level at a time: a row's name selects it, its open button shows its
 * subcategories and the back button goes up a level. The excluded category (one being moved) is
 * never offered, so nothing can be placed under itself or its own subcategories.
 */
public class FragmentCategSelect extends Fragment {

    int excludedCatId = -1;
    int selectedCatId = -1;
    // The level shown: -1 is the root, otherwise the parent whose subcategories are listed.
    int parentId = -1;
    ListView listView;
    TextView tvLevel;
    ImageButton bBack;

    /**
     * param2 is only kept in the arguments.
     */
    public static FragmentCategSelect newInstance(int excludedCatId, String param2) {
        FragmentCategSelect fragment = new FragmentCategSelect();
        Bundle args = new Bundle();
        args.putInt("excludedCatId", excludedCatId);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentCategSelect() {
        // Required empty public constructor
    }

    /**
     * -1 until the user taps a category.
     */
    public int getSelectedCatId() {
        return selectedCatId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            excludedCatId = getArguments().getInt("excludedCatId", -1);
        return inflater.inflate(R.layout.fragment_categ_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listView);
        tvLevel = view.findViewById(R.id.text_view);
        bBack = view.findViewById(R.id.btn_back);
        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category parent = DatabaseAdapter.getInstance(getContext()).getCategoryById(parentId);
                showLevel(parent != null ? parent.parentId : -1);
            }
        });
        showLevel(-1);
    }

    /**
     * Lists the subcategories of newParentId (-1: the root ones) in the order their screen shows
     * them: the main screen's setting at the root, the parent's own sortby below it.
     */
    void showLevel(int newParentId) {
        Context ctx = getContext();
        Category parent = DatabaseAdapter.getInstance(ctx).getCategoryById(newParentId);
        parentId = parent != null ? parent.id : -1;

        ArrayList<Category> categories = DatabaseAdapter.getInstance(ctx).getCategories(parentId);
        String sortBy = parent != null ? parent.sortby : new ControllerSettings(ctx).getCatOnMainScreenSortBy(-1);
        // Sorted before the excluded one is dropped, so a stored custom order keeps all its ids.
        ControllerCategory.sort(categories, sortBy, ctx, parentId);
        for (int i = categories.size() - 1; i >= 0; i--)
            if (categories.get(i).id == excludedCatId)
                categories.remove(i);

        tvLevel.setText(parent != null ? parent.name : ctx.getResources().getString(R.string.txt_categories));
        bBack.setVisibility(parent != null ? View.VISIBLE : View.INVISIBLE);
        listView.setAdapter(new CategSelectAdapter(ctx, categories));
    }

    /**
     * item_cat_select rows; the selected category is drawn on main_color.
     */
    class CategSelectAdapter extends ArrayAdapter<Category> {

        CategSelectAdapter(Context ctx, ArrayList<Category> items) {
            super(ctx, R.layout.item_cat_select, items);
        }

        @NonNull
        @Override
        public View getView(int position, View row, @NonNull ViewGroup parent) {
            if (row == null)
                row = LayoutInflater.from(getContext()).inflate(R.layout.item_cat_select, parent, false);
            final Category c = getItem(position);
            boolean selected = c.id == selectedCatId;

            TextView tvName = row.findViewById(R.id.tvCatName);
            tvName.setText(c.name);
            tvName.setTextColor(selected ? getContext().getResources().getColor(R.color.white)
                    : Util.parseColor(c.color, getContext()));
            row.setBackgroundColor(selected ? getContext().getResources().getColor(R.color.main_color) : Color.TRANSPARENT);
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCatId = c.id;
                    notifyDataSetChanged();
                }
            });

            // Only a category with subcategories can be opened.
            ImageButton ibOpen = row.findViewById(R.id.ib_open_cat);
            boolean hasSubs = DatabaseAdapter.getInstance(getContext()).getCategories(c.id).size() > 0;
            ibOpen.setVisibility(hasSubs ? View.VISIBLE : View.INVISIBLE);
            ibOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(c.id);
                }
            });
            return row;
        }
    }
}
