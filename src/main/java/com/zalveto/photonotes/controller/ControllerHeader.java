/*
 * Wires a shared header bar to the activity behind IActivityHeader. setupHeader looks up the
 * header views and routes clicks on the dots, back and func buttons to the activity's
 * onPressedDots, onPressedBack and onPressedFunc callbacks. It then adjusts the title, colour,
 * icons and visibility according to a mode string. The activity's layout must already be set,
 * because every view is fetched with findViewById.
 */
package com.zalveto.photonotes.controller;

import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.model.IActivityHeader;

//Helperclass to setup the header of the activities
public class ControllerHeader
{
    /**
     * These fields are filled by setupHeader and stay null until it has run.
     */
    TextView tvHeader;
    ImageButton ibDots, ibBack, ibFunc;
    IActivityHeader act;

    public ControllerHeader(IActivityHeader act)
    {
        this.act = act;
    }

    /**
     * A null header keeps the layout's current title text. A null optionMode uses main_color;
     * otherwise the colour is parsed by Util.parseColor. header_mode is compared ignoring case and
     * must not be null. An unmatched mode leaves the buttons as the layout defines them.
     */
    public void setupHeader(String header, String optionMode, String header_mode)
    {
        LinearLayout h = act.getActivity().findViewById(R.id.ll_header);
        h.requestFocus();

        ibDots = act.getActivity().findViewById(R.id.ib_dots);
        ibDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { ControllerHeader.this.act.onPressedDots(v); }
        });

        ibBack = act.getActivity().findViewById(R.id.ib_Back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { ControllerHeader.this.act.onPressedBack(); }
        });

        ibFunc = act.getActivity().findViewById(R.id.ib_func);
        ibFunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { ControllerHeader.this.act.onPressedFunc(); }
        });

        // Settings gets its check icon here, before the mode chain below, because that chain's
        // settings branch only hides the dots button.
        if(header_mode.equalsIgnoreCase("note") || header_mode.equalsIgnoreCase("settings"))
        {
            ibFunc.setImageResource(R.drawable.icon_check);

        }

        tvHeader = act.getActivity().findViewById(R.id.tv_header);

        if(header != null)
        {
            tvHeader.setText(header);
        }

        if(optionMode != null)
        {
            tvHeader.setTextColor(Util.parseColor(optionMode, tvHeader.getContext()));
        }
        else
        {
            tvHeader.setTextColor(act.getActivity().getResources().getColor(R.color.main_color));
        }

        if (header_mode.equalsIgnoreCase("main"))
        {
            ibBack.setVisibility(View.GONE);
        }
        else if (header_mode.equalsIgnoreCase("photo"))
        {
                ibFunc.setImageResource(R.drawable.icon_note);

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    ibFunc.setVisibility(View.GONE);

                ibDots.setImageResource(R.drawable.icon_3dots);


        }
        else if (header_mode.equalsIgnoreCase("search"))
        {
            ibFunc.setVisibility(View.GONE);
            ibDots.setVisibility(View.GONE);
        }
        else if (header_mode.equalsIgnoreCase("settings"))
        {
            ibDots.setVisibility(View.GONE);
        }
        else if (header_mode.equalsIgnoreCase("googledrive") || header_mode.equalsIgnoreCase("exportToPdf"))
        {
            ibFunc.setVisibility(View.GONE);
            ibDots.setVisibility(View.GONE);
        }
        else if (header_mode.equalsIgnoreCase("imageCrop"))
        {
            // Visibility is set explicitly in this branch rather than relying on the layout state,
            // so both buttons show with the crop icons.
            ibFunc.setVisibility(View.VISIBLE);
            ibFunc.setImageResource(R.drawable.icon_check);

            ibDots.setVisibility(View.VISIBLE);
            ibDots.setImageResource(R.drawable.icon_cross);
        }
        else if (header_mode.equalsIgnoreCase("multi_select_plus"))
        {
            // In this mode the dots button carries the check icon and takes its confirm role,
            // while the func button is hidden.
            ibFunc.setVisibility(View.GONE);

            ibDots.setVisibility(View.VISIBLE);
            ibDots.setImageResource(R.drawable.icon_check);

        }
    }
}
