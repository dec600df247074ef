/*
 * Shows one category row in the main list. Its name is drawn in the category's color, and tapping
 * it opens ActivityCategory for that category id. The dots button opens the category menu with
 * this holder as its callback. When the menu reports a deletion, a color change or an update, the
 * holder asks the main screen to redraw through IActivityMain.
 */
package com.zalveto.photonotes.amain;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ActivityCategory;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;

public class CategoryViewHolder extends RecyclerView.ViewHolder implements IMsgCallback{

    private TextView tv_name;
    private ImageButton ib_dots;
    private IActivityMain cb_activity_main;


    public CategoryViewHolder(View view, IActivityMain cb_activity_main) {

        super(view);
        this.cb_activity_main=cb_activity_main;
        tv_name=view.findViewById(R.id.tvCatName);
        ib_dots=view.findViewById(R.id.ib_dots);

    }


    public void bind(final Category c){


        tv_name.setText(c.name);
        // Without a stored color, the row falls back to the default note color resource.
        if(c.color!=null){
            tv_name.setTextColor(Util.parseColor(c.color,tv_name.getContext()));
        }else{
            tv_name.setTextColor(cb_activity_main.getContext().getResources().getColor(R.color.default_note_color));

        }
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(cb_activity_main.getContext(), ActivityCategory.class);
                // The category's id travels under the extra key "categoryid".
                intent.putExtra("categoryid",c.id);
                cb_activity_main.getContext().startActivity(intent);
            }
        });



        // Captured so the anonymous listener passes the view holder, not itself, as the menu's
        // IMsgCallback.
        final CategoryViewHolder holder=this;

        ib_dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControllerCategory.showDotsMenu(v,v.getContext(),c.id,false,holder);
            }
        });

    }


    @Override
    public void onMessage(String msg, Object data) {

        // The comparison ignores case, and any other message is ignored.
        if(msg.equalsIgnoreCase("CategoryDeleted")||
                msg.equalsIgnoreCase("ColorUpdated")||
                msg.equalsIgnoreCase("CategoryUpdated")){
            cb_activity_main.drawUi();

        }
    }
}
