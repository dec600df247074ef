/*
 * Full-screen pager over image files whose paths arrive in the "items" extra. The start page
 * arrives in "position", and onPageSelected keeps currentPosition on the visible page. The
 * header's two buttons change role with cropMode. In normal mode they open the description dialog
 * and an action menu; in crop mode they confirm the crop or cancel it. Crop, rotate and doodle
 * editing overwrite the image file in place and then refresh the adapter. The adapter keys Glide
 * loads on the file's modification time, so the rewritten image is loaded again and not taken from
 * cache.
 */
package com.zalveto.photonotes.aphoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.canhub.cropper.CropImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.controller.ControllerMediaItems;
import com.zalveto.photonotes.controller.ImageClipboard;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.IActivityHeader;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

import doodle.DoodleActivity;
import doodle.DoodleParams;

import java.io.File;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class ActivityPhoto extends AppCompatActivity implements IActivityHeader, IMsgCallback {

    private ViewPager2 viewPager2;

    /**
     * Every action works on the entry at currentPosition, so the list and that index must stay
     * aligned.
     */
    ArrayList<String> items;
    Integer currentPosition = 0;
    ControllerHeader controllerHeader;
    /**
     * The request code for the save-as document picker. It must differ from REQ_CODE_DOODLE,
     * because onActivityResult tells the two results apart only by this code.
     */
    int SAVE_AS_RESULT = 1;
    /**
     * Grows by 90 on each rotate; the pager's display does not read it.
     */
    float rotationAngle = 0.0F;
    boolean cropMode = false;
    CropImageView cropImageView;

    private static final int REQ_CODE_DOODLE = 1888;
    /**
     * Saved in the instance state so the description read before the doodle editor opens survives
     * a recreation of this activity while the editor runs.
     */
    String descrBeforeDoodle;
    ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setLocaleForActivity(this);
        setContentView(R.layout.activity_photo);

        viewPager2 = findViewById(R.id.viewPager2);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setVisibility(View.GONE);

        controllerHeader = new ControllerHeader(this);

        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            items = Util.stringToList(extras.getString("items"));
            currentPosition = extras.getInt("position");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        controllerHeader.setupHeader(getResources().getString(R.string.txt_photo), null, "photo");
        // A new adapter is built on every resume, so pages bind again with the current file
        // contents after returning from the editor or a picker.
        setViewPager2();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentPosition", currentPosition);
        outState.putString("descrBeforeDoodle", descrBeforeDoodle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved position replaces the one from the intent extra. onResume runs after this, so
        // the pager is built twice on a restore.
        currentPosition = savedInstanceState.getInt("currentPosition");
        descrBeforeDoodle = savedInstanceState.getString("descrBeforeDoodle");
        setViewPager2();
    }

    void setViewPager2(){
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(items, this);
        viewPager2.setAdapter(pagerAdapter);
        // The adapter is set first, so the restored position exists when setCurrentItem runs.
        viewPager2.setCurrentItem(currentPosition);
        // Only the newest callback stays registered, as this runs on every resume.
        if(pageChangeCallback!=null)
            viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // This is the only place that follows swipes. Menu actions, crop and rotate all
                // depend on it.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        };
        viewPager2.registerOnPageChangeCallback(pageChangeCallback);
    }

    void setUiForMode(){
        // The header's "imageCrop" mode is the one in which the function button confirms the crop
        // and the dots button cancels it.
        controllerHeader.setupHeader(getResources().getString(R.string.txt_photo), null, cropMode ? "imageCrop" : "photo");
        cropImageView.setVisibility(cropMode ? View.VISIBLE : View.GONE);
        if(cropMode){
            // Entering crop mode decodes the current file again, so the crop view always starts
            // from what is on disk.
            Bitmap bmp = BitmapFactory.decodeFile(items.get(currentPosition));
            cropImageView.setImageBitmap(bmp);
        }
    }

    @Override
    public void onPressedFunc() {
        // In crop mode this button confirms the crop, and the cropped bitmap replaces the original
        // file. A failed crop or save shows an error, and crop mode still ends.
        if(cropMode) {
            boolean saved = false;
            try {
                // Any exception from cropping or saving is swallowed here and leaves saved false,
                // which leads to the error toast.
                Bitmap croppedImage = cropImageView.getCroppedImage();
                String path = items.get(currentPosition);
                saved = ControllerFiles.saveBitmapToFile(this, croppedImage, path);
            }catch(Exception ex){

            }
            if(!saved)
                Toast.makeText(this, getResources().getString(R.string.txt_error), Toast.LENGTH_SHORT).show();
            // Rebinding picks up the cropped file, because its changed modification time gives
            // Glide a new cache key.
            ScreenSlidePagerAdapter adapter = (ScreenSlidePagerAdapter)viewPager2.getAdapter();
            adapter.notifyDataSetChanged();
            cropMode = false;
            setUiForMode();
            return;
        }
        // Only file types that supportsImgDescr accepts get the description dialog. The dialog
        // gets this activity as its callback and reports back through onMessage.
        if(ControllerMediaItems.supportsImgDescr(items.get(currentPosition))) {
            FragmentManager fm = getSupportFragmentManager();
            DlgImgDescr dialogWriteDescr = DlgImgDescr.newInstance(items.get(currentPosition), this);
            dialogWriteDescr.show(fm, "dlg_img_descr");
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.txt_descr_not_supported)).setTitle(getResources().getString(R.string.txt_attention));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onPressedDots(View view) {
        // In crop mode the dots button leaves crop mode and writes nothing to the file.
        if(cropMode) {
            cropMode = false;
            setUiForMode();
            return;
        }
        showDotsMenu(view, this);
    }

    @Override
    public void onPressedBack() {
        finish();
    }

    /**
     * Items are told apart by comparing their titles with the same string resources, ignoring
     * case. If two of those strings were equal, the first matching branch would always win.
     */
    void showDotsMenu(View v, Context ctx){
        PopupMenu popup = new PopupMenu(ctx, v);

        popup.getMenu().add(getResources().getString(R.string.txt_share));
        popup.getMenu().add(getResources().getString(R.string.txt_save_as));
        popup.getMenu().add(getResources().getString(R.string.txt_rotate));
        popup.getMenu().add(getResources().getString(R.string.txt_edit));
        popup.getMenu().add(getResources().getString(R.string.txt_crop));
        popup.getMenu().add(getResources().getString(R.string.txt_set_as_cover));
        popup.getMenu().add(getResources().getString(R.string.txt_copy));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String menuItemTitle = menuItem.getTitle().toString();
                if(menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_share))){
                    try {
                        // Nothing is shared when the path cannot be turned into a URI. An
                        // exception shows its message in a toast.
                        Uri uri = ControllerFiles.imagePathToUri(items.get(currentPosition), getContentResolver(), getBaseContext());
                        if(uri!=null) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/png");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.txt_share_image)));
                        }
                    } catch (Exception e){
                        Toast.makeText(getBaseContext(), e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }else if(menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_save_as))){
                    // The document picker returns the chosen URI to onActivityResult under
                    // SAVE_AS_RESULT, and the file is written there.
                    Intent saveIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    saveIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    saveIntent.setType("image/jpeg");
                    startActivityForResult(saveIntent, SAVE_AS_RESULT);
                }else if(menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_rotate))){
                    rotate();
                }else if(menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_edit))){
                    // The description is read before the editor starts, because the editor saves
                    // over the same path. onActivityResult writes it back after a successful edit.
                    descrBeforeDoodle = ControllerFiles.getImageDescription(new File(items.get(currentPosition)));
                    DoodleParams params = new DoodleParams();
                    params.mImagePath = items.get(currentPosition);
                    params.mSavePath = params.mImagePath;
                    DoodleActivity.startActivityForResult(ActivityPhoto.this, params, REQ_CODE_DOODLE);
                }else if(menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_crop))){
                    cropMode = true;
                    setUiForMode();
                }else if(menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_set_as_cover))){
                    try {
                        // the image's parent directory is named after the note id
                        String path = items.get(currentPosition);
                        File file = new File(path);
                        // The note id is the name of the image's folder: ".../17/img.jpg" gives
                        // note 17. A folder name that is not a number throws, which is logged and
                        // shown as an error.
                        File dir = new File(file.getParent());
                        // A folder name that is not a number throws NumberFormatException, which
                        // is logged and shown as an error.
                        int note_id = Integer.parseInt(dir.getName());
                        Note note = DatabaseAdapter.getInstance(v.getContext()).getNote(note_id);
                        note.cover = path;
                        DatabaseAdapter.getInstance(v.getContext()).updateNote(note);
                    } catch (Exception ex){
                        Log.d("zalveto_log", "set as cover: " + ex.getMessage());
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.txt_error), Toast.LENGTH_SHORT).show();
                    }
                }else if(menuItemTitle.equalsIgnoreCase(getResources().getString(R.string.txt_copy))){
                    // The whole file is decoded at full size and handed to the shared clipboard
                    // instance.
                    Bitmap bmp = BitmapFactory.decodeFile(items.get(currentPosition));
                    ImageClipboard.getInstance().copyImage(bmp);
                }
                // Returning true marks the click as handled for every item, whether or not a
                // branch matched.
                return true;
            }
        });

        popup.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==SAVE_AS_RESULT && resultCode==RESULT_OK){
            Uri uri = data.getData();
            // The file's bytes are copied unchanged, whatever MIME type the picker was given.
            // try-with-resources closes the stream on both success and failure.
            try (OutputStream stream = getContentResolver().openOutputStream(uri)) {
                stream.write(ControllerFiles.getFileBytes(new File(items.get(currentPosition))));
                stream.flush();
            } catch (Exception e){
                Toast.makeText(this, getResources().getString(R.string.txt_error), Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode==REQ_CODE_DOODLE && resultCode==RESULT_OK){
            // restore the description that was present before editing
            if(descrBeforeDoodle!=null && descrBeforeDoodle.length()>0)
                ControllerFiles.setImageDescription(this, items.get(currentPosition), descrBeforeDoodle);
        }
    }

    @Override
    public void onMessage(String message, Object param) {
        // Sent by the description dialog. Rebinding the pages reads the description from the file
        // again, so the caption updates.
        if(message.equalsIgnoreCase("ImgDescriptionUpdated")){
            ScreenSlidePagerAdapter adapter = (ScreenSlidePagerAdapter)viewPager2.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Binds one image path per page. Its items and rotationAngle fields shadow the activity's
     * fields of the same names; the activity passes its own list in, so both names refer to the
     * same list object.
     */
    private class ScreenSlidePagerAdapter extends RecyclerView.Adapter<ScreenSlidePagerAdapter.ViewHolder>{

        private ArrayList<String> items;
        private Context ctx;
        private float rotationAngle = 0;

        public ScreenSlidePagerAdapter(ArrayList<String> items, Context ctx) {
            this.items = items;
            this.ctx = ctx;
        }

        public void setRotationAngle(float angle){
            rotationAngle = angle;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.
                    from(ctx).
                    inflate(R.layout.images_holder, parent, false);
            ViewHolder vh = new ViewHolder(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String path = items.get(position);
            File file = new File(path);
            long lastModified = file.lastModified();
            // The ".gif" check is case-sensitive and needs the match past index 1: "/a/b.gif"
            // counts, "/a/b.GIF" does not. GIFs go to the plain ImageView and all other files to
            // the zoomable PhotoView.
            boolean isGif = path.indexOf(".gif") > 1;
            holder.photoView.setVisibility(isGif ? View.GONE : View.VISIBLE);
            holder.imageView.setVisibility(isGif ? View.VISIBLE : View.GONE);
            ImageView iv_thumb = isGif ? holder.imageView : holder.photoView;

            // Using the file's modification time as the signature makes a file rewritten by crop,
            // rotate or doodle load again instead of coming from Glide's cache.
            Glide.with(ctx)
                    .load(path)
                    .signature(new ObjectKey(lastModified))
                    .thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    })
                    .into(iv_thumb);

            // A null description leaves the old text in a recycled holder, but the visibility line
            // below hides it, as it also does for an empty one.
            String descr = ControllerFiles.getImageDescription(file);
            if(descr!=null) {
                holder.textView.setText(descr);
            }
            holder.textView.setVisibility(descr==null || descr.length()<=0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            PhotoView photoView;
            ImageView imageView;
            TextView textView;

            public ViewHolder(View itemView){
                super(itemView);

                photoView = itemView.findViewById(R.id.photo_view);
                float maximumScale = photoView.getMaximumScale();
                // Raises the zoom limit to three times the PhotoView default.
                photoView.setMaximumScale(maximumScale * 3);
                textView = itemView.findViewById(R.id.text_view);
                imageView = itemView.findViewById(R.id.image_view);
            }
        }

        private class RotateTransformation extends BitmapTransformation {

            private float rotateRotationAngle = 0f;

            public RotateTransformation(Context context, float rotateRotationAngle) {
                this.rotateRotationAngle = rotateRotationAngle;
            }

            @Override
            protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
                Matrix matrix = new Matrix();

                matrix.postRotate(rotateRotationAngle);
                // Rotates the whole bitmap with filtering. The output size follows the rotation,
                // not outWidth or outHeight.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                // The angle is part of the cache key, so each angle is cached as a separate entry.
                messageDigest.update(("rotate" + rotateRotationAngle).getBytes());
            }
        }
    }

    /**
     * Each call rotates the file on disk by a further 90 degrees, so four calls bring it back to
     * where it started. If rotateBitmap returns null, the file and the pager are left as they
     * were. The result of the save is not checked before the refresh.
     */
    void rotate(){
        rotationAngle += 90f;
        Bitmap bmp = BitmapFactory.decodeFile(items.get(currentPosition));
        Bitmap rotatedBmp = Util.rotateBitmap(bmp, 90f);
        if(rotatedBmp==null)
            return;
        ControllerFiles.saveBitmapToFile(this, rotatedBmp, items.get(currentPosition));
        ScreenSlidePagerAdapter adapter = (ScreenSlidePagerAdapter)viewPager2.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public AppCompatActivity getActivity(){
        return this;
    }
}
