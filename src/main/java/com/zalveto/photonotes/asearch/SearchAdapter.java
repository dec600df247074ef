package com.zalveto.photonotes.asearch;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.zalveto.photonotes.model.SearchItem;
import java.util.ArrayList;
public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> { // SKELETON
    public SearchAdapter(IActivitySearch act) { }
    public void setItems(ArrayList<SearchItem> items) { }
    @Override public SearchViewHolder onCreateViewHolder(ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(SearchViewHolder h, int pos) { }
    @Override public int getItemCount() { return 0; }
}
