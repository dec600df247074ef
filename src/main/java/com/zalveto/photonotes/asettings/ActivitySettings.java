/*
 * Settings screen that loads stored preferences into fields in onCreate, draws them into views on
 * every resume, and lets pickers and the purchase flow change those fields through onMessage.
 * Nothing is written back until onPressedFunc runs; onPressedBack just closes, so edits are
 * dropped. Language and storage choices are compared with the values captured in onCreate. A
 * changed language is saved and returned to the caller in finish(boolean). A changed storage opens
 * a confirmation dialog that may copy data on a worker thread and then ends the process.
 */
package com.zalveto.photonotes.asettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.DlgColorPicker;
import com.zalveto.photonotes.acategory.DlgSortBy;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.controller.ControllerPurchase;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.controller.fileutil.ControllerStorage;
import com.zalveto.photonotes.model.IActivityHeader;
import com.zalveto.photonotes.model.IMsgCallback;

import java.io.File;
import java.io.IOException;

public class ActivitySettings extends AppCompatActivity implements IMsgCallback, IActivityHeader
{
    ControllerHeader controllerHeader;
    ControllerSettings controllerSettings;
    /**
     * The first character picks the sort field (c, u, t or s) and the rest picks the direction,
     * where "a" means ascending and anything else descending; for example "ua" draws as date
     * updated, ascending.
     */
    String sortmode;
    String notecolor;
    String catcolor;
    /**
     * Mirrors the resize checkbox; when false, onPressedFunc stores 100 whatever prc holds.
     */
    boolean isSeekBarEnabled;
    /**
     * Resize percentage from the seek bar; 100 also marks resizing as off when loaded in onCreate.
     */
    int prc;
    SeekBar seekBar;
    TextView tvPrc;
    CheckBox cbResize;
    CheckBox cbShowResizePdf;
    AutoCompleteTextView atv; // pdf font size autocomplete
    /**
     * This field and openLast and disableDarkMode below are only read when drawing the checkboxes;
     * onPressedFunc saves the checkbox states directly.
     */
    boolean showResizePdf = false;
    CheckBox cbOpenLast; // check box for setting "Open Last Category"
    boolean openLast = false;
    CheckBox cbDisableDarkMode;
    boolean disableDarkMode = false;
    /**
     * Language code at entry, where "" maps to the System item, compared in onPressedFunc to
     * detect a change.
     */
    String initialLangCode = "";
    /**
     * Set by onClickPurchaseUnlimCateg and dismissed by both purchase outcomes in onMessage.
     */
    ProgressDialog progressDialog;
    Spinner spinnerStorage;
    Spinner spinnerLang;
    /**
     * For storage positions 0 and 1 this holds a fixed name instead of the option label, matching
     * how onPressedFunc names the new choice, so the two compare on equal terms.
     */
    String initialSelectedStorageName; // selected storage when entering the activity

    /**
     * Set only when onPressedFunc saves a new language; it decides whether finish(boolean) sets a
     * result.
     */
    boolean langChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the locale step happens before the layout is inflated.
        Util.setLocaleForActivity(this);
        setContentView(R.layout.activity_settings);
        this.controllerHeader = new ControllerHeader(this);
        this.controllerSettings = new ControllerSettings(this);

        this.sortmode = this.controllerSettings.getDefSortBy(0);
        this.notecolor = this.controllerSettings.getDefNoteColor();
        this.catcolor = this.controllerSettings.getDefCatColor();
        // A stored value of 100 or more leaves the seek bar disabled; for example 75 enables it,
        // 100 disables it.
        this.prc = this.controllerSettings.getDefResize();
        if (this.prc >= 100)
            this.isSeekBarEnabled = false;
        else
            this.isSeekBarEnabled = true;
        this.showResizePdf = this.controllerSettings.getShowResizePdf();
        this.openLast = this.controllerSettings.getOpenLast();
        this.disableDarkMode = this.controllerSettings.getDisableDark();

        // The index selects a label from the options array; positions 0 and 1 are then replaced by
        // fixed names, while any later position keeps its label as the name.
        int iSelectedStorage = ControllerStorage.getIndexOfSelectedStorageOption(this);
        this.initialSelectedStorageName = ControllerStorage.getStorageOptions(this)[iSelectedStorage];
        if (iSelectedStorage == 0)
            this.initialSelectedStorageName = "Internal";
        else if (iSelectedStorage == 1)
            this.initialSelectedStorageName = "External";

        this.initialLangCode = this.controllerSettings.getLanguage();

