package com.zalveto.photonotes.aexportpdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IActivityHeader;
import com.zalveto.photonotes.model.IMsgCallback;

/**
 * Saves every note of the category given by the "categoryid" extra into one PDF. The font size is
 * kept in the settings, the file is chosen with the create-document picker, and ExportPdfWorker
 * then writes it while progress, errors and completion are shown here.
 */
public class ActivityExportPdf extends AppCompatActivity implements IActivityHeader, IMsgCallback {

    private static final int CREATE_PDF_FILE = 1;

    ControllerHeader controllerHeader;
    ControllerSettings controllerSettings;
    EditText etFontSize;
    TextView tvFileName, tvProgress, tvErr;
    Button btnExport;
    LinearLayout llProgress;
    ProgressBar progressBar;
    Category category;
    int catId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setLocaleForActivity(this);
        setContentView(R.layout.activity_exportpdf);

        controllerHeader = new ControllerHeader(this);
        controllerHeader.setupHeader(getResources().getString(R.string.lbl_export_to_pdf), null, "exportToPdf");
        controllerSettings = new ControllerSettings(this);

        etFontSize = findViewById(R.id.et_fontSize);
        tvFileName = findViewById(R.id.tv_fileName);
        btnExport = findViewById(R.id.btn_export);
        llProgress = findViewById(R.id.ll_progress);
        progressBar = findViewById(R.id.progressBar1);
        tvProgress = findViewById(R.id.tv_progress);
        tvErr = findViewById(R.id.tv_err);

        catId = getIntent().getIntExtra("categoryid", -1);
        category = DatabaseAdapter.getInstance(this).getCategoryById(catId);
        // A category deleted in the meantime leaves nothing to export.
        if (category == null) {
            finish();
            return;
        }

        tvFileName.setText(getFileName());
        etFontSize.setText(String.valueOf(controllerSettings.getFontSizeActExportPdf()));
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickExport();
            }
        });
    }

    /**
     * The file name offered to the picker: the category's name.
     */
    String getFileName() {
        return category.name + ".pdf";
    }

    /**
     * Stores the typed font size (an empty, non-numeric or non-positive value keeps the stored one
     * and puts it back in the field), then asks the picker for the target file.
     */
    void onClickExport() {
        try {
            int fontSize = Integer.parseInt(etFontSize.getText().toString().trim());
            if (fontSize > 0)
                controllerSettings.setFontSizeActivityExportPdf(fontSize, this);
        } catch (NumberFormatException ignore) {}
        etFontSize.setText(String.valueOf(controllerSettings.getFontSizeActExportPdf()));

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, getFileName());
        startActivityForResult(intent, CREATE_PDF_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_PDF_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The button stays off while the worker runs, so one export runs at a time.
            btnExport.setEnabled(false);
            tvErr.setText("");
            tvErr.setVisibility(View.GONE);
            progressBar.setProgress(0);
            tvProgress.setText("0%");
            llProgress.setVisibility(View.VISIBLE);

            new ExportPdfWorker(this, this, data.getData(), catId, controllerSettings.getFontSizeActExportPdf()).execute("");
        }
    }

    /**
     * ExportPdfWorker reports most errors from its worker thread, so the views are updated on the
     * UI thread.
     */
    @Override
    public void onMessage(final String message, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(message, data);
            }
        });
    }

    void showMessage(String message, Object data) {
        if (message.equalsIgnoreCase(ExportPdfWorker.MSG_PROGRESS)) {
            // data is a percentage such as "37%".
            String percents = (String) data;
            tvProgress.setText(percents);
            try {
                progressBar.setProgress(Integer.parseInt(percents.replace("%", "")));
            } catch (NumberFormatException ignore) {}
        }
        else if (message.equalsIgnoreCase(ExportPdfWorker.MSG_ERROR)) {
            // The worker goes on after a failed image, so the errors are listed one per line.
            tvErr.append(getResources().getString(R.string.txt_error_space) + data + "\n");
            tvErr.setVisibility(View.VISIBLE);
        }
        else if (message.equalsIgnoreCase(ExportPdfWorker.MSG_PDF_DONE)) {
            progressBar.setProgress(100);
            tvProgress.setText(getResources().getString(R.string.txt_success));
            btnExport.setEnabled(true);
        }
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onPressedBack() {
        finish();
    }

    /**
     * The "exportToPdf" header hides the func and dots buttons, so these never fire.
     */
    @Override
    public void onPressedFunc() {
    }

    @Override
    public void onPressedDots(View v) {
    }
}
