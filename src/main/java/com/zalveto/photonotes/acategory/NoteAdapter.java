/*
 * Feeds a RecyclerView with Note rows, where a Note whose id is -1 stands for a category entry.
 * Each holder receives the host screen interface so it can open items and request redraws.
 * setItems swaps the whole list at once.
 */
package com.zalveto.photonotes.acategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.model.Note;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteViewHolder>
 {


    private List<Note>items = new ArrayList<>();
    private IActivityCategory cb_activity_cat;

    public NoteAdapter(IActivityCategory a)
    {
        cb_activity_cat=a;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note, parent, false);
        return new NoteViewHolder(view, cb_activity_cat);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, final int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    public void setItems(List<Note> items) {
        // The given list replaces the old one and every row is redrawn; nothing computes which
        // items changed.
        this.items = items;
        this.notifyDataSetChanged();


    }





    /**
     * Returns one id per row in display order. Category rows give the negated category id, so
     * category 7 becomes -7 and cannot clash with note 7, though category 0 still gives 0.
     */
    public List<Integer> getItemsIds()
    {
        List<Integer> lst = new ArrayList();

        for (Note itm : items)
        {
            Integer id=itm.id;
            if (itm.id==-1)//category
                id=-itm.categoryId;

            lst.add(id);
        }

        return lst;
    }



    @Override
    public void onViewRecycled(@NonNull NoteViewHolder holder) {
        super.onViewRecycled(holder);
    }



}
