/*
 * Keeps the order of a note's thumbnails in step with the comma-joined file names stored in the
 * note's customSort. The attach method puts a drag handler on the RecyclerView. Each move swaps
 * two names, writes the new order to the database at once, and prepares full paths that reach the
 * adapter only when the drag returns to idle. The sort method reconciles a stored order with the
 * files the adapter currently shows and then resets the adapter's items. Both rely on
 * getSortedItemsPaths or the same name-to-path rule. setNote must run before dragging, because
 * onMove does nothing while note is null.
 */
package com.zalveto.photonotes.anote;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ControllerPhotoPosition
{
    /**
     * Note whose customSort is read and rewritten on every drag move; null until setNote is
     * called.
     */
    Note note;

    public void setNote(Note note)
    {
        this.note=note;
    }


    /**
     * Installs an ItemTouchHelper on rv whose callback shares the note field, the adapter rva and
     * the two state fields below across one drag gesture.
     */
    public void attach(Context ctx, RecyclerView rv, ThumbnailAdapter rva)
    {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback()
        {
            // Set when the last gesture entered swipe state, so the following idle state does not
            // reload the items.
            boolean isSwiped=false;

            // Full paths in the latest dragged order, rebuilt on each move and consumed at idle.
            private List<String> full_paths=new ArrayList<>();

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder)
            {
                // Drag is allowed left and right, and the swipe flags are 0.
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target)
            {
                if(note==null)
                    return false;

                //step 1
                List<String> sorted=ControllerPhotoPosition.getSortedItemsPaths(
                                        rva.getItemsFilenames(), note.customSort);

                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // This only moves the views; the adapter's list is replaced with full_paths once
                // the drag ends.
                rva.notifyItemMoved(fromPosition, toPosition);

                //step 2
                Collections.swap(sorted, fromPosition, toPosition);

                //step 3
                note.customSort = String.join(",", sorted);  //consider only file names
                // customSort is the file names joined by commas, e.g. [a.jpg, b.jpg] becomes
                // "a.jpg,b.jpg". Spaces inside names are kept.
                DatabaseAdapter.getInstance(ctx).updateNote(note);

                //step 4
                full_paths.clear();
                for(String s : sorted)
                    full_paths.add(ControllerFiles.getNoteDirForFileType(ctx,note.id,s)+"/"+s);

                // Returning false means ItemTouchHelper does not call onMoved; the view move was
                // already signalled above.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                          int actionState)
            {
                switch (actionState)
                {
                    case ItemTouchHelper.ACTION_STATE_SWIPE :
                        isSwiped=true; return;
                    case ItemTouchHelper.ACTION_STATE_DRAG :
                        isSwiped=false; return;
                    // At idle after a drag that produced paths, a copy is handed over, because
                    // setItems keeps the list it is given and full_paths is cleared right after.
                    case ItemTouchHelper.ACTION_STATE_IDLE: //idle
                        //redraw current recyclerview
                        if(!isSwiped && full_paths.size()>0 )
                        {
                            rva.setItems(new ArrayList<String>(full_paths) );
                            full_paths.clear();
                        }
                        isSwiped=false;
                        return;
                }
            }

            // Swipes are not handled, and the swipe flags are 0.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });

        itemTouchHelper.attachToRecyclerView(rv);

    }

    /**
     * Reconciles customSort with the adapter's files and shows them in that order. Example:
     * customSort "c.jpg,x.jpg,a.jpg" with files [a.jpg,b.jpg,c.jpg] gives [c.jpg,a.jpg,b.jpg]. The
     * missing x.jpg is dropped, the new b.jpg is appended, and the result is saved because it
     * differs.
     */
    public void sort(Context ctx, ThumbnailAdapter rva, Note note)
    {
        // With no stored order the adapter keeps its current order and nothing is saved.
        if(note.customSort==null || note.customSort.length()==0)
            return;
        try
        {
            // getItemsFilenames returns a new list, so the removals below do not touch the
            // adapter's items.
            List<String> currentItems=rva.getItemsFilenames();
            List<String> customItems=Note.getCustomSortValues(note.customSort);

            // The joined names are compared ignoring case; if they match, the adapter is left as
            // is.
            if(String.join(",", currentItems).equalsIgnoreCase(String.join(",", customItems)))
                return; //lists already equal

            //recreate customList to list of all items
            List<String> new_custom_list=new ArrayList<>();
            String found_item;
            for(String customItem: customItems)
            {
                found_item=null;
                // Matching here is exact. A name listed twice in customSort is kept once, because
                // the first match removes it from currentItems.
                if(currentItems.contains(customItem)) //gefunden
                {
                    found_item=customItem;
                    new_custom_list.add(customItem);
                }
                if(found_item!=null)
                    currentItems.remove(found_item);
            }
            // Files not named in customSort follow in the adapter's order.
            new_custom_list.addAll(currentItems);

            // The database is written only when files were added or dropped, or the order changed.
            if(!new_custom_list.equals(customItems))
            {
                //save new custom sort to db therefore remove not existing file items, add new items
                note.customSort = String.join(",", new_custom_list);  //consider only file names
                DatabaseAdapter.getInstance(ctx).updateNote(note);
            }

            //use custom sort paths
            List<String> full_paths=new ArrayList<>();
            for(String s : new_custom_list)
                full_paths.add(ControllerFiles.getNoteDirForFileType(ctx,note.id,s)+"/"+s);

            rva.setItems(full_paths);
        }
        catch (Exception e)
        {
            // Any exception is logged and swallowed.
            Log.e("zalveto_log", "ControllerPhotoPosition.sort exception "+e.getLocalizedMessage());
        }
    }

    /**
     * Returns a new list. For each customSort name, the first path containing that name is
     * taken, in customSort order, and unmatched paths follow. Both full paths ("/d/b.jpg") and
     * bare names ("b.jpg", as the drag passes them) match "b.jpg".
     */
    public static List<String> getSortedItemsPaths(List<String> original, String customSort)
    {
        // An empty order, or a list of fewer than two items, gives an unchanged copy.
        if(customSort==null || customSort.length()==0)
            return new ArrayList<>(original);
        if(original.size()<2)
            return new ArrayList<>(original);

        List<String> sorted=new ArrayList<>();
        List<String> workList=new ArrayList<>();
        workList.addAll(original); //all items

        try
        {
            //sort items due to customSort
            List<String> cs_items=Note.getCustomSortValues(customSort);
            //step 1 .. screen-items due to custom sort
            String s2_remove;
            for(String s1 : cs_items)
            {
                s2_remove=null;
                for(String s2 : workList)
                {
                    // Matching is by substring, so the first remaining entry that contains s1
                    // anywhere is taken.
                    if(s2.indexOf(s1)>-1)
                    {
                        sorted.add(s2);
                        s2_remove=s2;
                        break;
                    }
                }
                if(s2_remove!=null)
                    workList.remove(s2_remove);
            }
            //now add rest
            sorted.addAll(workList);
        }
        catch(Exception e)
        {
            // On any exception the original order is returned.
            sorted.clear();
            sorted.addAll(original);
            Log.e("zalveto_log", "ControllerPhotoPosition.getSortedItemsPaths exception "+e.getLocalizedMessage());

        }

        return sorted;
    }
}
