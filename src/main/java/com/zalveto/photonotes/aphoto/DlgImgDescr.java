/*
 * Shows and edits the text description stored for one image file. The path comes in through
 * newInstance and is saved across recreation; when the view is created, the stored description is
 * read through ControllerFiles into the text field. Enter, the keyboard's Go action and the OK
 * button all lead to onClickOk, which writes the text back, notifies the host activity and closes
 * the dialog. On resume the window is stretched to most of the screen, and Back is intercepted so
 * that edited text triggers a Yes/No save prompt.
 */
package com.zalveto.photonotes.aphoto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.model.IMsgCallback;

import java.io.File;

public class DlgImgDescr extends DialogFragment {


    /**
     * Path of the image whose description is edited; it must be set before onViewCreated, which
     * builds a File from it.
     */
    String imgPath;
    EditText etName;



    String msg = "";




    /**
     * Puts the path in the arguments bundle and also sets it on the field directly, so it is ready
     * on first creation.
     */
    public static DlgImgDescr newInstance(String fpath, IMsgCallback msgcb) {
        DlgImgDescr frag = new DlgImgDescr();
        Bundle args = new Bundle();
        args.putString("fpath", fpath);
        frag.setArguments(args);
        frag.setParams(fpath, msgcb);
        return frag;
    }

    public void setParams(String fpat, IMsgCallback msgcb) {
        imgPath = fpat;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dlg_img_descr, container);
        return rootView;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the path so that onViewCreated can restore it from savedInstanceState after the
        // dialog is recreated.
        outState.putString("fpath", imgPath);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("fpath");
        }

        etName = view.findViewById(R.id.etName);
        // Fills the field with the current description; the Back handler later compares the field
        // against a fresh read of the same value.
        String desc = ControllerFiles.getImageDescription(new File(imgPath));
        etName.setText(desc);
        etName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down half of Enter saves, and returning true consumes it so the
                // field does not handle it; key-up falls through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    onClickOk(etName);
                    return true;
                }

                return false;
            }
        });
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Go action saves the same way the OK button does.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onClickOk(etName);
                    handled = true;
                }
                return handled;
            }
        });



        ImageButton bOk = view.findViewById(R.id.bOk);
        bOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickOk(view);
            }
        });

    }






    /**
     * Saves the field text as the image description, sends the host activity the message key
     * ImgDescriptionUpdated with the new text, and dismisses. The view only supplies the Context
     * for the write.
     */
    void onClickOk(View view) {
        String str = etName.getText().toString();
        ControllerFiles.setImageDescription(view.getContext(), imgPath, str) ;


        // The host activity is expected to implement IMsgCallback; with no attached activity the
        // notification is skipped.
        IMsgCallback cb = (IMsgCallback) getActivity();
        if (cb != null) {
            cb.onMessage("ImgDescriptionUpdated", str);
        }
        dismiss();
    }



    @Override
    public void onResume() {
        super.onResume();


        // Sizes the dialog to 90% of each screen dimension, truncated to int: a 1080x2340 screen
        // gives 972x2106 pixels.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.90f);
        int height = (int) (metrics.heightPixels * 0.90f);


        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);


        // HANDLE BACK PRESS
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // On Back key-down, re-reads the stored description and shows the save prompt only
                // if the field differs; returning true keeps the dialog open. Unchanged text
                // returns false, so Back closes the dialog as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        String desc = ControllerFiles.getImageDescription( new File(imgPath));
                        if (!etName.getText().toString().equals(nullToEmpty(desc))) {
                            showSaveAlert();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }



    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Lets a null description compare equal to an empty field, so an untouched empty field counts
     * as unchanged.
     */
    private String nullToEmpty(String val) {
        if (val != null) return val;
        return "";
    }



    /**
     * The prompt cannot be cancelled: Yes runs the normal save path and No closes without writing.
     */
    void showSaveAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.txt_save_text))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        onClickOk(getView()) ;
                    }
                })
                .setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.txt_warning));
        alert.show();
    }

}
