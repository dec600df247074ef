/*
 * Shows one category's contents as a reorderable list: its subcategories first, shown as
 * pseudo-notes with id -1, then its notes. It also handles header actions, new note and new
 * category requests, and results returned from PDF and export pickers. ControllerCategory holds
 * the current category; drawUi is the entry point that redraws the header and then the list.
 * onResume reloads the category, clears temporary notes and may reopen the last viewed note.
 * Dragging a row rewrites the category's custom order string and saves it straight to the
 * database. doFinish clears the stored last-opened item before closing, so the next start does not
 * jump back here.
 */
package com.zalveto.photonotes.acategory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.anote.ActivityNote;
import com.zalveto.photonotes.anote.ControllerNote;
import com.zalveto.photonotes.asearch.ActivitySearch;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.NotePdfWorker;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IActivityHeader;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityCategory extends AppCompatActivity implements IActivityCategory, IActivityHeader, IMsgCallback{

    ControllerHeader controllerHeader;
    NoteAdapter adapter;
    ControllerCategory controllerCategory;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setLocaleForActivity(this);

        setContentView(R.layout.activity_category);
        controllerHeader=new ControllerHeader(this);
        // Must exist before the extras are read below, because setCurrentCategory on it loads the
        // category id passed by the launching screen.
        controllerCategory=new ControllerCategory(this);
        adapter=new NoteAdapter(this);

        recyclerView=findViewById(R.id.recylerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        Bundle e= getIntent().getExtras();
        if(e!=null) {
            // getInt returns 0 when the "categoryid" key is absent from a non-null bundle, so that
            // id is used in that case.
            Integer id=e.getInt("categoryid");
            controllerCategory.setCurrentCategory(id);
        }


        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Only vertical drags are enabled; the swipe flags are 0, so onSwiped is never
                // triggered.
                return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN,0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

                List<Integer> ids=adapter.getItemsIds();
                Category categ=controllerCategory.getCurrentCategory();
                // restore the stored custom order before applying the move
                if(categ.customSort!=null) {
                    // The stored order replaces the adapter's ids only when both lists have the
                    // same length. A stale order left over after items were added or removed is
                    // ignored, and the on-screen order is used instead.
                    List<Integer> tmpids=Category.getCustomSortIds(categ.customSort);
                    if(tmpids.size()==ids.size()){
                        ids.clear();
                        ids.addAll(tmpids);
                    }
                }


                int from=viewHolder.getAdapterPosition();
                int to=target.getAdapterPosition();

                // The two positions are swapped in the id list. For example, ids [4, 9, 2] with a
                // drag from 0 to 1 becomes [9, 4, 2].
                Collections.swap(ids,from,to);
                // Sets the sort key to "s" plus the category id, for example "s7" for category 7.
                // drawNotes passes this same key to ControllerNote.sort when isCustomSort is true.
                categ.sortby="s"+categ.id;

                // List.toString gives "[9, 4, 2]"; removing the brackets stores "9, 4, 2" as the
                // custom order.
                categ.customSort=ids.toString().replace("[","").replace("]","");

                adapter.notifyItemMoved(from,to);
                DatabaseAdapter.getInstance(getActivity()).updateCategory(categ);

                // The row has already been moved by notifyItemMoved and the order saved, so this
                // returns false even though the move was applied.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {


            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }



    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registers this instance so that a running CategExportWorker shows its progress
            // dialog on the visible activity, even if the activity was recreated.
            CategExportWorker.currentActivity=this;
            ControllerNote.deleteTemporaryNotes(this);

            controllerCategory.setCurrentCategory(controllerCategory.getCurrentCategoryId());
            goToLastOpened();
        }catch (Exception e){
            // Any failure while reloading closes the screen and clears the last-opened item.
            doFinish();
        }
    }

    private void goToLastOpened() {
        try {
            ControllerSettings cs = new ControllerSettings(this);
            // Only acts when the open-last setting is enabled.
            if(!cs.getOpenLast()) return;
            int noteid = cs.getLastOpenedItem(false);
            // A stored note id above -1 reopens that note, but only if it still exists in the
            // database. Otherwise this category's id is recorded as the last opened item, and any
            // exception is ignored.
            if (noteid > -1) {
                Note n=DatabaseAdapter.getInstance(this).getNote(noteid);
                if (n != null) {
                    Intent i = new Intent(this, ActivityNote.class);
                    i.putExtra("noteid", noteid);
                    i.putExtra("categoryid", controllerCategory.getCurrentCategoryId());
                    startActivity(i);
                }
            } else {
                cs = new ControllerSettings(this);
                cs.setLastOpenedItem(controllerCategory.getCurrentCategoryId(), true, this);
            }
        }catch (Exception e){}

    }

    public void onNewNoteClick(View v){
        Intent i=new Intent(this,ActivityNote.class);
        i.putExtra("noteid",-1);
        i.putExtra("categoryid",controllerCategory.getCurrentCategoryId());
        startActivity(i);
    }

    public void onNewCatClick(View v){
        // When the limit is reached, only an informational alert with no buttons is shown and no
        // dialog for naming a category opens.
        if(ControllerCategory.isCategoriesLimitReached(this)){
            AlertDialog.Builder builer=new AlertDialog.Builder(getContext());
            builer.setMessage(getResources().getString(R.string.txt_open_settings))
                    .setTitle(getResources().getString(R.string.txt_attention));
            AlertDialog dlg=builer.create();
            dlg.show();
        }else{
            FragmentManager fm=getSupportFragmentManager();
            // Passes -1 and an empty name, plus the current category id as the last argument.
            DlgRenameCategory dlg=DlgRenameCategory.newInstance(-1,"",this,controllerCategory.getCurrentCategoryId());
            dlg.show(fm,"dlg_categ_name");
        }
    }

    @Override
    public void drawUi(String name,String color) {
        controllerHeader.setupHeader(name,color,"category");
        drawNotes();
    }

    void drawNotes(){
        Category tmp=controllerCategory.getCurrentCategory();
        ArrayList<Category>categories=DatabaseAdapter.getInstance(this).getCategories(tmp.id);
        // Subcategories are ordered by the parent's sortby key before they are turned into rows.
        ControllerCategory.sort(categories,tmp.sortby,this,tmp.id);
        ArrayList<Note> notes=new ArrayList<>();

        // subcategories are shown as notes with id -1
        for(Category category:categories){
            Note n=new Note();
            n.id=-1;
            n.categoryId=category.id;
            n.setColor(category.color);
            n.text=category.name;
            notes.add(n);
        }

        ArrayList<Note>tmpNotes=DatabaseAdapter.getInstance(this).getNotes(tmp.id);
        // Under a custom order, notes skip their own sort here, because the combined list is
        // sorted once below.
        if(tmp.isCustomSort()==false) {
            ControllerNote.sort(tmpNotes, tmp.sortby, this);
        }
        notes.addAll(tmpNotes);
        if(tmp.isCustomSort()){
            // Sorting the combined list lets the custom order interleave subcategory rows and note
            // rows, instead of keeping subcategories first.
            ControllerNote.sort(notes,"s"+tmp.id,this);
        }
        adapter.setItems(notes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPressedFunc() {
        Intent i=new Intent(this,ActivitySearch.class);
        i.putExtra("categoryid",controllerCategory.getCurrentCategoryId());
        startActivity(i);
    }

    @Override
    public void onPressedDots(View anchor) {
        ControllerCategory.showDotsMenu(anchor,anchor.getContext(),controllerCategory.getCurrentCategoryId(),true,this);
    }

    @Override
    public void onPressedBack() {
        doFinish();
    }

    @Override
    public void onBackPressed() {
        onPressedBack();
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onMessage(String code,Object data) {
        // Codes are compared ignoring case. "ColorUpdated" expects a String colour in data, and
        // "CategoryUpdated" expects a Category or null.
        if(code.equalsIgnoreCase("CategoryDeleted")){
            doFinish();
        }else if(code.equalsIgnoreCase("ColorUpdated")){
            String c=(String)data;
            controllerCategory.updateCategory();
            // A null name is passed so that only the colour changes in the header.
            drawUi(null,c);
        }else if(code.equalsIgnoreCase("CategoryUpdated")){
            controllerCategory.updateCategory();
            if(data!=null) {
                Category tmp=(Category)data;
                drawUi(tmp.name,tmp.color);
            }else{
                // Without a Category payload the header is left as is and only the list is
                // rebuilt.
                drawNotes();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code.
        if(resultCode!=Activity.RESULT_OK)return;
        switch (requestCode){

            case ControllerCategory.SAVE_AS_PDF_RESULT:
                ControllerCategory.onActivityResultSaveAsPdf(resultCode,this,data);
                break;

            case ControllerCategory.CODE_EXPORT_CATEGORY:
                ControllerCategory.onExport(this,data);
                break;

            case ControllerNote.SAVE_AS_PDF_RESULT:
                // Needs a returned Uri and a note id other than -1, recorded in
                // ControllerNote.noteIdSaveAsPdf before the picker was opened. A note that no
                // longer exists, or any exception, silently skips the PDF.
                if(resultCode==Activity.RESULT_OK && data!=null && ControllerNote.noteIdSaveAsPdf!=-1) {
                    try {
                        Uri uri = data.getData();
                        Note n=DatabaseAdapter.getInstance(this).getNote(ControllerNote.noteIdSaveAsPdf);
                        if(n!=null) {
                            new NotePdfWorker(this,uri,n.id,n.text, false).execute("");
                        }
                    } catch (Exception e) {
                    }
                }

                break;


        }

    }


    private void doFinish(){
        ControllerSettings cs=new ControllerSettings(this);
        // Resets the last-opened item to -1, so goToLastOpened on a later start does not reopen
        // this screen's note.
        cs.setLastOpenedItem(-1,true,this);
        finish();
    }
}
