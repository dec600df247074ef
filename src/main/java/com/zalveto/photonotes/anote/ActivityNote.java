/*
 * Shows one note as an editable text field above a horizontal strip of photo and audio thumbnails,
 * and adds attachments from the camera, the gallery, a multi-select screen, the image clipboard or
 * audio recording. onCreate builds the views and controllers and reads the ids; onResume has
 * ControllerNote load the note, reapplies the saved color and text, and redraws the strip through
 * ThumbnailAdapter in the order ControllerPhotoPosition gives. Captured or picked images are
 * rotated by EXIF, scaled by the configured percentage and passed to ControllerNote.saveBitmap.
 * Closing goes through onActivityClosing, which may ask to save, and doFinish.
 */
package com.zalveto.photonotes.anote;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.anote.multiselect.ActivityMultiSelect;
import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.controller.ImageClipboard;
import com.zalveto.photonotes.controller.ImgMultipleWorker;
import com.zalveto.photonotes.controller.NotePdfWorker;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.IActivityHeader;
import com.zalveto.photonotes.model.IMsgCallback;
import com.zalveto.photonotes.model.Note;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ActivityNote extends AppCompatActivity implements IActivityNote, IActivityHeader, IMsgCallback {
    /**
     * Request codes for runtime permissions; onRequestPermissionsResult tells the camera and audio
     * requests apart by these values.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int MY_AUDIO_PERMISSION_CODE = 101;

    /**
     * Request codes for startActivityForResult; onActivityResult matches on them next to
     * ControllerNote.SAVE_AS_PDF_RESULT, so they must differ from that value.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_IMAGE = 1889;
    private static final int MULTIPLE_IMAGES = 1890;

    private EditText etText;
    ControllerHeader controllerHeader;
    ControllerNote controllerNote;
    ControllerSettings controllerSettings;
    ThumbnailAdapter adapter;
    RecyclerView recyclerView;
    ScrollView scrollView;
    AlertDialog dlgImgSource;
    private String noteColor;
    /**
     * Content URI the camera writes its full-size image to; it is kept in saved state because the
     * camera result is read from here, not from the result intent.
     */
    private Uri tmpPhotoUri;
    /**
     * Current thumbnail edge in pixels; -1 means not yet computed, so the first measurement always
     * differs and triggers a resize.
     */
    private int photoSquareSize = -1;
    private ControllerPhotoPosition controllerPhotoPosition = new ControllerPhotoPosition();
    /**
     * Ids from the launching intent or saved state, -1 until set; onResume replaces noteId with
     * the id of the note actually loaded.
     */
    private Integer categoryId = -1, noteId = -1;
    /**
     * Text captured before leaving for another screen or saving state; onResume puts it back into
     * the field once and clears it.
     */
    private String stateTextToRestore = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setLocaleForActivity(this);

        setContentView(R.layout.activity_note);
        this.etText = findViewById(R.id.et_text);

        // On displays under 800 pixels tall the text field is capped at 80dp, which leaves more of
        // the measured height for thumbnails in setPhotoSquareSize.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        if (metrics.heightPixels<800) etText.setMaxHeight((int) Util.convertDpToPixel(80, ActivityNote.this));


        this.scrollView = findViewById(R.id.scrollView);

        this.controllerHeader = new ControllerHeader(this);
        this.controllerNote = new ControllerNote(this);
        this.controllerSettings = new ControllerSettings(ActivityNote.this);
        this.adapter = new ThumbnailAdapter(this);

        this.recyclerView = findViewById(R.id.recylerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setAdapter(adapter);

        // getInt returns 0 for a missing key, so an extras bundle without one of these keys sets
        // that id to 0 instead of keeping -1.
        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            Integer cid = extras.getInt("categoryid");
            if (cid!=null) this.categoryId = cid;
            Integer nid = extras.getInt("noteid");
            if (nid!=null) this.noteId = nid;
        }

        // Size is computed once after the first non-empty layout, then again whenever the text
        // field or scroll view changes width or height.
        listenSizeChange();
        etText.addOnLayoutChangeListener(lt_change_listener);
        scrollView.addOnLayoutChangeListener(lt_change_listener);

        controllerPhotoPosition.attach(this, recyclerView, adapter);


    }

    /**
     * Recomputes the thumbnail size when the view's width or height differs from its previous
     * bounds; if both change, two runs are posted and the second finds the size unchanged.
     */
    View.OnLayoutChangeListener lt_change_listener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int neww = v.getWidth();
            int oldw = oldRight - oldLeft;

            if (neww!=oldw) setPhotoSquareSize();

            int newh = v.getHeight();
            int oldh = oldBottom - oldTop;

            if (newh!=oldh) setPhotoSquareSize();
        }
    };

    void setPhotoSquareSize() {

        // Posting defers the measurement until after the current layout pass, so the heights read
        // below reflect the change that triggered this call.
        scrollView.post(new Runnable() {
            @Override
            public void run() {

                int totalHeight = findViewById(R.id.parentLayout).getMeasuredHeight();
                int photoWidth = findViewById(R.id.parentLayout).getMeasuredWidth();

                int hDlgButtons = (int)Util.convertDpToPixel(50, ActivityNote.this);
                int hEditText = findViewById(R.id.et_text).getMeasuredHeight();
                int hFlexBox = findViewById(R.id.flexbox).getMeasuredHeight();
                // The edge is what remains of the parent height after the 50dp button bar, the
                // text field, the flexbox and a 60px margin. Example: height 1000, buttons 150px,
                // text 200, flexbox 100 gives 1000-150-200-100-60 = 490.
                int psize = totalHeight-hDlgButtons-hEditText-hFlexBox-60;

                // Floor of 70px when the other views fill the height; the landscape branch below
                // can still reduce it to 63.
                if (psize<70) psize = 70;

                // When taller than wide the edge is capped at 80% of the width (with width 600,
                // 490 becomes min(490, 480) = 480); otherwise it becomes 90% of itself, so 490
                // becomes 441.
                if (totalHeight>photoWidth)
                    psize = Math.min(psize, (int) (photoWidth*0.80));
                else
                    psize = Math.min(psize, (int) (psize*0.90));

                // Only a real change rebinds the adapter, so repeated layout callbacks with the
                // same dimensions cause no redraw.
                if (photoSquareSize!=psize) {
                    photoSquareSize = psize;

                    Log.d("zalveto_log","setPhotoSquareSize "+photoSquareSize);
                    adapter.setSize(photoSquareSize);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // setCurrentNote resolves the note from the stored ids; a saved color is reapplied only
        // for a positive id, and a failed lookup closes the screen at once.
        if (controllerNote!=null) {
            controllerNote.setCurrentNote(noteId, categoryId);

            if (noteId>0) {
                if (this.noteColor!=null) controllerNote.updateNote(noteColor);
            }

            if (controllerNote.currentNote==null) {
                // broken note
                finish();
                return;
            }
            
            // Keeps the resolved id so later resumes and saved state refer to the same note.
            this.noteId = controllerNote.currentNote.id;

            controllerPhotoPosition.setNote(controllerNote.currentNote);
        }
        // Applied after the note is loaded and then cleared, so the captured text takes effect
        // once.
        if (stateTextToRestore!=null) {
            etText.setText(stateTextToRestore);
            stateTextToRestore = null;
        }
        // The source dialog is rebuilt on every resume; its buttons are wired each time it is
        // shown.
        setupDialogImgSource();
        drawImages();

        // Any failure while recording the last opened item is ignored and resuming continues.
        try {
            // Records this note as the last opened item. doFinish clears it again with -1.
            new ControllerSettings(ActivityNote.this).setLastOpenedItem(controllerNote.getCurrentNote().id, false, this);
        } catch (Exception e) {}
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same save check as the header back button.
        onActivityClosing();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Storing the photo URI as a string lets the camera result still locate the file if the
        // activity is recreated while the camera app is open.
        if(tmpPhotoUri != null) outState.putString("tmpPhotoUri",tmpPhotoUri+"");
        Note note = this.controllerNote.getCurrentNote();
        if (note!=null) {
            outState.putInt("noteId", note.id);
            outState.putInt("catId", note.categoryId);
            outState.putString("noteColor", note.getColor());
            // Also copied into fields so onResume reapplies the color and text even when the
            // activity is not recreated.
            this.noteColor = note.getColor();
        }
        String text = etText.getText().toString();
        outState.putString("textInEditText", text);
        this.stateTextToRestore = text;

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String uriString = savedInstanceState.getString("tmpPhotoUri");
        if(uriString != null){
            tmpPhotoUri = Uri.parse(uriString);
        }
        // getInt yields 0 for a key that was never stored (no note at save time), and that 0 then
        // replaces the ids.
        Integer  nid = savedInstanceState.getInt("noteId");
        Integer catid = savedInstanceState.getInt("catId");

        if (catid!=null)
            this.categoryId = catid;
        if (nid!=null)
            this.noteId = nid;

        this.noteColor = savedInstanceState.getString("noteColor");

        String s = savedInstanceState.getString("textInEditText");
        if (s!=null) etText.setText(s);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == MY_CAMERA_PERMISSION_CODE)
        {
            // Each request asks for a single permission, so only the first result is checked; on
            // grant the pending action runs at once.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(this, "Camera permission granted", Toast.LENGTH_LONG).show();
                startCamera();
            }
            else
            {
                Toast.makeText(this, "Camera permission denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == MY_AUDIO_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(this, getResources().getString(R.string.txt_audio_granted), Toast.LENGTH_LONG).show();
                startAudio();
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.txt_audio_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Creates an empty image file, exposes it through the FileProvider authority and asks the
     * camera to write there; if the file or URI cannot be made, no camera is launched and nothing
     * is shown.
     */
    private void startCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = ControllerFiles.createImageFile(this);
        } catch (Exception e1) {
            photoFile = null;
        }
        if (photoFile!=null) {
            try {
                this.tmpPhotoUri = FileProvider.getUriForFile(ActivityNote.this,  "com.zalveto.photonotes.fileprovider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.tmpPhotoUri);
                // Captures the typed text so onResume restores it on return.
                stateTextToRestore = etText.getText().toString();
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } catch (Exception e2) { }
        }
    }

    private void startAudio() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Opens the audio dialog for the current note with true and no path, the recording form of
        // the call.
        DlgRecordAudio dlgRecordAudio = DlgRecordAudio.newInstance(this.controllerNote.getCurrentNote().id, true, null, this);
        dlgRecordAudio.show(fragmentManager, "dlg_record_audio");
    }

    private void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        stateTextToRestore = etText.getText().toString();
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.txt_select_image)), PICK_IMAGE);
    }

    private void selectMultiple(){
        Intent intent = new Intent();
        intent.setType("image/*");
        // With EXTRA_ALLOW_MULTIPLE the picker may return several items in ClipData;
        // onActivityResultSelectMultiple handles both that and a single URI.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        stateTextToRestore = etText.getText().toString();
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.txt_select_images)), MULTIPLE_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

                // Read from tmpPhotoUri rather than from data, since EXTRA_OUTPUT made the camera
                // write the image there.
                Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), tmpPhotoUri);

                try {
                    Bitmap rotatedBitmap = rotateImageIfRequired(this, photo, tmpPhotoUri);
                    if (rotatedBitmap!=null) photo = rotatedBitmap;
                } catch (Exception e) {
                }

                // Scaling keeps the aspect ratio and truncates: 4000x3000 at 50% becomes
                // 2000x1500, and 333 pixels at 75% gives 249.75, stored as 249. A setting of 100
                // or more keeps the original size; if reading the setting fails the photo is saved
                // unscaled.
                int resizePerc = 100;
                try {
                    resizePerc = controllerSettings.getDefResize();
                    if(resizePerc<100) {
                        int width = photo.getWidth(); //get width of original image
                        int height = photo.getHeight(); //get height of original image
                        float percentage = (float) resizePerc/100; //set size of percentage
                        float dstWidth = (width * percentage); //calculates width of resized image
                        float dstHeight = (height * percentage); //calculates height of resized image
                        //resize the bitmap with new height and width to create a new bitmap
                        Bitmap resized = Bitmap.createScaledBitmap(photo, (int)dstWidth, (int)dstHeight, true);

                        if (resized!=null) photo = resized;
                    }
                } catch (Exception e) {
                }
                this.controllerNote.saveBitmap(photo, true);

            }
            else if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
                Uri filePath = data.getData();
                saveBitmapFromUri(filePath, true);
            } else if (requestCode == MULTIPLE_IMAGES && resultCode == Activity.RESULT_OK && data != null) {
                onActivityResultSelectMultiple(data);
            } //PDF_DOC
            else if (requestCode == ControllerNote.SAVE_AS_PDF_RESULT && resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedPDF = data.getData();
                // write the note into the chosen PDF file
                NotePdfWorker pdfWorker = new NotePdfWorker(this,selectedPDF,  this.controllerNote.getCurrentNote().id, etText.getText().toString(), false);
                pdfWorker.execute("");
            }
        } catch (Exception e){}
    }

    @Override
    public void drawUi(String updatedText, String updatedTextColor) {

        // A null text keeps the current text; the color "ignore" keeps the current color, and a
        // null color falls back to the default note color.
        if (updatedText!=null) etText.setText(updatedText);
        if (!"ignore".equalsIgnoreCase(updatedTextColor)) etText.setTextColor(updatedTextColor!=null  ? Util.parseColor(updatedTextColor, etText.getContext()) : getResources().getColor(R.color.default_note_color));

        String subtitle = null;
        this.controllerHeader.setupHeader(getResources().getString(R.string.txt_note), subtitle, "note");

        drawImages();
    }

    void drawImages() {
        try {
            // Image paths come first and audio paths are appended after them;
            // ControllerPhotoPosition then reorders the combined list for the current note.
            ArrayList<String> paths = ControllerFiles.getPathsForNote(this, controllerNote.getCurrentNote().id, false);
            paths.addAll(ControllerFiles.getAudioPathsForNote(this, controllerNote.getCurrentNote().id, false));
            adapter.setItems(paths);

            controllerPhotoPosition.sort(this, adapter, controllerNote.currentNote);

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A failure here, such as no current note, closes the screen.
            doFinish();
        }
    }

    public void onClickNewPhoto(View view){
        dlgImgSource.show();
    }

    public void onClickStartCamera(View view) {
        // Without camera permission a request is made, and startCamera runs later from
        // onRequestPermissionsResult if it is granted.
        if (checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
        {
            String[] permissionRequest = {Manifest.permission.CAMERA};
            requestPermissions(permissionRequest, MY_CAMERA_PERMISSION_CODE);
        } else {
            startCamera();
        }
    }

    public void onClickGalleryMulti(View view) {
        selectMultiple();
    }

    public void onClickAudio(View view) {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED)
        {
            String[] permissionRequest = {Manifest.permission.RECORD_AUDIO};
            requestPermissions(permissionRequest, MY_AUDIO_PERMISSION_CODE);
        } else {
            startAudio();
        }
    }

    public void onClickFullText(View view){
        FragmentManager fragmentManager = getSupportFragmentManager();
        DlgNoteText dlgNoteText = DlgNoteText.newInstance(etText.getText().toString(), null);
        dlgNoteText.show(fragmentManager, "dlg_note_text");
    }

    @Override
    public void onPressedFunc() {
        // Saves the field's text and closes without asking.
        this.controllerNote.saveNote(etText.getText().toString());
        doFinish();
    }

    @Override
    public void onPressedDots(View view) {
        ControllerNote.showDotsMenu(view, this, controllerNote.getCurrentNote().id, this);
    }


    @Override
    public void onPressedBack() {
        onActivityClosing();
    }


    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Waits for the first global layout in which the parent has a non-zero size, then shows the
     * scroll view, removes itself so it runs only once, and computes the thumbnail size.
     */
    void listenSizeChange() {
        final ConstraintLayout parentLayout = findViewById(R.id.parentLayout);
        ViewTreeObserver vto = parentLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = parentLayout.getMeasuredHeight();
                    int width = parentLayout.getMeasuredWidth();

                    if (height>0 && width>0) {
                        scrollView.setVisibility(View.VISIBLE);

                        ViewTreeObserver obs = parentLayout.getViewTreeObserver();

                        obs.removeOnGlobalLayoutListener(this);

                        setPhotoSquareSize();
                    }
                }
        });
    }


    void showSaveAlert() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose: Yes saves and closes; No deletes the note first
        // when it is temporary, then closes.
        alertDialogBuilder.setMessage(getResources().getString(R.string.txt_save_note))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        ActivityNote.this.controllerNote.saveNote(etText.getText().toString());
                        doFinish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if (ActivityNote.this.controllerNote.getCurrentNote().istemporary==1)
                            ActivityNote.this.controllerNote.deleteCurrentNote(getContext());
                        dialog.cancel();
                        doFinish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(getResources().getString(R.string.txt_warning));
        alertDialog.show();
    }

    /**
     * Three outcomes: a temporary note with empty text and no attachments closes without asking; a
     * temporary note, or one whose text differs from the stored text, asks through showSaveAlert;
     * anything else closes. A stored null text compares as empty, so an untouched note with no
     * text closes directly.
     */
    void onActivityClosing() {
        Note note = controllerNote.getCurrentNote();
        if (note.istemporary == 1 && etText.getText().toString().length() == 0 && adapter.getItemCount() == 0) {
            doFinish();
        } else if (note.istemporary == 1 || !(etText.getText().toString().equals(nullToEmpty(note.text)))){
            showSaveAlert();
        } else {
            doFinish();
        }
    }

    private String nullToEmpty(String s) {
        if(s != null)
            return s;
        else
            return "";
    }

    @Override
    public void onMessage(String message, Object object) {
        // Messages match case-insensitively; unknown messages are ignored.
        if (message.equalsIgnoreCase("NoteDeleted")) {
            doFinish();
        } else if (message.equalsIgnoreCase("ColorUpdated")) {
            // The new color is stored first, then the screen is redrawn with the field's current
            // text, so unsaved edits stay.
            controllerNote.updateNote((String)object);
            Note note = controllerNote.getCurrentNote();
            drawUi(etText.getText().toString(), note.getColor());
        }
        else if (message.equalsIgnoreCase("ImgMultipleImported") || message.equalsIgnoreCase("audioAdded")) {
            drawImages();
        }
        else if (message.equalsIgnoreCase("NoteTextUpdated")) {
            etText.setText((String)object);
        }
    }

    void setupDialogImgSource() {
        final ConstraintLayout view = (ConstraintLayout) getLayoutInflater().inflate(R.layout.dlg_img_source, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(view);
        dlgImgSource = alertDialogBuilder.create();
        dlgImgSource.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ActivityNote.this.showDlgImgSource(view, dlgImgSource);
            }
        });
    }

    /**
     * Registered in a field initializer, which meets the library rule that registration happen
     * before the activity is started. On OK the "paths" extra of file paths becomes file URIs,
     * imported by ImgMultipleWorker, which receives this activity also through its static
     * currentActivity field.
     */
    ActivityResultLauncher<Intent> selectPlusActivityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), //ActivityResultContracts result type is ActivityResult - accepts only one arg
                    new ActivityResultCallback<ActivityResult>() {
                        //ActivityResult is result code and Intent info packaged together - one arg
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK){
                                Intent data = result.getData();

                                ArrayList<String> result_paths = data.getStringArrayListExtra("paths");
                                ArrayList<Uri> uris = new ArrayList<>();
                                for (String path: result_paths) {
                                    File file = new File(path);
                                    Uri uri = Uri.fromFile(file);
                                    uris.add(uri);
                                }

                                ImgMultipleWorker.currentActivity = (ActivityNote) getActivity();
                                ImgMultipleWorker imgMultipleWorker = new ImgMultipleWorker(ImgMultipleWorker.currentActivity, uris);
                                imgMultipleWorker.execute("");
                            }
                        }
                    });

    private void showDlgImgSource(ConstraintLayout view, AlertDialog dialog) {
        // The dialog window is set to 200dp wide and content height each time it is shown.
        WindowManager.LayoutParams wmlp = dlgImgSource.getWindow().getAttributes();

        int wps = (int) Util.convertDpToPixel(200, getContext());
        int hps = ViewGroup.LayoutParams.WRAP_CONTENT;

        wmlp.width  = wps;
        wmlp.height = hps;
        dlgImgSource.getWindow().setAttributes(wmlp);

        Button bCamera = view.findViewById(R.id.bCamera);
        bCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every button dismisses the dialog before starting its action.
                dlgImgSource.dismiss();
                onClickStartCamera(view);
            }
        });

        Button bGallery = view.findViewById(R.id.bGallery);
        bGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgImgSource.dismiss();
                openGallery();
            }
        });

        Button bMultiple = view.findViewById(R.id.bMultiple);
        bMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgImgSource.dismiss();
                selectMultiple();
            }
        });

        Button bAudio = view.findViewById(R.id.bAudio);
        bAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgImgSource.dismiss();
                onClickAudio(view);
            }
        });

        Button bSelectPlus = view.findViewById(R.id.bSelectPlus);

        bSelectPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgImgSource.dismiss();
                openSelectPlusActivityForResult();
            }
        });

        Button bPaste = view.findViewById(R.id.bPaste);
        ImageClipboard clipboard = ImageClipboard.getInstance();
        // Paste is offered only when the clipboard holds an image, checked each time the dialog is
        // shown.
        int paste_visibility = clipboard.hasImage() ? View.VISIBLE : View.GONE;
        bPaste.setVisibility(paste_visibility);
        bPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgImgSource.dismiss();
                // The clipboard image is saved like a captured photo but without rotation or
                // scaling.
                Bitmap imageToPaste = clipboard.pasteImage();
                ActivityNote.this.controllerNote.saveBitmap(imageToPaste, true);
            }
        });

    }

    // rotate the image according to its EXIF orientation
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) {

        // On API 24 and above the EXIF data is read from the content stream; below that, from the
        // URI's path. Only the three plain rotations are applied; every other orientation, and any
        // error, returns the image as given.
        ExifInterface ei = null;

        try (InputStream imageStream = context.getContentResolver().openInputStream(selectedImage)) {

            if (Build.VERSION.SDK_INT > 23) {

                ExifInterfaceHelper.WarmUp();
                ei = ExifInterfaceHelper.open(imageStream);

            } else {
                ei = new ExifInterface(selectedImage.getPath());
            }

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return Util.rotateBitmap(img, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return Util.rotateBitmap(img, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return Util.rotateBitmap(img, 270);
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    return img;
            }
        } catch (Exception e) {
            return img;
        }
    }

    void  onActivityResultSelectMultiple(Intent data) {
        // Several picks arrive as ClipData and are imported together by ImgMultipleWorker; a
        // single pick may arrive only as getData and is saved directly.
        if (data.getClipData() != null) {
            int count = data.getClipData().getItemCount();
            ArrayList<Uri> lstUris = new ArrayList<>();
            for(int i = 0; i < count; i++){
                Uri uri = data.getClipData().getItemAt(i).getUri();
                lstUris.add(uri);
            }
            ImgMultipleWorker.currentActivity = this;
            ImgMultipleWorker imgMultipleWorker = new ImgMultipleWorker(this, lstUris);
            imgMultipleWorker.execute("");

        } else if (data.getData() != null) {
            saveBitmapFromUri(data.getData(), true);
        }
    }

    /**
     * Loads the image at the URI, applies EXIF rotation and the configured scale as in the camera
     * branch, and saves it; failures are only logged.
     */
    public void saveBitmapFromUri(Uri uri, boolean reorder_photos){

        try {
            // Getting the bitmap from Gallery
            Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);

            try {

                Bitmap rotatedBitmap = rotateImageIfRequired(this, photo, uri);
                photo = rotatedBitmap;

            } catch (Exception e) {
            }


            // resize the loaded bitmap by the configured percentage
            int resizePerc = controllerSettings.getDefResize();
            // Unlike the camera branch, a failure while scaling here abandons the save.
            if(resizePerc <100) {
                int width = photo.getWidth(); //get width of original image
                int height = photo.getHeight(); //get height of original image
                float percentage = (float) resizePerc /100; //set size of percentage
                float dstWidth = (width * percentage); //calculates width of resized image
                float dstHeight = (height * percentage); //calculates height of resized image
                //resize the bitmap with new height and width to create a new bitmap
                Bitmap resized = Bitmap.createScaledBitmap(photo, (int)dstWidth, (int)dstHeight, true);
                photo = resized;
            }
            this.controllerNote.saveBitmap(photo, reorder_photos);

        } catch (Exception e) {
            Log.d("zalveto_",e.getMessage());
        }
    }

    public void saveGifFromUri(Uri uri, boolean reorder_photos){

        try {
            // Hands the GIF to ControllerNote without decoding, rotation or scaling; failures are
            // only logged.
            this.controllerNote.saveGif(uri, reorder_photos);
        } catch (Exception e) {
            Log.d("zalveto_",e.getMessage());
        }
    }

    private void doFinish() {
       // Clears the last-opened marker with -1 before finishing; every close in this class goes
       // through here except the unresolved-note case in onResume.
       new ControllerSettings(ActivityNote.this).setLastOpenedItem(-1, false, this);
       finish();
    }

    @Override
    public void playAudio(String audioPath) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Same dialog as startAudio, but with false and the file to play, where recording passes
        // true and no path.
        DlgRecordAudio dlgRecordAudio = DlgRecordAudio.newInstance(this.controllerNote.getCurrentNote().id, false, audioPath, this);
        dlgRecordAudio.show(fragmentManager, "dlg_record_audio");
    }

    public void openSelectPlusActivityForResult() {
        Intent intent = new Intent(this, ActivityMultiSelect.class);
        // Text is captured before leaving so onResume restores it.
        stateTextToRestore = etText.getText().toString();
        selectPlusActivityResultLauncher.launch( intent);
    }

    @Override
    public void onPhotoDeleted(String photoPath) {
        try {
            // File name after the last '/', so "/x/y/p1.jpg" gives "p1.jpg"; the first sort entry
            // containing it is the one removed.
            String photoName = photoPath.substring(photoPath.lastIndexOf("/")+1);

            Note cn = controllerNote.currentNote;

            if (cn != null  && cn.customSort!= null) {
                List<String> currentSortArray  = Note.getCustomSortValues(cn.customSort);
                String outdatedName = null;
                for (String name: currentSortArray) {
                    if (name.contains(photoName)) {
                        outdatedName = name;
                        break;
                    }
                }
                if (outdatedName != null) {
                    currentSortArray.remove(outdatedName);

                    // The list is written back as comma-separated names: [p2.jpg, p3.jpg] becomes
                    // "p2.jpg,p3.jpg" once brackets and spaces are stripped. The note is then
                    // saved and handed to the position controller.
                    cn.customSort = currentSortArray.toString().replace("[", "")
                            .replace("]", "")
                            .replaceAll(" ", "");


                    DatabaseAdapter.getInstance(ActivityNote.this).updateNote(cn);
                    controllerPhotoPosition.setNote(cn);
                }
            }
        } catch (Exception e) {}

        // Redraws with text and color unchanged, then reattaches the position controller; this
        // runs even if updating the sort order failed.
        drawUi(null, "ignore");
        controllerPhotoPosition.attach(this, recyclerView, adapter);
    }
}