        this.spinnerStorage = findViewById(R.id.sp_storage);
        this.spinnerLang = findViewById(R.id.sp_lang);
        this.cbResize = findViewById(R.id.cb_resize);
        this.cbDisableDarkMode = findViewById(R.id.cb_disableDarkMode);
        this.atv = findViewById(R.id.atv_pdf_font);
        // Forces black text in the font size field regardless of theme.
        this.atv.setTextColor(Util.parseColor("#000000", this.atv.getContext()));
        this.cbShowResizePdf = findViewById(R.id.cb_showResizePdf);
        this.cbOpenLast = findViewById(R.id.cb_openLast);

        this.tvPrc = findViewById(R.id.tv_prc);

        this.seekBar = findViewById(R.id.resizeSeekBar);
        // drawSeekbar calls setProgress(prc); since prc already equals i by then, the nested
        // callback skips the redraw, which stops the update from looping.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                if (i != prc)
                {
                    prc = i;
                    drawSeekbar();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        // Toggling enables or disables the seek bar; drawSeekbar then sets the same checked state
        // again, which a CompoundButton ignores because the state does not change.
        this.cbResize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                isSeekBarEnabled = b;
                drawSeekbar();
            }
        });

        // Suggested sizes only; any text typed in the field is parsed when saving.
        String[] allFonts =
                new String[]{"8", "10", "12", "14", "16", "18", "20", "24", "30", "34"};
        ArrayAdapter<String> adapterP = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                allFonts);
        // Threshold 0 plus showDropDown on click makes the whole list appear without typing a
        // character.
        this.atv.setThreshold(0);
        this.atv.setAdapter(adapterP);
        this.atv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atv.showDropDown();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        this.controllerHeader.setupHeader(this.getResources().getString(R.string.txt_settings), null, "settings");

        ((TextView) this.findViewById(R.id.tv_version)).setText("v1.0.84");

        // Every resume redraws from the fields and stored values, so the spinners are rebuilt and
        // reset to the saved storage and language, while seek bar and colour edits kept in fields
        // survive.
        drawSortBy();
        drawColor();
        drawSeekbar();
        drawShowResizePdf();
        drawOpenLast();
        drawDisableDark();
        drawPurchaseUnlimCateg();
        drawPdfFontSize();
        drawSpinnerStorage();
        drawSpinnerLang();
    }

    public void onClickNoteColor(View v)
    {
        FragmentManager fm = getSupportFragmentManager();
        // The boolean flag is the only difference from onClickCatColor; onMessage treats
        // ColorUpdatedSettingsNote and ColorUpdatedSettingsCat separately.
        DlgColorPicker dlg = DlgColorPicker.newInstance(-1, true, this);
        dlg.show(fm, "dlg_color_picker");
    }

    public void onClickCatColor(View v)
    {
        FragmentManager fm = getSupportFragmentManager();
        DlgColorPicker dlg = DlgColorPicker.newInstance(-1, false, this);
        dlg.show(fm, "dlg_color_picker");
    }

    @Override
    public void onMessage(String msg, Object param)
    {
        if (msg.equalsIgnoreCase("SortbyUpdated"))
        {
            this.sortmode = (String) param;
            drawSortBy();
        }
        else if (msg.equalsIgnoreCase("ColorUpdatedSettingsNote"))
        {
            this.notecolor = (String) param;
            drawColor();
        }
        else if (msg.equalsIgnoreCase("ColorUpdatedSettingsCat"))
        {
            this.catcolor = (String) param;
            drawColor();
        }
        else if (msg.equalsIgnoreCase("Purchased"))
        {
            // prepare some parameters
            final String purchaseproductid = (String) param;

            // Only this product id is handled; any other purchased id falls through with no
            // action.
            if ("unlimited_categories".equalsIgnoreCase(purchaseproductid))
            {
                // Runs on the UI thread so the dialogs and view changes happen there, whatever
                // thread delivered the message.
                runOnUiThread(() -> {

                    try
                    {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                    catch (Exception ignore)
                    {

                    }

                    // tell the user the purchase succeeded
                    if (! isFinishing())
                    {
                        try
                        {
                            // Inside the lambda this is the activity, so the dialog uses the
                            // activity context; the isFinishing check above keeps it from being
                            // shown while the activity closes.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(this.getResources().getString(R.string.txt_now_create_unlim))
                                    .setTitle(this.getResources().getString(R.string.txt_success));
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                        catch (Exception ignore)
                        {

                        }
                    }

                    // store the purchase
                    try
                    {
                        // Stored before the redraw so drawPurchaseUnlimCateg reads true and hides
                        // the purchase row.
                        controllerSettings.setPurchasedUnlimCateg(true, ActivitySettings.this);

                        // now reset the views accordingly
                        drawPurchaseUnlimCateg();
                    }
                    catch (Exception ignore)
                    {

                    }
                });
            }
        }
        else if (msg.equalsIgnoreCase("PurchaseFail"))
        {
            // On failure param is the message text, shown as the body of an error dialog after the
            // progress dialog closes.
            runOnUiThread(() -> {

                try
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
                catch (Exception ignore)
                {

                }

                if (! isFinishing())
                {
                    try
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage((String) param)
                                .setTitle(this.getResources().getString(R.string.txt_error));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    catch (Exception ignored)
                    {

                    }
                }
            });
        }
    }

    public void onClickChangeSortMode(View v)
    {
        FragmentManager fm = getSupportFragmentManager();
        // Passes the current sortmode; the chosen value comes back as SortbyUpdated and is only
        // persisted on save.
        DlgSortBy dlg = DlgSortBy.newInstance(-2, this, this.sortmode);
        dlg.show(fm, "dlg_sort_by");
    }

    /**
     * Builds the label from sortmode: "cd" gives date created plus descending, "ta" text plus
     * ascending, "s…" custom with no direction appended, and an unknown first letter gives just
     * the direction text.
     */
    void drawSortBy()
    {
        String text;
        boolean change = false;
        String part = sortmode.substring(0, 1);
        if (part.equalsIgnoreCase("c"))
        {
            text = this.getResources().getString(R.string.txt_date_created);
            change = true;
        }
        else if (part.equalsIgnoreCase("u"))
        {
            text = this.getResources().getString(R.string.txt_date_updated);
            change = true;
        }
        else if (part.equalsIgnoreCase("t"))
        {
            text = this.getResources().getString(R.string.txt_text_comma);
            change = true;
        }
        else if (part.equalsIgnoreCase("s"))
        {
            text = this.getResources().getString(R.string.txt_custom);
        }
        else
        {
            text = "";
            change = true;
        }
        if (change)
        {
            // The whole remainder is compared, so only exactly "a" (any case) is ascending; "ax"
            // or "" fall to descending.
            part = sortmode.substring(1);
            if (part.equalsIgnoreCase("a"))
                text += this.getResources().getString(R.string.txt_ascending);
            else
                text += this.getResources().getString(R.string.txt_desc);
        }

        ((TextView) this.findViewById(R.id.tv_sortmode)).setText(text);
    }

    void drawColor()
    {
        // Each colour is a stored string converted with Util.parseColor using this context.
        findViewById(R.id.ib_note_color).setBackgroundColor(Util.parseColor(notecolor, this));
        findViewById(R.id.ib_cat_color).setBackgroundColor(Util.parseColor(catcolor, this));
    }

    void drawSeekbar()
    {
        // The label is blank only at exactly 100; 40 shows "40%", and the value stays visible even
        // while the bar is disabled.
        this.tvPrc.setText(prc != 100 ? (prc + "%") : "");
        this.seekBar.setEnabled(this.isSeekBarEnabled);
        this.seekBar.setProgress(this.prc);
        this.cbResize.setChecked(this.isSeekBarEnabled);
    }

    void drawShowResizePdf()
    {
        this.cbShowResizePdf.setChecked(this.showResizePdf);
    }

    void drawOpenLast()
    {
        this.cbOpenLast.setChecked(this.openLast);
    }

    void drawDisableDark()
    {
        this.cbDisableDarkMode.setChecked(this.disableDarkMode);
    }

    /**
     * Only hides the row; nothing here shows it again, so the layout default applies when not
     * purchased.
     */
    void drawPurchaseUnlimCateg()
    {
        boolean purchased = this.controllerSettings.getPurchasedUnlimCateg();

        if (purchased)
            this.findViewById(R.id.ll_unlim_categ).setVisibility(View.GONE);
    }

    void drawPdfFontSize()
    {
        int size = this.controllerSettings.getPdfFontSize();

        // Prefixed with "" to make a String, because setText(int) would treat the number as a
        // resource id.
        this.atv.setText("" + size);
    }

    void drawSpinnerStorage()
    {
        String[] items = ControllerStorage.getStorageOptions(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        this.spinnerStorage.setAdapter(adapter);
        // Selection comes from the stored storage, not from any pending spinner choice.
        this.spinnerStorage.setSelection(ControllerStorage.getIndexOfSelectedStorageOption(this));
    }

    void drawSpinnerLang()
    {
        // Item order must match langToItemPos and itemPosToLangCode, which convert between these
        // positions and language codes.
        String[] items = {"System", "English", "Portuguese", "Russian", "Spanish"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        this.spinnerLang.setAdapter(adapter);
        this.spinnerLang.setSelection(langToItemPos(this.controllerSettings.getLanguage()));
    }

    int langToItemPos(String lang)
    {
        // Unknown codes hit default, which falls through to the "" case, so they select System.
        switch (lang)
        {
            default:
            case "":
                return 0;

            case "en":
                return 1;

            case "pt":
                return 2;

            case "ru":
                return 3;

            case "es":
                return 4;
        }
    }

    String itemPosToLangCode(int iItem)
    {
        // Inverse of langToItemPos; an out-of-range position such as -1 yields "" (System).
        switch (iItem)
        {
            default:
            case 0:
                return "";

            case 1:
                return "en";

            case 2:
                return "pt";

            case 3:
                return "ru";

            case 4:
                return "es";
        }
    }

    @Override
    public void onPressedFunc()
    {
        // Saves every setting, then either finishes or hands over to the storage dialog.
        this.controllerSettings.setDefSortby(sortmode, this);
        this.controllerSettings.setDefNoteColor(notecolor, this);
        this.controllerSettings.setDefCatColor(catcolor, this);
        // A slider at 0 is saved as 1, so an enabled resize never stores 0; when disabled, 100 is
        // stored instead.
        if (prc == 0)
            prc = 1;
        this.controllerSettings.setDefResize(this.isSeekBarEnabled ? prc : 100, this);
        // Checkbox states are read directly from the views, not from the fields loaded in
        // onCreate.
        this.controllerSettings.setShowResizePdf(this.cbShowResizePdf.isChecked(), this);
        this.controllerSettings.setOpenLast(this.cbOpenLast.isChecked(), this);
        this.controllerSettings.setDisableDark(this.cbDisableDarkMode.isChecked(), this);

        // Fallback kept when the text is not an integer, for example "", "abc" or "14.5", because
        // Integer.valueOf throws and the catch ignores it.
        int iDefPdfFontSize = 12;
        try
        {
            iDefPdfFontSize = Integer.valueOf(this.atv.getText().toString());
        }
        catch (Exception ignore)
        {

        }
        this.controllerSettings.setPdfFontSize(iDefPdfFontSize, this);

        String newLang = itemPosToLangCode(this.spinnerLang.getSelectedItemPosition());
        // Compares with the code captured in onCreate, so picking the entry language again saves
        // nothing and leaves langChanged false.
        if (! newLang.contentEquals(initialLangCode))
        {
            this.controllerSettings.setLanguage(newLang, this);
            // update the app's locale for this activity, it will show the old lang if not set
            Util.setLocaleForActivity(this);
            // remember that the language has been changed, reported back in finish
            this.langChanged = true;
        }

        // Positions 0 and 1 get the same fixed names as in onCreate and the names are compared
        // ignoring case; any difference opens the confirmation dialog.
        String newStorage = this.spinnerStorage.getSelectedItem().toString();
        if (spinnerStorage.getSelectedItemPosition() == 0)
            newStorage = "Internal";
        else if (spinnerStorage.getSelectedItemPosition() == 1)
            newStorage = "External";
        // When storage changed, finish is reached from the dialog buttons, not from here.
        if (! this.initialSelectedStorageName.equalsIgnoreCase(newStorage))
            this.showStorageChangeConfirmation(this.initialSelectedStorageName, newStorage);
        else
            this.finish(true);
    }

    /**
     * Asks the user whether the data must be copied from the previous storage location to the new location,
     * then switches the storage and exits the app.
     */
    void showStorageChangeConfirmation(String oldStorage, String newStorage)
    {
        // Not cancelable, so the user must choose: Yes copies data before switching, No switches
        // without copying; both end by finishing and exiting the process.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.txt_data_storage_changed)).setCancelable(false)
                .setPositiveButton(this.getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // copy the contents of the old storage location into the new storage location
                        // copy the folder contents
                        File oldStorageFolder = ControllerStorage.getStorageFile(builder.getContext(), ControllerStorage.StorageType.STORAGE_TYPE_PNP_DIR, oldStorage);
                        // Both folders are resolved on the UI thread before the worker starts; the
                        // lambda captures them.
                        File newStorageFolder = ControllerStorage.getStorageFile(builder.getContext(), ControllerStorage.StorageType.STORAGE_TYPE_PNP_DIR, newStorage);

                        // show a progress dialog while changing the storage
                        ProgressDialog p = ProgressDialog.show(builder.getContext(), ActivitySettings.this.getResources().getString(R.string.txt_copying_files), ActivitySettings.this.getResources().getString(R.string.txt_please_wait));

                        // the files are copied beside the UI thread, so that the progress dialog is drawn
                        new Thread(() -> {
                            // Both copies are attempted even if the first one throws; copiedOk
                            // ends false if either failed.
                            boolean copiedOk = true;

                            try
                            {
                                ControllerFiles.copyDirectory(oldStorageFolder, newStorageFolder);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                copiedOk = false;
                            }

                            // copy the db file (or the link to the db file)
                            File oldStorageFile = ControllerStorage.getStorageFile(builder.getContext(), ControllerStorage.StorageType.STORAGE_TYPE_DB_MAIN_FILE, oldStorage);
                            // The main database location is copied with the same copyDirectory
                            // call used for the folder.
                            File newStorageFile = ControllerStorage.getStorageFile(builder.getContext(), ControllerStorage.StorageType.STORAGE_TYPE_DB_MAIN_FILE, newStorage);

                            try
                            {
                                ControllerFiles.copyDirectory(oldStorageFile, newStorageFile);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                copiedOk = false;
                            }

                            // copiedOk is reassigned above, so this effectively final copy is
                            // needed for the UI lambda to capture it.
                            boolean copied = copiedOk;
                            // Back on the UI thread to dismiss the progress dialog, show the toast
                            // and finish.
                            ActivitySettings.this.runOnUiThread(() -> {
                                if (p != null)
                                {
                                    try
                                    {
                                        p.dismiss();
                                    }
                                    catch (Exception ignore) { }
                                }

                                // change the value of the new storage to be used internally
                                if (copied)
                                    ControllerStorage.setSelectedStorageName(builder.getContext(), newStorage);
                                else
                                {
                                    Toast.makeText(builder.getContext(), ActivitySettings.this.getResources().getString(R.string.txt_couldnt_copy_files), Toast.LENGTH_LONG).show();
                                }

                                // Force restart of the app when the storage changed; else the
                                // toast tells that the data stays where it was
                                ActivitySettings.this.finish(true);
                                // The process exits only after a successful copy; on failure the
                                // stored storage stays unchanged and the activity just finishes.
                                if (copied)
                                    System.exit(0);
                            });
                        }).start();
                    }
                })
                .setNegativeButton(this.getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Just change the value of the new storage to be used internally
                        ControllerStorage.setSelectedStorageName(builder.getContext(), newStorage);

                        dialog.cancel();

                        // Force restart of the app
                        ActivitySettings.this.finish(true);
                        // Exit follows finish(true), so the result intent is set before the
                        // process ends.
                        System.exit(0);
                    }
                });
        AlertDialog dialog = builder.create();
        // The title is set on the built dialog rather than the builder.
        dialog.setTitle(ActivitySettings.this.getResources().getString(R.string.txt_warning));
        dialog.show();
    }

    @Override
    public void onPressedBack()
    {
        // Closes without saving; the language result is never sent on this path.
        this.finish(false);
    }

    /**
     * The settings screen has no action for this header button.
     */
    @Override
    public void onPressedDots(View view) {

    }

    public void onClickPurchaseUnlimCateg(View v)
    {
        // Dismissed by the Purchased or PurchaseFail branch of onMessage, which this activity
        // receives as the callback.
        this.progressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.txt_purchasing), this.getResources().getString(R.string.txt_please_wait));

        ControllerPurchase purchase = new ControllerPurchase();
        purchase.checkPurchasedUnlimCateg(this, this);
    }

    void finish(boolean bUpdatedIfChangedLang)
    {
        // A result is set only on a save path with a changed language; otherwise no setResult call
        // is made here, so the caller gets the default result.
        if (bUpdatedIfChangedLang && langChanged)
        {
            // send the new locale back to the calling activity
            String currLang = this.controllerSettings.getLanguage();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("locale", currLang);
            this.setResult(Activity.RESULT_OK, returnIntent);
        }

        finish();
    }

    /**
     * Lets the header interface reach this activity.
     */
    @Override
    public AppCompatActivity getActivity() {
        return this;
    }


}
