package com.zalveto.photonotes.amain;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.zalveto.photonotes.model.Category;
import java.util.ArrayList;
import java.util.List;
public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> { // SKELETON
    public CategoryAdapter(IActivityMain act) { }
    public void setItems(ArrayList<Category> items) { }
    public List<Integer> getItemsIds() { return new ArrayList<>(); }
    @Override public CategoryViewHolder onCreateViewHolder(ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(CategoryViewHolder h, int pos) { }
    @Override public int getItemCount() { return 0; }
}
