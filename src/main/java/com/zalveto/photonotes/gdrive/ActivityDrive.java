/*
 * Runs the Google Drive backup screen. onCreate binds the header and views, then starts Google
 * sign-in with the Drive file scope. The result comes back to onActivityResult. On success,
 * handleSignInResult builds an authorized Drive client with one-minute timeouts, wraps it in a
 * DriveServiceHelper and draws the signed-in UI. On a cancelled or failed sign-in, the UI is drawn
 * signed out. drawUi switches the sign-in and sign-out buttons and the tab area, then drawTabs
 * rebuilds the backup/restore pager around the current helper. The helper is only assigned after a
 * successful sign-in, so each Drive method checks it for null first.
 */
package com.zalveto.photonotes.gdrive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.zalveto.photonotes.R;
import com.zalveto.photonotes.controller.ControllerHeader;
import com.zalveto.photonotes.controller.Util;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.IActivityHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements IActivityHeader so the ControllerHeader built with this activity has the back,
 * function and dots callbacks and getActivity below to work with.
 */
public class ActivityDrive extends AppCompatActivity implements IActivityHeader {
    private static final String TAG = "ActivityDrive";

    /**
     * Request code for google sign-in
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;

    /**
     * Request code for opening a document.
     */
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 2;

    /**
     * Created in onCreate and given this activity, with the screen title and the "googledrive"
     * key.
     */
    ControllerHeader controllerHeader = null;
    private EditText mFileTitleEditText;
    private EditText mDocContentEditText;

    /**
     * Wraps the Drive REST API calls
     */
    private DriveServiceHelper mDriveServiceHelper;
    /**
     * Replaced on each requestSignIn call and reused by onClickSignOut, so sign-out acts on the
     * client from the latest request.
     */
    GoogleSignInClient mSignInClient;

    /**
     * Holds the tab strip and pager; drawUi shows it only while signed in.
     */
    LinearLayout ll_tab2;

    TabLayout  tabLayout2;
    ViewPager2 viewPager2;
    /**
     * Rebuilt on every drawTabs call with the current helper, so each tab always works with the
     * client from the latest sign-in.
     */
    TabAdapter2 tabAdapter2;
    /**
     * Kept between drawTabs calls so the previous mediator can be detached before a new one is
     * attached.
     */
    TabLayoutMediator tabLayoutMediator;

    private TextView tv_loggedin;
    private Button btn_signin;
    private Button btn_signout;

    /**
     * Drive id of the file open for editing. setReadWriteMode sets it and setReadOnlyMode clears
     * it; saveFile does nothing while it is null.
     */
    private String mOpenFileId;
    ArrayList<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever it changes on the activity is already in place
        // when the layout is inflated.
        Util.setLocaleForActivity(this);
        setContentView(R.layout.activity_drive);

        controllerHeader = new ControllerHeader(this);
        controllerHeader.setupHeader(getResources().getString(R.string.txt_backup_to_drive),null,"googledrive");

        ll_tab2 = findViewById(R.id.ll_tab2);
        tabLayout2 = findViewById(R.id.tabLayout2);
        viewPager2 = findViewById(R.id.viewPager2);
        tv_loggedin = findViewById(R.id.tv_loggedin);
        btn_signin = findViewById(R.id.btn_signin);
        btn_signout = findViewById(R.id.btn_signout);

