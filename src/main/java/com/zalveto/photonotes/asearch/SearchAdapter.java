/*
 * Binds the search results: each SearchItem in the held list fills one item_search row through
 * SearchViewHolder, and every holder gets the same IActivitySearch callback. The list starts
 * empty, so nothing shows until setItems is called and the caller notifies the adapter.
 */
package com.zalveto.photonotes.asearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.model.SearchItem;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the search results; notes and categories share one row layout.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder>
{

    /**
     * Starts as an empty list, so getItemCount is 0 before setItems.
     */
    private ArrayList<SearchItem> items = new ArrayList<>();
    private IActivitySearch cb_activity_search;

    public SearchAdapter(IActivitySearch a)
    {
        cb_activity_search = a;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(view, cb_activity_search);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, final int position) {
        // The position counts into the list last passed to setItems, in its order.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the passed list itself; the caller redraws with notifyDataSetChanged.
     */
    public void setItems(ArrayList<SearchItem> items) {
        this.items = items;
    }

}
