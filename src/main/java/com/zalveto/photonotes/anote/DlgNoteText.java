/*
 * Dialog that shows a note's text, either to edit it or, when a highlight word is given, read-only
 * with that word highlighted. The text and the word live in fields set at creation, saved in
 * onSaveInstanceState and restored in onViewCreated. In edit mode, OK sends the edited text to the
 * hosting activity as "NoteTextUpdated". Pressing back with changed text opens a Yes/No alert that
 * either saves the same way or discards the text. onResume sizes the window to 90% of the screen
 * and installs the back-key handler.
 */
package com.zalveto.photonotes.anote;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.model.IMsgCallback;

public class DlgNoteText extends DialogFragment
{
    /**
     * Original text, compared with the field's content on back to decide whether to ask about
     * saving.
     */
    String text;
    /**
     * When non-null the dialog is view-only; when null the text can be edited and saved.
     */
    String highlightWord;

    EditText etText;


    /**
     * Create a new instance with the note text and an optional word to highlight.
     */
    public static DlgNoteText newInstance(String text, String highlightWord)
    {
        DlgNoteText f = new DlgNoteText();

        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("highlightWord", highlightWord);
        f.setArguments(args);
        // The fields are set directly as well; onViewCreated reads the fields or the saved state,
        // not the arguments.
        f.setParams(text, highlightWord);

        return f;
    }


    public void setParams(String text, String highlightWord)
    {
        this.text=text;
        this.highlightWord=highlightWord;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Retaining the instance keeps the fields across configuration changes.
        setRetainInstance(true); //good practice to keep its dialog fragment from resetting on its own.

        View view = inflater.inflate(R.layout.dlg_note_text, container);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("text", text);
        bundle.putString("highlightWord", highlightWord);

        super.onSaveInstanceState(bundle);
    }


    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        // Saved values replace the fields after the dialog is recreated.
        if(savedInstanceState!=null)
        {
            text = savedInstanceState.getString("text");
            highlightWord = savedInstanceState.getString("highlightWord");
        }

        etText=view.findViewById(R.id.etText);
        etText.setText(text);

        // In view-only mode the OK button shows a cross, the field is disabled, and the key
        // listener consumes every key by returning true.
        if(highlightWord!=null)
        {
            ((ImageButton) view.findViewById(R.id.bOk)).setImageResource(R.drawable.icon_cross);
            Util.setHighLightedText(etText, highlightWord);
            etText.setEnabled(false);

            etText.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    return true;
                }
            });
        }

        view.findViewById(R.id.bOk).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClickOk(view);
            }
        });

    }

    /**
     * In edit mode the current text goes to the activity, which is cast to IMsgCallback; the
     * dialog is dismissed in both modes.
     */
    void onClickOk(View v)
    {
        if(highlightWord==null) //not only for show
        {
            String newText=etText.getText().toString();
            IMsgCallback act = (IMsgCallback) getActivity();
            if(act!=null)
                act.onMessage("NoteTextUpdated", newText);
        }
        dismiss();
    }

    public void onResume()
    {
        super.onResume();

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        int width = (int)(metrics.widthPixels * 0.90f);
        // Example: a 1080x2400 screen gives a 972x2160 window.
        int height = (int)(metrics.heightPixels * 0.90f);



        WindowManager.LayoutParams params =
                getDialog().getWindow().getAttributes();

        params.width = width;
        params.height = height;
        getDialog().getWindow().setAttributes(params);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                int action = event.getAction(); //DOWN=0
                //Catch back button
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // Only the key-down of back is checked, and the key-up passes through.
                    if (action != KeyEvent.ACTION_DOWN)
                        return false;
                    else
                    {
                        String newText=etText.getText().toString();

                        // A null original counts as empty, so an empty field over a null text does
                        // not trigger the prompt.
                        if(!newText.equals(nullToEmpty(text))) //nicht gleich?
                        {
                            showSaveAlert();
                            // Consuming back keeps this dialog open while the alert asks.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void onPause()
    {
        super.onPause();
    }

    private String nullToEmpty(String text)
    {
        if(text!=null)
            return text;
        else
            return "";
    }

    /**
     * The alert cannot be cancelled. Yes routes through onClickOk, which saves and dismisses, and
     * No dismisses without saving.
     */
    void showSaveAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.txt_save_text))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //save the changed text
                        onClickOk(getView());
                    }
                })
                .setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.txt_warning));

        alert.show();
    }



}
