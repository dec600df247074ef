/*
 * RecyclerView adapter over a list of full file paths that binds each one to a
 * ThumbnailViewHolder, passing a shared thumbnail size and an IActivityNote callback. setItems
 * replaces the list and redraws every row. getItemsFilenames returns a new list holding only the
 * name after the last slash of each path.
 */
package com.zalveto.photonotes.anote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder>
{
    private List<String> items;
    private IActivityNote cb_activity_note;
    /**
     * Thumbnail size passed to every bind; it is 0 until setSize is called.
     */
    private int size;

    public ThumbnailAdapter(IActivityNote cb)
    {
        items = new ArrayList<>();
        size = 0;
        cb_activity_note=cb;

    }
    public void setSize(int size)
    {
        this.size = size;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ThumbnailViewHolder(view, cb_activity_note);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // The holder also receives the whole list and its position within it.
        holder.bind(items.get(position), size, items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //todo nur bei evtl. Änderung aufrufen.
    public void setItems(List<String> filenames)
    {
        try
        {
            // The list is kept by reference, so later changes by the caller change what is shown;
            // this is why ControllerPhotoPosition passes a copy.
            items = filenames;
            notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            //just ignore
        }
    }

    @Override
    public void onViewRecycled(ThumbnailViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public List<String> getItemsFilenames()
    {
        List<String> return_list=new ArrayList<>();
        for(String full_path : items)
        {
            try{
                // Example: "/d/n/b.jpg" gives "b.jpg". A path without a slash gives lastIndexOf
                // -1, plus 1 is 0, so the whole string is returned.
                return_list.add(full_path.substring(full_path.lastIndexOf("/")+1)); //filename alone
            }
            catch (Exception ex)
            {}
        }
        return return_list;
    }
}
