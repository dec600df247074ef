/*
 * Shows a dialog where the user picks a destination category, then moves a note into it or
 * re-parents a category under it. newInstance keeps the mode, the item id and the callback in
 * fields. onViewCreated places a category picker as a child fragment and wires the OK button. On
 * OK the button reads the picker's selection, updates the database row, sends a message to the
 * callback and closes the dialog. The callback exists only in memory, so a recreated dialog has
 * none and closes itself at once.
 */
package com.zalveto.photonotes.acategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.catselect.FragmentCategSelect;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

public class DlgMoveNote extends DialogFragment

{
    IMsgCallback msgCallback;
    /**
     * Holds a note id when isNote is true and a category id otherwise; -1 means nothing was set.
     */
    int noteid = -1;
    boolean isNote;
    FragmentCategSelect fragCatSelect;

    /**
     * itemId is the id of the note or category being moved. The callback lives only in a field,
     * not in the arguments bundle.
     */
    public static DlgMoveNote newInstance(boolean isNote, int itemId, IMsgCallback msgCallback) {
        DlgMoveNote fragment = new DlgMoveNote();
        Bundle args = new Bundle();
        args.putInt("noteid", itemId);
        fragment.setArguments(args);
        fragment.setParams(isNote, itemId, msgCallback);
        return fragment;
    }


    public void setParams(boolean isNote, Integer noteid, IMsgCallback msgCallback) {
        this.noteid = noteid;
        this.isNote = isNote;
        this.msgCallback = msgCallback;
    }

    public DlgMoveNote() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the id is restored here; onViewCreated restores it again together with isNote.
        if (savedInstanceState != null)
            this.noteid = savedInstanceState.getInt("noteid");

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dlg_move_to, container);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("noteid", noteid);
        outState.putBoolean("isNote", isNote);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null)
        {
            this.noteid = savedInstanceState.getInt("noteid");
            isNote=savedInstanceState.getBoolean("isNote");
        }


        // The callback is never written to the bundle, so after the fragment is recreated it is
        // null and the dialog closes instead of running with no listener.
        if (msgCallback == null) {


            this.dismiss();
            return;
        }


        // A category move hands its own id to the picker, while a note move passes -1.
        fragCatSelect = FragmentCategSelect.newInstance(isNote? -1 : noteid, "");


        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_view, fragCatSelect);
        transaction.commit();

       Button bOk = view.findViewById(R.id.bOk);
        bOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int selCategoryId=fragCatSelect.getSelectedCatId();
                // A note moves only when a real category is selected; with selection -1 and isNote
                // true, neither branch runs and the dialog just closes.
                if (selCategoryId>-1 && isNote)
                {
                    Note note = DatabaseAdapter.getInstance(getContext()).getNote(noteid);
                    if (note != null) {

                        note.categoryId = selCategoryId;
                        DatabaseAdapter.getInstance(getContext()).updateNote(note);
                    }
                    // Sent even when the note was not found; listeners such as NoteViewHolder
                    // redraw their list on this message.
                    msgCallback.onMessage("NoteDeleted", null);
                }
                else if (!isNote)
                {
                    // This branch runs for any selection, so selection -1 sets the category's
                    // parentId to -1.
                    Category categ = DatabaseAdapter.getInstance(getContext()).getCategoryById(noteid);
                    // Blocks making a category its own parent: moving category 5 with 5 selected
                    // writes nothing.
                    if (categ != null && categ.id!=selCategoryId) {
                        categ.parentId = selCategoryId;
                        DatabaseAdapter.getInstance(getContext()).updateCategory(categ);
                    }
                    msgCallback.onMessage("CategoryUpdated", null);
                }
                dismiss();


            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();

        // The dialog window exists by onResume, so the size is forced here: 300 by 380 dp,
        // converted to pixels.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = (int) Util.convertDpToPixel(300, getContext());
        params.height  = (int) Util.convertDpToPixel(380, getContext());
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
