/*
 * Holds the main screen's category list and binds each row to a CategoryViewHolder built with the
 * IActivityMain callback from the constructor. setItems swaps the whole list and redraws every
 * row, and getItemsIds reads the ids back in the order shown.
 */
package com.zalveto.photonotes.amain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the main screen's category rows.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder>
{

    /**
     * Starts empty, so the list shows no rows and getItemsIds returns an empty list until setItems
     * is called.
     */
    private List<Category> items = new ArrayList<>();
    private IActivityMain cb_activity_main;

    public CategoryAdapter(IActivityMain a)
    {
        cb_activity_main = a;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        // Every holder shares the one callback given to the constructor.
        return new CategoryViewHolder(view, cb_activity_main);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<Category> items) {
        // The caller's list is stored as is, so changes made to it later show only after another
        // notify.
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * The ids in the order shown, in a new list the caller may change.
     */
    public List<Integer> getItemsIds()
    {
        List<Integer> lst = new ArrayList<>();
        for (Category itm : items)
            lst.add(itm.id);
        return lst;
    }
}
