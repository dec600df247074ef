/*
 * Shows a dialog with one name field that either creates a category or renames an existing one.
 * Category id -1 means create: the category is inserted under parentId and then opened in its own
 * screen. Any other id renames that row and reports the change through the callback. Hardware
 * Enter, the keyboard's Go action and the OK button all lead to onClickOk. Id and name survive
 * recreation through the saved-state bundle, but the callback does not, so a recreated dialog
 * closes itself.
 */
package com.zalveto.photonotes.acategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;

public class DlgRenameCategory extends DialogFragment

{
    IMsgCallback msgCallback;
    EditText etName;
    /**
     * -1 selects create mode in onClickOk; after an insert this field holds the new row's id.
     */
    int categoryid = -1;
    /**
     * Read only when a new category is inserted, as its parent; it is not saved across recreation.
     */
    int parentId = -1;
    String categName = "";


    public static DlgRenameCategory newInstance(int categoryid, String categName, IMsgCallback msgCallback, int parentId) {
        DlgRenameCategory fragment = new DlgRenameCategory();
        Bundle args = new Bundle();
        args.putInt("categoryid", categoryid);
        args.putString("categoryname", categName);
        fragment.setArguments(args);
        fragment.setParams(categoryid, categName, msgCallback, parentId);
        return fragment;
    }

    public void setParams(int categoryid, String categName, IMsgCallback msgCallback, int newParentId) {
        this.categoryid = categoryid;
        this.categName = categName;
        this.msgCallback = msgCallback;
        this.parentId = newParentId;
    }

    public DlgRenameCategory() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dlg_categ_name, container);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("categoryid", categoryid);
        outState.putString("categoryname", categName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null)
        {
            this.categoryid = savedInstanceState.getInt("categoryid");
            // Saved values replace whatever setParams stored, so id and name match the state
            // before recreation.
            this.categName = savedInstanceState.getString("categoryname");
        }


        if (msgCallback == null) {


            this.dismiss();
            return;
        }

        etName = view.findViewById(R.id.etName);
        // The field is filled with the current name, which is empty for a new category by default.
        etName.setText(categName);

        // Only the key-down of Enter is handled, so one press saves once rather than again on
        // key-up.
        etName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    onClickOk(etName);
                    return true;
                }
                return false;
            }
        });
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other keyboard actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onClickOk(etName);
                    return true;
                }
                return false;
            }
        });


        Button bOk = view.findViewById(R.id.bOk);
        bOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickOk(v);

            }
        });


    }

    void onClickOk(View v)
    {
        final String name=etName.getText().toString();
        // An empty name leaves the dialog open and writes nothing; a name of only spaces has
        // length above zero and is accepted.
        if (name.length()==0)
            return;

        if (categoryid==-1)
        {
            ControllerSettings controllerSettings = new ControllerSettings(v.getContext());
            // The new category takes its sort string and colour from the app settings rather than
            // from this dialog.
            String sortBy = controllerSettings.getDefSortBy(0);
            // The id returned by the insert replaces -1 in the field, and the intent below uses it
            // to open the new category.
            categoryid = DatabaseAdapter.getInstance(v.getContext()).insertCategory(name, controllerSettings.getDefCatColor(), sortBy, parentId);


            //open new category
            Intent intent=new Intent(v.getContext(), ActivityCategory.class);
            intent.putExtra("categoryid", categoryid);


            // Create mode sends no callback message; instead the new category opens in its own
            // screen.
            startActivity(intent);
        }
        else
        {
            Category categ = DatabaseAdapter.getInstance(v.getContext()).getCategoryById(categoryid);
            if (categ!=null)
            {
                categ.name = name;
                DatabaseAdapter.getInstance(v.getContext()).updateCategory(categ);
                // The updated Category object goes to the callback as the message parameter.
                msgCallback.onMessage("CategoryUpdated", categ);
            }
        }

         // Reached on both paths, so a rename of a missing category also closes the dialog,
         // silently.
         this.dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sized once the window exists: 300 by 200 dp, converted to pixels.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = (int) Util.convertDpToPixel(300, getContext());
        params.height  = (int) Util.convertDpToPixel(200, getContext());
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
