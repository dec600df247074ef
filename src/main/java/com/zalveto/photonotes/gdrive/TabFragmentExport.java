package com.zalveto.photonotes.gdrive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.anote.DlgResizePdf;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;

import java.util.ArrayList;

/**
 * Backup tab. Lists the root categories as a multi-choice list; Start asks about image resizing
 * (DlgResizePdf for Drive) and, once it answers "onResizeDrive", uploads the checked categories
 * through DriveExportWorker.
 */
public class TabFragmentExport extends Fragment implements IMsgCallback {
    DriveServiceHelper mDriveServiceHelper;

    ArrayList<Category> categories = new ArrayList<>();
    private ListView listView;
    private Button btn_start;
    AppCompatActivity parentAct;

    public TabFragmentExport() {
        // Required empty public constructor
    }

    /**
     * As in TabFragmentImport, the helper and activity are held only in fields. An instance made
     * with the empty constructor keeps both null, and Start then does nothing.
     */
    public TabFragmentExport(DriveServiceHelper mDriveServiceHelper, AppCompatActivity parentAct) {
        this.mDriveServiceHelper = mDriveServiceHelper;
        this.parentAct = parentAct;
    }

    public static TabFragmentExport newInstance(DriveServiceHelper mDriveServiceHelper, AppCompatActivity parentAct) {
        TabFragmentExport fragment = new TabFragmentExport(mDriveServiceHelper, parentAct);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_export, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        listView = v.findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        btn_start = v.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickStart(view);
            }
        });
    }

    /**
     * The list is reread on every resume, so categories made meanwhile show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        drawUi();
    }

    void drawUi() {
        categories = DatabaseAdapter.getInstance(getContext()).getCategories(-1);

        // Same order as the main screen, except that a custom order is not possible here.
        String sortByField = new ControllerSettings(getContext()).getCatOnMainScreenSortBy(-1);
        if (sortByField != null && sortByField.charAt(0) == 's') sortByField = null;
        ControllerCategory.sort(categories, sortByField, getContext(), -1);

        listView.setAdapter(new ArrayAdapter<Category>(getContext(), android.R.layout.simple_list_item_checked, categories));

        // Every category starts checked, as on the restore tab.
        for (int i = 0; i < categories.size(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    public void onClickStart(View v) {
        if (mDriveServiceHelper != null) {
            DlgResizePdf dlg = DlgResizePdf.newInstance(parentAct, -1, this, true);
            dlg.show(parentAct.getSupportFragmentManager(), "dlg_resize_pdf");
        }
    }

    @Override
    public void onMessage(String action, Object data) {
        if (action.equalsIgnoreCase("onResizeDrive")) {
            ArrayList<Category> selected = new ArrayList<>();
            // List position i matches categories index i: the adapter was built from this list.
            for (int i = 0; i < categories.size(); i++) {
                if (listView.isItemChecked(i)) {
                    selected.add(categories.get(i));
                }
            }

            // The worker's static activity must be set before it runs, because it switches its
            // activity to that one while uploading.
            DriveExportWorker.currentActivity = parentAct;
            new DriveExportWorker(parentAct, mDriveServiceHelper, selected).execute(new String[]{""});
        }
    }
}
