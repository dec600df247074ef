/*
 * Shows the categories stored on Google Drive and lets the user pick which ones to import. The
 * import button starts a DriveImportWorker with action "getCategories", after putting the activity
 * and this fragment into the worker's static fields. onMessage then handles
 * "GotCategoriesFromDrive": it sorts the list, shows it with every row checked and refreshes the
 * buttons. The start button gathers the checked rows and starts a second worker with action
 * "start" and that selection. drawUi shows each button depending on whether a helper exists and
 * whether any categories were fetched.
 */
package com.zalveto.photonotes.gdrive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;

import java.util.ArrayList;

public class TabFragmentImport extends Fragment implements IMsgCallback {
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    DriveServiceHelper mDriveServiceHelper;

    /**
     * Holds the fetched categories in the same order as the list rows, because the adapter is
     * built from this very list; onClickStart maps checked row i back to element i. It starts
     * empty, so the start button stays hidden until a fetch brings back categories.
     */
    ArrayList<Category> catFromDrive = new ArrayList<>();
    private ListView listView;
    private Button btn_import, btn_start;
    AppCompatActivity parentAct;

    public TabFragmentImport() {
        // Required empty public constructor
    }

    /**
     * The helper and activity are held only in fields, not in the arguments bundle. An instance
     * made with the empty constructor keeps both null, so drawUi hides both buttons and the click
     * handlers do nothing; TabAdapter2 drops such an instance, which the system makes after a
     * recreation, and builds a new one with the helper.
     */
    public TabFragmentImport(DriveServiceHelper mDriveServiceHelper, AppCompatActivity parentAct){
        this.mDriveServiceHelper = mDriveServiceHelper;
        this.parentAct = parentAct;
    }


    public static TabFragmentImport newInstance(DriveServiceHelper mDriveServiceHelper, AppCompatActivity parentAct) {
        TabFragmentImport fragment = new TabFragmentImport(mDriveServiceHelper,parentAct);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_import, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        listView = v.findViewById(R.id.listView);
        // Multiple choice mode is what lets isItemChecked report each row on its own.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        btn_import = v.findViewById(R.id.btn_import);
        btn_import.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                onClickGetCategories(view);
            }
        });

        btn_start = v.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                onClickStart(view);
            }
        });

        // Runs only after both buttons are found, because drawUi sets their visibility directly.
        drawUi();
    }

    public void onClickGetCategories(View v) {
        if (mDriveServiceHelper != null) {
            // These fields are static, so they hold one activity and one callback for every
            // worker; setting them right before each run sends replies to this fragment.
            DriveImportWorker.currentActivity = parentAct;
            DriveImportWorker.msgCallback = this;
            new DriveImportWorker(parentAct,mDriveServiceHelper, "getCategories", null).execute(new String[]{""});
        }
    }

    public void onClickStart(View v) {
        if (mDriveServiceHelper != null) {
            ArrayList<Category> selected = new ArrayList<>();
            // If nothing was fetched or nothing is checked, selected stays empty and is still
            // passed to the worker.
            for (int i=0;i<catFromDrive.size(); i++){
                if (listView.isItemChecked(i)){
                    selected.add(catFromDrive.get(i));
                }
            }

            DriveImportWorker.currentActivity = parentAct;
            DriveImportWorker.msgCallback = this;
            new DriveImportWorker(parentAct,mDriveServiceHelper, "start", selected).execute(new String[]{""});
        }
    }


    @Override
    public void onMessage(String action, Object data) {
        if (action.equalsIgnoreCase("GotCategoriesFromDrive")) {
            catFromDrive = (ArrayList<Category>) data;

            ControllerSettings settings = new ControllerSettings(parentAct);
            String sortByField = settings.getCatOnMainScreenSortBy(-1);
            // A field beginning with 's' marks custom sort, the same test as
            // Category.isCustomSort; it is replaced by null before sorting.
            if (sortByField != null && sortByField.charAt(0) == 's') sortByField = null; //skip "custom sort", it is not possible here 

            ControllerCategory.sort(catFromDrive, sortByField, this.getActivity(), -1);

            ArrayAdapter<Category> arrayAdapter = new ArrayAdapter<Category>(parentAct, android.R.layout.simple_list_item_checked, catFromDrive);
            listView.setAdapter(arrayAdapter);

            // Every row starts checked, so pressing start right away imports all fetched
            // categories.
            for (int i = 0; i < catFromDrive.size(); i++) {
                listView.setItemChecked(i, true);
            }
        }


        // The error action is matched against the localized txt_error string, so the sender must
        // use that same resource text.
        if (action.equalsIgnoreCase(parentAct.getResources().getString(R.string.txt_error))) {
            Toast.makeText(parentAct, parentAct.getResources().getString(R.string.txt_error_space)+data, Toast.LENGTH_LONG).show();
        }

        // Runs for every message, so the start button appears once a non-empty list arrives.
        drawUi();
    }


    void drawUi(){
        boolean driveServiceVisibility = (mDriveServiceHelper != null);
        // For example, a helper with three fetched categories shows both buttons, while a helper
        // with no categories shows only the import button.
        boolean importVisibility = mDriveServiceHelper != null && catFromDrive != null && catFromDrive.size()>0;

        btn_import.setVisibility(driveServiceVisibility ? View.VISIBLE : View.GONE);
        btn_start.setVisibility(importVisibility ? View.VISIBLE : View.GONE);

    }

}
