package com.zalveto.photonotes.anote.multiselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

//---------------ThumbnailAdapter for RecyclerView-------------
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {

    private int numberOfColumns=2;//default number of columns in the RecyclerView
    private IActivityThumbnails cb_activity_thumbnails;
    private List<GalleryItem> items=new ArrayList<>();
    private Set<Integer> selectedPositions;

    //---define a constructor with a callBack for onThumbnailSelected, so the adapter can drive the parent about an item selected List(RecyclerView)
    public ThumbnailAdapter(IActivityThumbnails callBack){
        this.cb_activity_thumbnails=callBack;
    }


    //------onCreation ViewHolder method---------------
    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        View itemView=layoutInflater.inflate(R.layout.thumbnail_item,parent,false);
        return new ThumbnailViewHolder(itemView,this.cb_activity_thumbnails);
    }


    //---------on binding ViewHolder Method--------
    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
        GalleryItem item=items.get(position);
        // selectedPositions starts null, so setItems must run before the first bind.
        boolean has_Sp=selectedPositions.contains(position);

        holder.bind(item,numberOfColumns,has_Sp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //---define a method for setting the properties of this adapter
    public void setItems(List<GalleryItem> items, int numberOfColumns, Set<Integer> selectedPositions){
        // The list and set are held by reference, not copied. Selections toggled by the activity
        // show on the next bind without calling setItems again.
        this.items=items;
        this.selectedPositions=selectedPositions;
        this.numberOfColumns=numberOfColumns;
        // Every draw rebinds all rows.
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull ThumbnailViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
