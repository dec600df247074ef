/*
 * Shows a color dialog for a note or a category, or for the default color kept in settings when
 * the id is negative. newInstance puts the id in the arguments but passes the callback only
 * through fields, so a recreated dialog has no callback and closes itself. The view shows the
 * current color on a sample button above ten choice buttons. Tapping a choice changes only the
 * sample; OK saves to the database for a real item and always reports the chosen hex string to the
 * callback.
 */
package com.zalveto.photonotes.acategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

public class DlgColorPicker extends DialogFragment {
    public DlgColorPicker(){
    }
    IMsgCallback msgCallback;
    /**
     * Holds a note id or a category id depending on isNote; a negative value means there is no
     * item, only a settings default.
     */
    int noteid = -1;
    boolean isNote;
    public static DlgColorPicker newInstance(int categoryNoteId, boolean isItNote, IMsgCallback _msgCallback) {
        DlgColorPicker dialog = new DlgColorPicker();
        Bundle args = new Bundle();
        args.putInt("noteid", categoryNoteId);
        dialog.setArguments(args);
        dialog.setParams(categoryNoteId, isItNote, _msgCallback);
        return dialog;
    }
    public void setParams(Integer _noteId, boolean _isNote, IMsgCallback _msgCallback){
        noteid = _noteId;
        isNote = _isNote;
        msgCallback = _msgCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null){
            noteid = savedInstanceState.getInt("noteid");
        }
        return inflater.inflate(R.layout.dlg_color_picker, container);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    String currentHexColor;
    ImageButton ibSelected;
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The callback is not restored after the fragment is recreated, and OK could not report a
        // result without it, so the dialog closes at once.
        if (msgCallback == null) {
            dismiss();
            return;
        }
        if (savedInstanceState != null){
            noteid = savedInstanceState.getInt("noteid");
        }

        //color sample button
        if (noteid < 0){ //no item: default color from settings
            if (isNote)
                currentHexColor = new ControllerSettings(v.getContext()).getDefNoteColor();
            else
                currentHexColor = new ControllerSettings(v.getContext()).getDefCatColor();
        }
        else{ //item exists case
            try {
                // A missing note or category throws here; the catch leaves currentHexColor null,
                // and the sample then shows default_note_color.
                currentHexColor = isNote ? DatabaseAdapter.getInstance(getContext()).getNote(noteid).getColor() : DatabaseAdapter.getInstance(getContext()).getCategoryById(noteid).color;
            }
            catch (Exception e) {
            }
        }
        ibSelected = v.findViewById(R.id.ib_selected);

        ibSelected.setBackgroundColor(currentHexColor != null ? Util.parseColor(currentHexColor,ibSelected.getContext()) : getContext().getResources().getColor(R.color.default_note_color));

        //init color buttons except the sample button
        String[] colors = new String[]{"#990000", "#cc5200", "#999900", "#00802b", "#000099", "#5900b3", "#663300", "#ff0066", "#000000", ""};

        for (int i=0; i<colors.length; i++){
            int resID = Util.getResId("ib" + i, R.id.class);
            ImageButton btn = v.findViewById(resID);
            if (colors[i].length() > 0) {
                btn.setBackgroundColor(Util.parseColor(colors[i], btn.getContext()));
            }
            btn.setTag(colors[i]);
            btn.setOnClickListener(onClickListener);
        }

        Button btnOk = v.findViewById(R.id.bOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an existing item the color is written to its row and "ColorUpdated" is sent;
                // otherwise the settings message is sent so the caller can store the default.
                // currentHexColor goes out as the data and can be null if loading failed and
                // nothing was picked.
                String msg = "";
                if (noteid > -1) {
                    if (isNote) {
                        Note note = DatabaseAdapter.getInstance(getContext()).getNote(noteid);
                        if (note != null) {
                            note.setColor(currentHexColor);
                            DatabaseAdapter.getInstance(getContext()).updateNote(note);
                        }
                    }
                    else{
                        Category c = DatabaseAdapter.getInstance(getContext()).getCategoryById(noteid);
                        if (c != null){
                            c.color = currentHexColor;
                            DatabaseAdapter.getInstance(getContext()).updateCategory(c);
                        }
                    }
                    msg = "ColorUpdated";
                }
                else{
                    msg = isNote ? "ColorUpdatedSettingsNote" : "ColorUpdatedSettingsCat";
                }

                msgCallback.onMessage(msg, currentHexColor);
                DlgColorPicker.this.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The fixed 300x250 dp size is reapplied in onResume each time the dialog window shows.
        params.width  = (int) Util.convertDpToPixel(300, getContext());
        params.height = (int) Util.convertDpToPixel(250, getContext());
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String hexColor = (String) v.getTag();
            // The default color resource is turned into hex text from its ARGB int; for example,
            // opaque white 0xFFFFFFFF becomes "#ffffffff", with alpha first.
            if (hexColor.length() == 0){
                int colorDefaultNote = ContextCompat.getColor(v.getContext(), R.color.default_note_color);
                hexColor = "#" + Integer.toHexString(colorDefaultNote);
            }
            currentHexColor = hexColor;
            ibSelected.setBackgroundColor(currentHexColor != null ? Util.parseColor(currentHexColor,ibSelected.getContext()) : getContext().getResources().getColor(R.color.default_note_color));
        }
    };
}
