/*
 * Fills one list row from a Note, where id -1 marks a row that stands for a category. bind sizes
 * the row and image, with categories smaller, then sets the text and colour. It also wires a tap
 * that opens the note or category screen and a menu button that opens the matching menu, with this
 * holder as its callback. The image is the note's first picture path, else its first audio path,
 * loaded with Glide; category rows show a tinted envelope icon. onMessage asks the host screen to
 * redraw when a menu or dialog reports a change.
 */
package com.zalveto.photonotes.acategory;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.anote.ActivityNote;
import com.zalveto.photonotes.anote.ControllerNote;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

import java.io.File;
import java.util.ArrayList;

public class NoteViewHolder extends RecyclerView.ViewHolder implements IMsgCallback {


    private TextView tv_text;
    private ImageButton ib_dots;
    private ImageView ivNote;
    private LinearLayout ll_clicker, ll_parent;
    private IActivityCategory cb_activity_cat;

    public NoteViewHolder(View view, IActivityCategory cb_activity_cat) {
        super(view);
        this.cb_activity_cat = cb_activity_cat;
        ll_clicker = view.findViewById(R.id.ll_clicker);
        ll_parent = view.findViewById(R.id.ll_parent);
        ivNote = view.findViewById(R.id.iv_note);
        tv_text = view.findViewById(R.id.tvText);
        ib_dots = view.findViewById(R.id.ib_dots);
    }

    public void bind(Note note) {
        // Category rows use a 50 dp row with a 40 dp image; note rows use 90 dp with 80 dp, and 2
        // text lines instead of 4.
        final boolean iscategory = note.id == -1;
        final int imageHeight = (int) Util.convertDpToPixel(iscategory ? 40 : 80, ll_parent.getContext());
        ViewGroup.LayoutParams parentParams = ll_parent.getLayoutParams();
        parentParams.height = (int) Util.convertDpToPixel(iscategory ? 50 : 90, ll_parent.getContext());
        ll_parent.setLayoutParams(parentParams);
        ViewGroup.LayoutParams imageParams = ivNote.getLayoutParams();
        imageParams.height = imageHeight;
        ivNote.setLayoutParams(imageParams);
        tv_text.setMaxLines(iscategory ? 2 : 4);
        tv_text.setText(note.text);
        // A null note colour falls back to the default note colour resource.
        tv_text.setTextColor(note.getColor() != null ? Util.parseColor(note.getColor(), tv_text.getContext()) : cb_activity_cat.getContext().getResources().getColor(R.color.default_note_color));
        // Listeners are set again on each bind because a holder is reused for different notes.
        ll_clicker.setOnClickListener(v -> {
            if (iscategory) {
                Intent intent = new Intent(cb_activity_cat.getContext(), ActivityCategory.class);
                // For a category row, the Note's categoryId names the category to open.
                intent.putExtra("categoryid", note.categoryId);
                cb_activity_cat.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(cb_activity_cat.getContext(), ActivityNote.class);
                intent.putExtra("noteid", note.id);
                intent.putExtra("categoryid", note.categoryId);
                cb_activity_cat.getContext().startActivity(intent);
            }
        });

        ib_dots.setOnClickListener(v -> {
            if (iscategory) {
                // This holder is passed as the callback, so menu actions come back through
                // onMessage and redraw the list.
                ControllerCategory.showDotsMenu(v, v.getContext(), note.categoryId, false, this);
            } else {
                ControllerNote.showDotsMenu(v, v.getContext(), note.id, this);
            }
        });

        // Picture paths come first; audio paths are looked up only when the note has no pictures.
        ArrayList<String> lst = ControllerFiles.getPathsForNote(cb_activity_cat.getContext(), note.id, true);
        if (lst.size() == 0) {
            lst = ControllerFiles.getAudioPathsForNote(cb_activity_cat.getContext(), note.id, true);
        }

        // placeholder entry so that a category always shows its icon
        if (iscategory)
            lst.add("");

        if (lst.size() > 0) {

            ivNote.setVisibility(View.VISIBLE);

            // The first path is used; below it may be swapped for a drawable id, since Glide loads
            // either one.
            Object f = lst.get(0);

            // The file's modification time serves as the Glide signature, so a file changed at the
            // same path is not served from cache.
            long fileDate = new File((String) f).lastModified();

            // A path containing ".3gp" after its first character shows the generic audio icon
            // instead of the file.
            if (((String) f).indexOf(".3gp") > 0)
                f = R.drawable.icon_audio;
            if (iscategory) {
                f = R.drawable.icon_envelope_128x62;
                // The tint applies only to the category icon and is cleared for notes, so a reused
                // holder does not keep it.
                ivNote.setColorFilter(ContextCompat.getColor(cb_activity_cat.getContext(), R.color.main_color), PorterDuff.Mode.SRC_IN);
            } else

                ivNote.setColorFilter(null);

            Glide
                    .with(cb_activity_cat.getContext())
                    .load(f)
                    .signature(new ObjectKey(fileDate))
                    .thumbnail(0.1f)
                    .centerCrop()
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Both methods return false, so Glide handles failure and success in
                            // its usual way.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(ivNote);
        } else {
            // INVISIBLE keeps the image's space, so the text stays aligned with rows that do have
            // an image.
            ivNote.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    public void onMessage(String msg, Object param) {
        // The match ignores case; any other message is ignored, and a match redraws the screen
        // with null search and filter arguments.
        if (msg.equalsIgnoreCase("NoteDeleted") ||
                msg.equalsIgnoreCase("ColorUpdated") ||
                msg.equalsIgnoreCase("CategoryDeleted") ||
                msg.equalsIgnoreCase("CategoryUpdated")
        )
            this.cb_activity_cat.drawUi(null, null);

    }
}