        // Sign-in is requested on every creation. drawUi is not called until the result arrives,
        // so the views keep their layout state until then.
        requestSignIn();
    }

    /**
     * Handles resolution callbacks.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the two request codes started by this class are handled here; any other code falls
        // straight through to super.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleSignInResult(data);
                } else {
                    // A cancelled sign-in, or one that returns no data, is drawn as signed out
                    // without calling handleSignInResult.
                    drawUi(false,null);
                }
                break;

            case REQUEST_CODE_OPEN_DOCUMENT:
                // A cancelled picker, or a result with no URI, is ignored without logging.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        openFileFromFilePicker(uri);
                    }
                }
                break;

        }

        // Passing every result on to super lets the fragment manager deliver results for requests
        // that its fragments started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a sign-in activity using {@link #REQUEST_CODE_SIGN_IN}.
     */
    private void requestSignIn() {
        Log.d(TAG, "Requesting sign-in");

        // The email is requested because drawUi shows it. The DRIVE_FILE scope limits access to
        // files this app created or opened.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();

        // The client is kept in a field so that onClickSignOut can sign out the same account
        // configuration later.
        mSignInClient = GoogleSignIn.getClient(this, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        startActivityForResult(mSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Wraps the credential so that its own initialize runs first and attaches authorization. The
     * connect and read timeouts are then set on the same request, 60000 ms each.
     */
    private HttpRequestInitializer setHttpTimeout(final HttpRequestInitializer requestInitializer) {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException {
                requestInitializer.initialize(httpRequest);
                httpRequest.setConnectTimeout(60000);  // 1 minute connect timeout
                httpRequest.setReadTimeout(60000);  // 1 minute read timeout
            }
        };
    }

    /**
     * Handles the {@code result} of a completed sign-in activity initiated from {@link
     * #requestSignIn()}.
     */
    private void handleSignInResult(Intent result) {
        // The success and failure listeners are added without an executor, so they run on the main
        // thread and can touch views directly.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Log.d(TAG, "Signed in as " + googleAccount.getEmail());

                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    this, Collections.singleton(DriveScopes.DRIVE_FILE));
                    // Binding the signed-in account to the credential is what lets it fetch OAuth
                    // tokens for DRIVE_FILE when requests run.
                    credential.setSelectedAccount(googleAccount.getAccount());


                    // The root URL comes from the photonotes.drive.rootUrl system property if it
                    // is set, and otherwise from Drive.DEFAULT_ROOT_URL.
                    Drive googleDriveService =
                            new Drive.Builder(
                                    AndroidHttp.newCompatibleTransport(),
                                    new GsonFactory(),
                                    setHttpTimeout(credential))
                                    .setRootUrl(System.getProperty("photonotes.drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                                    .setApplicationName("Drive API Migration")
                                    .build();

                    // The DriveServiceHelper encapsulates all REST API and SAF functionality.
                    // Its instantiation is required before handling any onClick actions.
                    mDriveServiceHelper = new DriveServiceHelper(googleDriveService);

                    // This must come after mDriveServiceHelper is assigned, because drawTabs
                    // builds the tabs only when the helper is non-null.
                    drawUi(true,googleAccount.getEmail());
                })
                .addOnFailureListener(exception -> {
                    onSignInFailure(exception);

                });
    }

    /**
     * Logs the sign-in error and draws the signed-out UI.
     */
    void onSignInFailure(Exception e) {
        Log.e(TAG, "Unable to sign in.", e);
        drawUi(false,null);
    }

    /**
     * removeAllTabs always runs. With a null helper the strip is left empty and the pager keeps
     * whatever adapter it had.
     */
    void drawTabs()
    {
        tabLayout2.removeAllTabs();

        if(mDriveServiceHelper!=null) {

            // The adapter receives the helper and this activity, so each tab's fragment works with
            // the client from the current sign-in.
            tabAdapter2 = new TabAdapter2(getSupportFragmentManager(), getLifecycle(),mDriveServiceHelper,this);
            viewPager2.setAdapter(tabAdapter2);

            // The mediator of the previous adapter is detached, so its listeners don't stay on.
            if (tabLayoutMediator != null) tabLayoutMediator.detach();
            tabLayoutMediator = new TabLayoutMediator(tabLayout2, viewPager2,
                    (tab, position) -> {
                        // Position 0 is labelled backup and any other position is labelled
                        // restore.
                        tab.setText(position == 0?getResources().getString(R.string.txt_backup):getResources().getString(R.string.txt_restore));
                    }
            );
            tabLayoutMediator.attach();

        }
    }

    /**
     * The email is appended directly after the signed-in text. When logged_in is false the email
     * is ignored and may be null.
     */
    void drawUi(boolean logged_in, String email)
    {
        tv_loggedin.setText(logged_in?getResources().getString(R.string.txt_signed_in_as)+email:getResources().getString(R.string.txt_not_signed_in));

        btn_signin.setVisibility(logged_in?View.GONE:View.VISIBLE);
        btn_signout.setVisibility(logged_in?View.VISIBLE:View.GONE);

        ll_tab2.setVisibility(logged_in?View.VISIBLE:View.GONE);

        // drawTabs runs even when signed out, so the pager is rebuilt or cleared on each redraw.
        drawTabs();
    }

    /**
     * Opens the Storage Access Framework file picker using {@link #REQUEST_CODE_OPEN_DOCUMENT}.
     */
    private void openFilePicker() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening file picker.");

            Intent pickerIntent = mDriveServiceHelper.createFilePickerIntent();

            // The result of the SAF Intent is handled in onActivityResult.
            startActivityForResult(pickerIntent, REQUEST_CODE_OPEN_DOCUMENT);
        }
    }

    /**
     * Opens a file from its {@code uri} returned from the Storage Access Framework file picker
     * initiated by {@link #openFilePicker()}.
     */
    private void openFileFromFilePicker(Uri uri) {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening " + uri.getPath());

            // The result is a pair holding the file name first and its content second.
            mDriveServiceHelper.openFileUsingStorageAccessFramework(getContentResolver(), uri)
                    .addOnSuccessListener(nameAndContent -> {
                        String name = nameAndContent.first;
                        String content = nameAndContent.second;

                        mFileTitleEditText.setText(name);
                        mDocContentEditText.setText(content);

                        // Files opened through SAF cannot be modified.
                        setReadOnlyMode();
                    })
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Unable to open file from picker.", exception));
        }
    }

    /**
     * Creates a new file via the Drive REST API.
     */
    private void createFile() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Creating a file.");

            // On success the new file's id is passed straight to readFile, which fills the fields
            // and switches to read/write mode for that id.
            mDriveServiceHelper.createFile()
                    .addOnSuccessListener(fileId -> readFile(fileId))
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Couldn't create file.", exception));
        }
    }

    /**
     * Retrieves the title and content of a file identified by {@code fileId} and populates the UI.
     */
    private void readFile(String fileId) {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Reading file " + fileId);

            mDriveServiceHelper.readFile(fileId)
                    .addOnSuccessListener(nameAndContent -> {
                        String name = nameAndContent.first;
                        String content = nameAndContent.second;

                        mFileTitleEditText.setText(name);
                        mDocContentEditText.setText(content);

                        // Files opened through the create flow can be modified.
                        setReadWriteMode(fileId);
                    })
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Couldn't read file.", exception));
        }
    }

    /**
     * Saves the currently opened file created via {@link #createFile()} if one exists.
     */
    private void saveFile() {
        // The save is skipped unless a file is open through the create/read flow, because only
        // setReadWriteMode assigns mOpenFileId.
        if (mDriveServiceHelper != null && mOpenFileId != null) {
            Log.d(TAG, "Saving " + mOpenFileId);

            String fileName = mFileTitleEditText.getText().toString();
            String fileContent = mDocContentEditText.getText().toString();

            mDriveServiceHelper.saveFile(mOpenFileId, fileName, fileContent)
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Unable to save file via REST.", exception));
        }
    }

    /**
     * Queries the Drive REST API for files visible to this app and lists them in the content view.
     */
    private void query() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Querying for files.");

            mDriveServiceHelper.queryFiles()
                    .addOnSuccessListener(fileList -> {

                        StringBuilder builder = new StringBuilder();
                        // Each name is followed by a newline, so three files give three lines and
                        // a trailing newline.
                        for (File file : fileList.getFiles()) {
                            builder.append(file.getName()).append("\n");
                        }
                        String fileNames = builder.toString();

                        mFileTitleEditText.setText("File List");
                        mDocContentEditText.setText(fileNames);

                        setReadOnlyMode();
                    })
                    .addOnFailureListener(exception -> Log.e(TAG, "Unable to query files.", exception));
        }
    }

    /**
     * Updates the UI to read-only mode.
     */
    private void setReadOnlyMode() {
        // Clearing mOpenFileId as well as disabling the fields makes any later saveFile call do
        // nothing.
        mFileTitleEditText.setEnabled(false);
        mDocContentEditText.setEnabled(false);
        mOpenFileId = null;
    }

    /**
     * Updates the UI to read/write mode on the document identified by {@code fileId}.
     */
    private void setReadWriteMode(String fileId) {
        mFileTitleEditText.setEnabled(true);
        mDocContentEditText.setEnabled(true);
        mOpenFileId = fileId;
    }

    /**
     * Only logs the new folder id.
     */
    void onFolderCreated(String folderId)
    {
        Log.d(TAG, "Created folder, id=" + folderId);
    }

    public void onClickSignIn(View view) {
        requestSignIn();
    }

    /**
     * The UI is drawn signed out when the task completes, whether or not sign-out succeeded,
     * because onComplete never checks the task.
     */
    public void onClickSignOut(View view) {
        mSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        drawUi(false,null);
                    }
                });
    }

    @Override
    public void onPressedBack() {
        // Back from the header closes this screen.
        finish();
    }

    @Override
    public void onPressedFunc() {

    }

    @Override
    public void onPressedDots(View v) {

    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }
}
