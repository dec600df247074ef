/*
 * Dialog asking whether images should be resized, and to what maximum size, before saving as PDF
 * or sending to Google Drive. forGoogleDrive selects which pair of stored settings is read and
 * written. OK saves the radio choice and any valid size. It then starts the PDF save for a note or
 * a category, or sends "onResizeDrive" to the callback. noteid and forGoogleDrive survive
 * recreation through the bundle, but the context and callback do not, so a recreated dialog
 * without a callback dismisses itself.
 */
package com.zalveto.photonotes.anote;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.model.IMsgCallback;

public class DlgResizePdf extends DialogFragment
{
    /**
     * The sign picks the target: zero or more is a note id, negative is minus a category id.
     */
    int noteid=-1;
    Boolean forGoogleDrive=false;

    /**
     * Context given at creation, used to start the PDF save.
     */
    Context _ctx;
    IMsgCallback msgCallback;


    /**
     * Create a new instance for the given note (negative id: category) and target.
     */
    public static DlgResizePdf newInstance(Context ctx, Integer noteid, IMsgCallback msgCallback, Boolean forGoogleDrive)
    {
        DlgResizePdf f = new DlgResizePdf();

        Bundle args = new Bundle();
        args.putInt("noteid", noteid);
        args.putBoolean("forGoogleDrive", forGoogleDrive);
        f.setArguments(args);
        f.setParams(ctx, noteid, msgCallback, forGoogleDrive);

        return f;
    }


    public void setParams(Context ctx, Integer noteid, IMsgCallback msgCallback, Boolean forGoogleDrive)
    {
        this.noteid = noteid;
        this.forGoogleDrive = forGoogleDrive;
        _ctx = ctx;
        this.msgCallback = msgCallback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            noteid = savedInstanceState.getInt("noteid");
            forGoogleDrive = savedInstanceState.getBoolean("forGoogleDrive");
        }

        View view = inflater.inflate(R.layout.dlg_resize_pdf, container);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        bundle.putInt("noteid", noteid);
        bundle.putBoolean("forGoogleDrive", forGoogleDrive);

        super.onSaveInstanceState(bundle);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null)
        {
            noteid = savedInstanceState.getInt("noteid");
            forGoogleDrive = savedInstanceState.getBoolean("forGoogleDrive");
        }

        if(!forGoogleDrive)
            ((TextView) view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.txt_resize_img_in_pdf));


        // This dismisses whenever the callback is missing, even in PDF mode where the callback is
        // not used.
        if(msgCallback==null)
        {
            dismiss();
            return;
        }

        ControllerSettings settings=new ControllerSettings(view.getContext());

        boolean rb_checked_value=forGoogleDrive ? settings.getDlgResizeDriveRbSelected() : settings.getDlgResizePdfRbSelected();
        // The radio button is only checked when the stored flag is true; otherwise the layout's
        // default stays.
        if(rb_checked_value)
            ((RadioButton) view.findViewById(R.id.rb_resize)).setChecked(true);

        ((EditText) view.findViewById(R.id.et_max_size)).setText(String.valueOf(forGoogleDrive ? settings.getDlgResizeDriveMaxValue():settings.getDlgResizeMaxValue()));

        view.findViewById(R.id.bOk).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view1) //Button.onClick
            {

                ControllerSettings settings=new ControllerSettings(view.getContext());

                // The radio choice is saved whatever size is entered.
                boolean resize= ((RadioButton) view.findViewById(R.id.rb_resize)).isChecked();
                if(!forGoogleDrive)
                    settings.setDlgResizePdfRbSelected(resize, view.getContext());
                else
                    settings.setDlgResizeDriveRbSelected(resize, view.getContext());

                if(resize)
                {
                    String s = ((EditText) view.findViewById(R.id.et_max_size)).getText().toString();
                    Integer new_max = null;
                    try
                    {
                        // For example, "1200" parses to 1200, while "abc" throws and leaves
                        // new_max null.
                        new_max = Integer.valueOf(s);
                    }
                    catch (NumberFormatException e)
                    {
                        //invalid input, keep stored value
                    }
                    // Only a positive value is stored, so "0" or "-3" keeps the old setting. In
                    // PDF mode the static ControllerNote.maxSizeSaveAsPdf is updated too.
                    if(new_max!=null && new_max>0)
                    {
                        if (!forGoogleDrive)
                        {
                            settings.setDlgResizeMaxValue(new_max, view.getContext());
                            ControllerNote.maxSizeSaveAsPdf = new_max;
                        }
                        else
                            settings.setDlgResizeDriveMaxValue(new_max, view.getContext());
                    }
                }

                if(!forGoogleDrive)
                {
                    // For example, noteid 7 saves note 7, while -3 saves category 3.
                    if(noteid>=0)
                        ControllerNote.startIntentSavePdf(_ctx, noteid);
                    else
                        ControllerCategory.startIntentSavePdf(_ctx, -noteid);
                }
                else
                {
                    if(msgCallback != null)
                        msgCallback.onMessage("onResizeDrive", null);
                }
                DlgResizePdf.this.dismiss();


            }
        });

    }


    public void onResume()
    {
        super.onResume();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.width = (int)Util.convertDpToPixel(300, getContext());
        // The window is fixed at 300 by 320 dp, converted to pixels.
        params.height = (int)Util.convertDpToPixel(320, getContext());
        getDialog().getWindow().setAttributes(params);
    }

    public void onPause()
    {
        super.onPause();
    }
}
