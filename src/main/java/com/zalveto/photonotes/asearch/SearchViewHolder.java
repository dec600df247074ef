/*
 * Binds one search result row: its text with the search string highlighted, a color, a thumbnail
 * or folder icon, a click target and, for notes, a full-text button. A click on a note opens
 * ActivityNote and a click on a category opens ActivityCategory, both through the IActivitySearch
 * context. The highlight comes from the static currentSearchString, which ActivitySearch sets
 * before each search, so all rows share it.
 */
package com.zalveto.photonotes.asearch;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.anote.ActivityNote;
import com.zalveto.photonotes.anote.DlgNoteText;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.model.SearchItem;

import java.io.File;
import java.util.ArrayList;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout ll_clicker;
    private ImageView ivNote;
    private TextView tv_text;
    private Button bFullText;
    /**
     * Shared by all holders; it is null before any search and treated as empty when binding.
     */
    public static String currentSearchString;

    private IActivitySearch cb_activity_search;

    public SearchViewHolder(View itemView, IActivitySearch cb_activity_search) {
        super(itemView);
        this.cb_activity_search = cb_activity_search;


        ll_clicker = itemView.findViewById(R.id.ll_clicker);
        ivNote = itemView.findViewById(R.id.iv_note);
        tv_text = itemView.findViewById(R.id.tvText);
        bFullText = itemView.findViewById(R.id.btn_fulltext);


    }



    public void bind(final SearchItem c) {

        tv_text.setText(c.text);

        // Uses the item's own color string when present, otherwise the default note color
        // resource.
        if (c.color != null) {
            tv_text.setTextColor(Util.parseColor(c.color, tv_text.getContext()));
        } else {
            tv_text.setTextColor(cb_activity_search.getContext().getResources().getColor(R.color.default_note_color));
        }

        String s = currentSearchString != null ? currentSearchString : "";
        Util.setHighLightedText(tv_text, s);

        // Note rows pass both the note id and its category id; category rows pass their own uid as
        // categoryid.
        ll_clicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                if(c.isNote) {
                    Intent intent = new Intent(cb_activity_search.getContext(), ActivityNote.class);
                    intent.putExtra("noteid", c.uid);
                    intent.putExtra("categoryid", c.catId);
                    cb_activity_search.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(cb_activity_search.getContext(), ActivityCategory.class);
                    intent.putExtra("categoryid", c.uid);
                    cb_activity_search.getContext().startActivity(intent);
                }
            }
        });


        // Visibility and tint are reset on every bind because holders are recycled: a row that
        // last showed a tinted folder or a hidden icon must not carry that into a note row.
        ivNote.setVisibility(View.VISIBLE);
        ivNote.setColorFilter(null);

        if (c.isNote) {
            // The thumbnail comes from the note's first image path or, failing that, its first
            // audio path; with neither, the icon is hidden but keeps its space.
            ArrayList<String> imgPaths = ControllerFiles.getPathsForNote(cb_activity_search.getContext(), c.uid, true);
            if (imgPaths.size() == 0) {
                imgPaths = ControllerFiles.getAudioPathsForNote(cb_activity_search.getContext(), c.uid, true);
            }
            if (imgPaths.size() > 0) {
                String fpath = imgPaths.get(0);
                // The file's modification time becomes the Glide cache signature, so an edited
                // file is reloaded instead of served from cache.
                long lastModified = (new File(fpath)).lastModified();

                // audio recordings are shown with a generic audio icon
                Object model = fpath.indexOf(".3gp") > 0 ? Integer.valueOf(R.drawable.icon_audio) : fpath;
                RequestBuilder<Drawable> rb = Glide.with(cb_activity_search.getContext()).load(model).signature(new ObjectKey(lastModified));
                // Loads a thumbnail at 10% size first, then center-crops without the fade
                // animation; both listener callbacks return false, so Glide keeps its default
                // handling.
                rb.thumbnail(0.1f).centerCrop().dontAnimate()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(ivNote);

            } else {
                ivNote.setVisibility(View.INVISIBLE);
            }

        } else {
            // Category rows show the folder icon tinted with the main color through SRC_IN.
            ivNote.setImageResource(R.drawable.icon_folder);
            ivNote.setColorFilter(ContextCompat.getColor(cb_activity_search.getContext(), R.color.main_color),
                    PorterDuff.Mode.SRC_IN);
        }

        // The full-text button is visible only for notes; other rows still get the listener, but a
        // GONE button cannot be clicked.
        bFullText.setVisibility( c.isNote ? View.VISIBLE : View.GONE);
        bFullText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Requires the IActivitySearch implementer to be an AppCompatActivity; the dialog
                // receives the note text and the current search string.
                AppCompatActivity acActivity = (AppCompatActivity) cb_activity_search;
                FragmentManager fm = acActivity.getSupportFragmentManager();
                DlgNoteText dialogFragment = DlgNoteText.newInstance(c.text, currentSearchString);
                dialogFragment.show(fm, "dlg_note_text");
            }
        });

    }

}
