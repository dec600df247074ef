/*
 * Shows a dialog that chooses a sort field and direction with two radio groups and returns them as
 * a short code. catid picks the target: an existing category, the main screen's category list
 * (-1), or a sort code passed by the caller (-2). The current code is read from the matching
 * source to preselect one button in each group. On OK a field letter and then a direction letter
 * are joined. For a category the code is saved on the row; otherwise it goes back through the
 * callback. The callback and sortMode are not kept across recreation, so a recreated dialog closes
 * itself.
 */
package com.zalveto.photonotes.acategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;

public class DlgSortBy extends DialogFragment

{
    IMsgCallback msgCallback;
    /**
     * Values of 0 and above are category ids; -1 and -2 are the two non-category targets handled
     * in onViewCreated.
     */
    int catid = -1;
    /**
     * Read only when catid is -2, as one field letter followed by the direction.
     */
    String sortMode;


    public static DlgSortBy newInstance(int catid, IMsgCallback msgCallback, String sortMode) {
        DlgSortBy fragment = new DlgSortBy();
        Bundle args = new Bundle();
        args.putInt("catid", catid);
        fragment.setArguments(args);
        fragment.setParams(catid, msgCallback, sortMode);
        return fragment;
    }


    public void setParams(Integer catid, IMsgCallback msgCallback, String sortMode) {
        this.catid = catid;
        this.sortMode = sortMode;
        this.msgCallback = msgCallback;
    }

    public DlgSortBy() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null)
            this.catid = savedInstanceState.getInt("catid");

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dlg_sort_by, container);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("catid", catid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null)
            this.catid = savedInstanceState.getInt("catid");


        if (msgCallback == null) {


            this.dismiss();
            return;
        }


        RadioGroup rgField = view.findViewById(R.id.radioGroupField);
        RadioGroup rgDirection = view.findViewById(R.id.radioGroupDirection);


        // These empty defaults stay when the category is missing or catid is below -2; the buttons
        // then fall back to rbc and rba.
        String sortField = "";
        String sortDirection = "";
        if (catid > -1) {
            Category category = DatabaseAdapter.getInstance(getContext()).getCategoryById(catid);
            if (category != null) {
                sortField = category.getSortbyField();
                sortDirection = category.getSortbyDirection();
            }
        } else if (catid == -1) {
            ControllerSettings controllerSettings = new ControllerSettings(getContext());
            // One settings entry is read twice: argument 1 gives the field part and argument 2 the
            // direction part.
            sortField = controllerSettings.getCatOnMainScreenSortBy(1);
            sortDirection = controllerSettings.getCatOnMainScreenSortBy(2);
        }else if (catid == -2) {
            // sortMode must be non-null and at least one character long: "ta" gives field "t" and
            // direction "a".
            sortField=sortMode.substring(0, 1);
            sortDirection=sortMode.substring(1);
        }

        // Any letter other than u, t or s, including an empty one, checks rbc, so the field group
        // always starts with a selection.
        RadioButton rb = null;
        if (sortField.equalsIgnoreCase("u"))
            rb = view.findViewById(R.id.rbu);
        else if (sortField.equalsIgnoreCase("t"))
            rb = view.findViewById(R.id.rbt);
        else if (sortField.equalsIgnoreCase("s"))
            rb = view.findViewById(R.id.rbs);
        else
            rb = view.findViewById(R.id.rbc);
        rb.setChecked(true);

        // Anything but "d" checks ascending.
        if (sortDirection.equalsIgnoreCase("d"))
            rb = view.findViewById(R.id.rbd);
        else
            rb = view.findViewById(R.id.rba);


        rb.setChecked(true);



        Button bOk = view.findViewById(R.id.bOk);
        bOk.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {


                                              // The checked button maps to one letter: c, u, t or
                                              // s; if no field button is checked, the result is -1
                                              // and no letter is added.
                                              int field=rgField.getCheckedRadioButtonId();
                                              String newSort="";
                                              if(field==R.id.rbc)
                                                  newSort+="c";
                                              else if(field==R.id.rbu)
                                                  newSort+= "u";
                                              else if(field==R.id.rbt)
                                                  newSort+= "t";
                                              else if(field==R.id.rbs)
                                                  newSort+= "s";

                                              // The direction letter is appended after the field
                                              // letter: rbt with rbd gives "td".
                                              int direction=rgDirection.getCheckedRadioButtonId();
                                              if(direction==R.id.rba)
                                                  newSort+= "a";
                                              else if(direction==R.id.rbd)
                                                  newSort+= "d";
                                              else if(direction==R.id.rbs)
                                                  newSort+= ""+catid;


                                              // Only a real category is written here; for -1 and
                                              // -2 the code goes back as the callback parameter
                                              // and the caller stores it.
                                              if(catid>-1)
                                              {



                                              Category cat = DatabaseAdapter.getInstance(getContext()).getCategoryById(catid);
                                              if (cat!=null)
                                              {
                                                  cat.sortby = newSort;
                                                  DatabaseAdapter.getInstance(getContext()).updateCategory(cat);
                                                  // No parameter is sent; the listener rereads the
                                                  // category to see the new order.
                                                  msgCallback.onMessage("CategoryUpdated", null);
                                              }

                                              }
                                              else {
                                                  msgCallback.onMessage("SortbyUpdated", newSort);

                                              }

                                              dismiss();


                                          }
                                      }
        );


    }


    @Override
    public void onResume() {
        super.onResume();

        // Same fixed size as the move dialog: 300 by 380 dp, converted to pixels.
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
