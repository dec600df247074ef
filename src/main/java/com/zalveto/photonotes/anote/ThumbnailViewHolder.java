/*
 * Binds one square grid cell for a file path from a note's list. It sizes the cell and its inner
 * image, shows any stored description, and loads the file through Glide, or a generic audio icon
 * for .3gp paths. Tapping the delete button opens a confirmation dialog that deletes the file and
 * asks the host to redraw. Tapping the image either plays the audio or opens ActivityPhoto with
 * every non-audio path. The callback object supplies the Context for all image loads, dialogs and
 * intents.
 */
package com.zalveto.photonotes.anote;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.aphoto.ActivityPhoto;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//--------ThumbnailViewHolder-------

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    private ImageView iv_thumbnail;
    private ImageButton ib_del;
    private ConstraintLayout cl_item;
    private TextView tv_descr;
    /**
     * Host callback that provides the Context and handles audio playback and the redraw after a
     * delete.
     */
    private IActivityNote cb_activity_note;

    public ThumbnailViewHolder(@NonNull View itemView, IActivityNote cb) {
        super(itemView);
        cb_activity_note=cb;

        iv_thumbnail=itemView.findViewById(R.id.iv_thumbnail);
        ib_del=itemView.findViewById(R.id.ib_del);
        cl_item=itemView.findViewById(R.id.cl_item);
        tv_descr=itemView.findViewById(R.id.tv_descr);
    }

    /**
     * items is the whole list the grid shows and position is fpath's index in it; the click
     * listener keeps both so the photo viewer opens on this same item.
     */
    public void bind(String fpath, int box_dim, List<String>items, int position){

        //---config the layout dimensions---
        ViewGroup.LayoutParams params = cl_item.getLayoutParams();
        params.width=box_dim;
        params.height=box_dim;
        cl_item.setLayoutParams(params);

        int margin=(int)Util.convertDpToPixel(40,iv_thumbnail.getContext());
        ViewGroup.LayoutParams thumbnailParams = iv_thumbnail.getLayoutParams();
        // The image is square and smaller than the cell by the converted 40dp; with a box_dim of
        // 400 and a margin of 80 pixels it becomes 320 by 320.
        thumbnailParams.width=thumbnailParams.height=box_dim-margin;
        iv_thumbnail.setLayoutParams(thumbnailParams);

        //---the last modification time is the signature of the cached image
        File file=new File(fpath);
        // Editing the file changes this value, which changes Glide's cache key, so the new content
        // is loaded instead of an old cached thumbnail; for a missing file the value is 0.
        long key=file.lastModified();

        //---check the description of the image---
        String descr=ControllerFiles.getImageDescription(file);
        if(descr!=null) tv_descr.setText(descr);
        // Visibility is set on every bind because holders are recycled; a null or empty
        // description hides the view, so text left over from an earlier item is not shown.
        tv_descr.setVisibility((descr!=null && descr.length()>0)?View.VISIBLE:View.GONE);

        //---if the file is audio file set a generic audio icon
        Object path_to_set=fpath.indexOf(".3gp")>0 ? Integer.valueOf(R.drawable.icon_audio) : fpath;
        // thumbnail(0.1f) shows a tenth-size version while the full image loads, and centerCrop
        // fills the square.
        Glide.with(cb_activity_note.getContext()).load(path_to_set).signature(new ObjectKey(key)).thumbnail(0.1f).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false in both callbacks lets Glide handle the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(iv_thumbnail);

        ib_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAlert(fpath);
            }
        });

        //--set click listener on thumnail--
        iv_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio items never reach the photo viewer; the host plays them instead.
                if(fpath.indexOf(".3gp")>0) {
                    cb_activity_note.playAudio(fpath);//audio file
                    return;
                }
                //---attach the items photos to intent for being shown by ActivityPhoto
                Intent intent=new Intent(cb_activity_note.getContext(), ActivityPhoto.class);
                // ActivityPhoto gets only the non-audio paths, so the clicked index must drop each
                // audio entry before it. For example, items [a.jpg, b.3gp, c.jpg] clicked at
                // position 2 give files [a.jpg, c.jpg] and position 1, which is still c.jpg.
                int sum_of_audios=0;//number of audio files before the clicked item
                List<String>files=new ArrayList<>();
                for(int i=0;i<items.size();i++){
                    String path=items.get(i);
                    //---we do not want to show audio files on ActiviyPhoto
                    if(path.indexOf(".3gp")<0) {
                        files.add(path);
                    } else {
                        if(i<position)sum_of_audios++;
                    }
                }
                intent.putExtra("items", Util.listToString(files));
                intent.putExtra("position",position-sum_of_audios);
                cb_activity_note.getContext().startActivity(intent);
            }
        });
    }

    void showDeleteAlert(String _f_path){
        AlertDialog.Builder builder = new AlertDialog.Builder(cb_activity_note.getContext());
        String msg= cb_activity_note.getContext().getResources().getString(R.string.txt_delete_item);
        // setCancelable(false) means only Yes or No can close the dialog.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(cb_activity_note.getContext().getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //---try to delete the file---
                        if(ControllerFiles.deleteFile(_f_path)){
                            // Only a successful delete triggers the redraw; if it fails, the
                            // dialog just closes and the cell stays.
                            cb_activity_note.drawUi(null, "ignore");//query the files in folder and redraw the thumbnails
                        }
                    }

                })
                .setNegativeButton(cb_activity_note.getContext().getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(cb_activity_note.getContext().getResources().getString(R.string.txt_warning));
        alert.show();
    }

}
