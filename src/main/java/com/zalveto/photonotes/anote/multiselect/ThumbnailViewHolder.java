/*
 * Fills one square cell of a thumbnail grid for a single gallery item and turns taps on it into
 * selection callbacks. The cell's side is the screen width divided by the column count passed to
 * bind, so a row of cells spans the full screen width. The check mark follows the selected flag,
 * and videos with a duration get a time label. Items of type 3 get no image; all other items are
 * loaded with Glide. The activity callback passed to the constructor supplies the Context used for
 * sizing and loading, and it receives the tapped item.
 */
package com.zalveto.photonotes.anote.multiselect;

import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalveto.photonotes.R;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    private ImageView iv_thumbnail, iv_check;
    private TextView tvDuration;
    private LinearLayout ll_clicker;
    private ConstraintLayout cl_parent;
    private int pixelWidth = 100;

    private IActivityThumbnails cb_activity_thumbnails;

    private ControllerDirectories cDirs = new ControllerDirectories();

    public ThumbnailViewHolder(View view, IActivityThumbnails parent) {
        super(view);
        cb_activity_thumbnails = parent;
        // The 100 dp value is scaled by densityDpi / 160, so at 320 dpi the result is 200 px.
        pixelWidth = (int)Util.convertDpToPixel(100, view.getContext());
        cl_parent = view.findViewById(R.id.cl_parent);
        iv_thumbnail = view.findViewById(R.id.iv_thumbnail);
        iv_check = view.findViewById(R.id.iv_check);
        tvDuration = view.findViewById(R.id.tv_duration);
        ll_clicker = view.findViewById(R.id.ll_clicker);
    }

    public void bind(GalleryItem gi, final int numberOfColumns, boolean selected) {
        // The side is the screen width in pixels divided by the column count, so 1080 px over 4
        // columns gives a 270 x 270 cell. A column count of 0 throws ArithmeticException.
        int size = Util.calculateThumbnailSize(cb_activity_thumbnails.getContext(), numberOfColumns);
        int sizeImage = (int)Util.convertDpToPixel(10, cb_activity_thumbnails.getContext());
        ViewGroup.LayoutParams params;
        params = cl_parent.getLayoutParams();
        params.width = size;
        params.height = size;
        cl_parent.setLayoutParams(params);
        // The check mark is set both ways on every bind, so a recycled holder never keeps the
        // previous item's mark.
        if(selected)
            iv_check.setVisibility(View.VISIBLE);
        else
            iv_check.setVisibility(View.GONE);
        // Holders are recycled, so the duration label is hidden on every bind and shown again only
        // for videos that have a duration.
        tvDuration.setVisibility(View.GONE);

        // Both fields are read from the item being bound. The boxed type is unboxed in the
        // comparisons below, so a null type throws NullPointerException.
        Byte mediaType = gi.type;
        String path = gi.path;

        // type 3 items get no thumbnail
        if(mediaType != 3) {
            iv_thumbnail.setVisibility(View.VISIBLE);

            // videos show their duration
            if(mediaType==GalleryItem.TYPE_VIDEO && gi.duration!=null){
                tvDuration.setVisibility(View.VISIBLE);
                // The duration string holds milliseconds: "95000" becomes 95 seconds and is shown
                // as minutes and seconds. A value that is not a number throws
                // NumberFormatException.
                tvDuration.setText(DateUtils.formatElapsedTime(Integer.parseInt(gi.duration) / 1000));
            }
            // The placeholder shows until the request finishes, a tenth-size thumbnail appears
            // first, and center crop fills the square cell. Loading into the same ImageView
            // replaces the request the recycled cell had before.
            Glide
                    .with(cb_activity_thumbnails.getContext())
                    .load(path)
                    .placeholder(R.drawable.doodle_imageselector_loading)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        // Returning false from both callbacks lets Glide go on with its normal
                        // handling and put the placeholder or the loaded image into the view.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            return false;
                        }
                    })
                    .into(iv_thumbnail);
        }
        else
            iv_thumbnail.setVisibility(View.GONE);

        // Each bind replaces the listener, so a tap always reports the item bound most recently.
        // The check mark is flipped from its current visibility, not from the selection state. The
        // selected flag on the next bind sets it again.
        ll_clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_activity_thumbnails.onThumbnailSelected(gi);
                int visible = iv_check.getVisibility();
                iv_check.setVisibility(visible==View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }
}
