package com.zalveto.photonotes.anote.multiselect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.model.IActivityHeader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Lets the user pick images from the gallery or from an opened folder. Returns the chosen paths as
 * the "paths" extra with RESULT_OK.
 */
public class ActivityMultiSelect extends AppCompatActivity implements IActivityThumbnails, IActivityHeader {

    private ControllerDirectories controllerDirectories=new ControllerDirectories();
    ThumbnailAdapter thumbnailAdapter;
    private RecyclerView thRecyclerView;
    Parcelable recylerViewState;
    private ArrayList<GalleryItem> images;

    private String currentDirPath =null;//current open folderPath (null if the default folder is open)
    /**
     * These are indices into images. When images is reloaded, drawThumbnails moves them to where
     * their items now sit and drops those whose items are gone.
     */
    private Set<Integer> selectedPositions;
    private LinearLayout ll_top, ll_bottom;
    ControllerHeader controllerHeader;


    //------onCreate--------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.zalveto.photonotes.controller.Util.setLocaleForActivity(this);
        setContentView(R.layout.activity_multiselect);

        ll_top=findViewById(R.id.ll_top);

        controllerHeader=new ControllerHeader(this);
        this.selectedPositions=new HashSet<>();
        thumbnailAdapter=new ThumbnailAdapter(this);
        thRecyclerView=findViewById(R.id.th_recylerView);
        thRecyclerView.setAdapter(thumbnailAdapter);

        //---permission needed for reading the images---
        List<String> permissions=new ArrayList<>();
        // API 33 and later read images with READ_MEDIA_IMAGES. Older versions need
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The list always holds exactly one permission, so checking index 0 covers it.
        if (checkSelfPermission(permissions.get(0)) != PackageManager.PERMISSION_GRANTED) {
            //---Alert the user that he have to allow all for read images---
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The dialog is not cancelable, so Ok is the only way out. The request code 101 must
            // match onRequestPermissionsResult.
            builder.setMessage(getResources().getString(R.string.txt_select_allow_all)).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //---request permission---
                            ActivityMultiSelect.this.requestPermissions(new String[]{permissions.get(0)},101);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(getResources().getString(R.string.txt_attention));
            alert.show();
        }else {
            //---if the permission allready granted draw the thumbnails
            drawThumbnails();
        }
    }//onCreate

    @Override
    protected void onPause() {
        super.onPause();
        //---save the state of the scroller---
        if(thRecyclerView.getLayoutManager()!=null) {
            // Restored in drawThumbnails, which onResume calls, so the scroll position survives
            // leaving and returning.
            recylerViewState = thRecyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        //---redraw the thumbnails UI---
        drawThumbnails();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("currentDirPath", currentDirPath);
        if(thRecyclerView.getLayoutManager()!=null) {
            outState.putParcelable("recylerViewState", thRecyclerView.getLayoutManager().onSaveInstanceState());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentDirPath=savedInstanceState.getString("currentDirPath");
        recylerViewState= savedInstanceState.getParcelable("recylerViewState");
        // Runs before onResume, which calls drawThumbnails again, so a restore draws twice.
        drawThumbnails();
    }

    @Override
    public void onBackPressed() {
        //---in case the root folder no open---
        if(currentDirPath!=null) {
            currentDirPath=null;//set the default open folder instead of this
            drawThumbnails();
        }else{
            super.onBackPressed();
        }
    }

    void drawThumbnails(){
        setHeader();
        int numberOfColumns = Util.calculateNoOfColumns(this, 200);
        // At least two columns, even when the width fits fewer.
        if(numberOfColumns<2) numberOfColumns=2;

        // A new layout manager is created on every draw, so the saved scroll state must be applied
        // after it is set.
        thRecyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));

        ArrayList<GalleryItem> before=images;
        images=controllerDirectories.getItemsFromPath(this,currentDirPath !=null? Uri.parse(currentDirPath) :null);
        //---the selection follows its items' paths into the reloaded list
        if(before!=null) {
            Set<Integer> moved=new HashSet<>();
            for (int ind:selectedPositions)
                for (int i=0;i<images.size();i++)
                    if(Objects.equals(images.get(i).path, before.get(ind).path)) moved.add(i);
            selectedPositions.clear();
            selectedPositions.addAll(moved);
        }
        thumbnailAdapter.setItems(images,numberOfColumns,selectedPositions);

        if(thRecyclerView.getLayoutManager()!=null) {
            thRecyclerView.getLayoutManager().onRestoreInstanceState(recylerViewState);
        }
    }

    //---we must specify the header
    void setHeader(){
        controllerHeader.setupHeader(getResources().getString(R.string.txt_select_images), null,"multi_select_plus");
    }


    //--------onRequestPermissionsResult---
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //---if the permission is granted, query the media storage otherwise finish this activity---
        if(requestCode==101){
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // closes the activity.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //---final step before listing the items
                drawThumbnails();
            } else {
                Toast.makeText(ActivityMultiSelect.this, getResources().getString(R.string.txt_denied_read_img),Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public void onClickBack(View v) {
        currentDirPath =null;//set the default folder as current
        drawThumbnails();
    }

    //---implementation of CallBack Interface of the ViewHolders (of thumbnails)

    //----called whenever thumbnail selected
    @Override
    public void onThumbnailSelected(GalleryItem item) {

        if(this.images!=null && !this.images.isEmpty()) {
            // GalleryItem does not override equals, so this finds the same instance held in
            // images, or -1.
            int ind = this.images.indexOf(item);//index relative to &this.images

            //---toggle the selection of this item
            if (this.selectedPositions.contains(ind)) this.selectedPositions.remove(ind);
            else this.selectedPositions.add(ind);
        }
    }


    //---called after finishing the selection of images
    @Override
    public void onPressedDots(View view) {
        //---create the list of the selected paths (they are stored in this.images)
        List<String>paths=new ArrayList<>();
        // HashSet iteration order is unspecified, so the paths come back in neither tap order nor
        // gallery order.
        for (int ind:selectedPositions) {
            String p= images.get(ind).path;
            paths.add(p);
        }

        //---we send this list of paths back to the calling activity---
        Intent intent = new Intent();
        // The cast holds because paths is built as an ArrayList.
        intent.putExtra("paths", (ArrayList<String>) paths);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }


    @Override
    public void onPressedBack() {
        onActivityClosing();
    }

    @Override
    public void onPressedFunc() {

    }

    //---activity closing
    void onActivityClosing(){
        doFinish();
    }

    private void doFinish(){
        finish();
    }


    //---------getting the activitiy instance--------
    @Override
    public AppCompatActivity getActivity(){
        return this;
    }

    //---implementation of IActivityThumbnails---
    @Override
    public Context getContext() {
        return this;
    }

}
