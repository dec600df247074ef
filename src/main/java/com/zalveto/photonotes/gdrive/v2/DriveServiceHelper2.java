package com.zalveto.photonotes.gdrive.v2;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A utility class for Drive service.
 */
public class DriveServiceHelper2 {
    /**
     * One worker thread, so all Drive calls run one at a time in submission order.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private Drive mDriveService;

    public DriveServiceHelper2(Drive driveService) {
        mDriveService = driveService;
    }


    /**
     * Creates a text file in the user's ROOT folder and returns its file ID.
     */
    public Task<String> uploadFile(String filename, final File fileLocal) {
        return Tasks.call(mExecutor, () -> {
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType("text/plain")
                    .setName(filename);

            FileInputStream fInputStream = new FileInputStream(fileLocal);

            InputStreamContent content = new InputStreamContent("text/plain", fInputStream);

            com.google.api.services.drive.model.File googleFile = mDriveService.files().create(metadata, content).execute();
            // A null result becomes an IOException, so the Task fails instead of succeeding with
            // no id.
            if (googleFile == null) {
                throw new IOException("Null result when requesting file creation.");
            }

            return googleFile.getId();
        });
    }

    /**
     * Opens the file identified by {@code fileId} and returns a {@link Pair} of its name and
     * contents.
     */
    public Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            // Retrieve the metadata as a File object.
            com.google.api.services.drive.model.File metadata = mDriveService.files().get(fileId).execute();
            String name = metadata.getName();

            // Stream the file contents to a String.
            try (InputStream is = mDriveService.files().get(fileId).executeMediaAsInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                char[] buffer = new char[8192];
                int n;

                // Read in blocks, so the line breaks stay as they are in the file.
                while ((n = reader.read(buffer)) != -1) {
                    stringBuilder.append(buffer, 0, n);
                }
                String contents = stringBuilder.toString();

                return Pair.create(name, contents);
            }
        });
    }

    /**
     * Returns a {@link FileList} of the files in the user's My Drive.
     */
    public Task<FileList> queryFiles() {
        // Restricted to the "drive" space. Only the first page of results is returned because no
        // page token is followed.
        return Tasks.call(mExecutor, () ->
                mDriveService.files().list().setSpaces("drive").execute());
    }
}
