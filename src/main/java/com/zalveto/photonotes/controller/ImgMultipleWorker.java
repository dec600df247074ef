package com.zalveto.photonotes.controller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.anote.ActivityNote;

import java.util.ArrayList;

/**
 * Adds several picked images to the open note. GIFs are copied as they are, every other image goes
 * through the note's bitmap path (EXIF rotation, resize setting). The thumbnails are redrawn once
 * at the end, through the note's "ImgMultipleImported" message.
 */
public class ImgMultipleWorker extends AsyncTask<String,String,String> {

    /**
     * Set by ActivityNote before each run; progress and the final message go to it.
     */
    public static ActivityNote currentActivity;

    ActivityNote act;
    ProgressDialog myDialog;
    ArrayList<Uri> uris;

    public ImgMultipleWorker(ActivityNote act, ArrayList<Uri> uris) {
        this.act=act;
        this.uris=uris;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        createProgressDialog();
    }

    @Override
    protected String doInBackground(String... strings) {
        int total=uris.size();
        int done=0;

        for (Uri uri : uris) {
            if(isCancelled()) return null;
            try {
                // false: no redraw per item, the note is redrawn once in onPostExecute
                if (isGif(uri))
                    act.saveGifFromUri(uri, false);
                else
                    act.saveBitmapFromUri(uri, false);
            } catch (Exception e) {
                // an unreadable item is skipped, the others are still imported
                Log.d("zalveto", "ImgMultipleWorker " + e.getMessage());
            }
            done++;
            publishProgress(""+done*100/total);
        }
        return null;
    }

    /**
     * The provider's MIME type decides; without one (e.g. a file:// Uri) the name's extension does.
     */
    boolean isGif(Uri uri) {
        String type=act.getContentResolver().getType(uri);
        if(type!=null) return type.equalsIgnoreCase("image/gif");

        String name=UtilFile.getFileNameFromUri(act, uri);
        return ControllerMediaItems.Extension.isGif(name!=null ? name : uri.toString());
    }

    @Override
    protected void onProgressUpdate(String... values) {
        try{
            // the activity may have been recreated; show the dialog on the current one
            if(currentActivity!=null && currentActivity!=act){
                act=currentActivity;
                createProgressDialog();
            }
            myDialog.setMessage(act.getResources().getString(R.string.txt_progress)+values[0]+"%");
        }catch (Exception e){}
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try{
            myDialog.dismiss();
        }catch (Exception e){}

        try{
            (currentActivity!=null ? currentActivity : act).onMessage("ImgMultipleImported", null);
        }catch (Exception e){}
    }

    private void createProgressDialog(){
        try{
            myDialog=new ProgressDialog(act);
            myDialog.setTitle(act.getResources().getString(R.string.txt_import_images));
            myDialog.setMessage(act.getResources().getString(R.string.txt_please_wait));
            myDialog.setCancelable(false);
            myDialog.setButton(DialogInterface.BUTTON_NEGATIVE,act.getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // checked between items, so the image being saved is finished first
                    cancel(true);
                    dialog.dismiss();
                }
            });
            myDialog.show();
        }catch (Exception e){}
    }
}
