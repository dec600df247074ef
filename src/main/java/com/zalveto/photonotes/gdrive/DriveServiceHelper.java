package com.zalveto.photonotes.gdrive;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.zalveto.photonotes.gdrive.v2.DriveServiceHelper2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The Drive REST calls of the backup and restore. Folders and files are found by name under a
 * parent folder ("root" when the parent is null), and are updated in place when they exist, so a
 * second backup does not duplicate them. The plain methods block and are called from the workers'
 * background threads; they log a failure and answer null or false. The Task methods run on this
 * helper's own executor.
 */
public class DriveServiceHelper extends DriveServiceHelper2 {
    private static final String TAG = "DriveServiceHelper";
    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public static class DriveOpResult {
        /**
         * Id of the item found, null when there is none.
         */
        public String itemId;
    }

    public DriveServiceHelper(Drive driveService) {
        super(driveService);
        mDriveService = driveService;
    }

    /**
     * Finds the folder by name under the parent, or creates it there. A modified time other than
     * -1 is stamped on the folder, also on one that already exists. Returns the folder id, or null
     * on failure.
     */
    public String createFolder(String name, String parentId, long modified) {
        try {
            File metadata = new File();
            if (modified != -1) metadata.setModifiedTime(new DateTime(modified));

            String folderId = getFolderIdIfExists(name, parentId);
            if (folderId != null) {
                if (modified != -1) mDriveService.files().update(folderId, metadata).execute();
                return folderId;
            }

            metadata.setName(name)
                    .setMimeType(FOLDER_MIME)
                    .setParents(Collections.singletonList(parentId == null ? "root" : parentId));
            return mDriveService.files().create(metadata).setFields("id").execute().getId();
        } catch (IOException e) {
            Log.e(TAG, "createFolder " + name, e);
            return null;
        }
    }

    /**
     * Writes the text as the file of that name in the folder, creating it or replacing its content.
     */
    public boolean createOrUpdateTextFile(String folderId, String name, String mime, String text, long modified) {
        return upload(folderId, name, mime, new ByteArrayContent(mime, text.getBytes(StandardCharsets.UTF_8)), modified);
    }

    /**
     * Uploads the local file under its own name into the folder, replacing a file of that name.
     * The Drive copy keeps the local file's modified time.
     */
    public boolean saveFileToFolder(String folderId, java.io.File file, String mime) {
        return upload(folderId, file.getName(), mime, new FileContent(mime, file), file.lastModified());
    }

    private boolean upload(String folderId, String name, String mime, AbstractInputStreamContent content, long modified) {
        try {
            File metadata = new File().setModifiedTime(new DateTime(modified));
            File existing = findChild(folderId, name, false);
            if (existing != null) {
                Drive.Files.Update update = mDriveService.files().update(existing.getId(), metadata, content);
                update.getMediaHttpUploader().setDirectUploadEnabled(true);
                update.execute();
            } else {
                metadata.setName(name).setMimeType(mime).setParents(Collections.singletonList(folderId));
                Drive.Files.Create create = mDriveService.files().create(metadata, content);
                create.getMediaHttpUploader().setDirectUploadEnabled(true);
                create.setFields("id").execute();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "upload " + name, e);
            return false;
        }
    }

    /**
     * Deletes the folders (folders true) or the files (false) of the folder whose names are not
     * kept. The kept entries may be paths: only their last segment is compared.
     */
    public void deleteOldFilesInFolder(String folderId, ArrayList<String> keep, boolean folders) {
        HashSet<String> keptNames = new HashSet<>();
        for (String path : keep) keptNames.add(path.substring(path.lastIndexOf('/') + 1));

        ArrayList<File> children = getFilesInParentFolder(folderId, folders);
        if (children == null) return;
        for (File child : children) {
            if (keptNames.contains(child.getName())) continue;
            try {
                mDriveService.files().delete(child.getId()).execute();
            } catch (IOException e) {
                Log.e(TAG, "delete " + child.getName(), e);
            }
        }
    }

    /**
     * Id of the folder of that name under the parent (root when null), or null.
     */
    public String getFolderIdIfExists(String name, String parentId) throws IOException {
        File folder = findChild(parentId, name, true);
        return folder == null ? null : folder.getId();
    }

    /**
     * The folders (folders true) or the files of the folder, with id, name, size and modified
     * time; null when Drive cannot be read.
     */
    public ArrayList<File> getFilesInParentFolder(String parentId, boolean folders) {
        try {
            return list(childrenQuery(parentId, folders));
        } catch (IOException e) {
            Log.e(TAG, "list " + parentId, e);
            return null;
        }
    }

    /**
     * Looks for the file of that name in the folder: the result's itemId is null when there is
     * none, and the result itself is null when Drive cannot be read.
     */
    public DriveOpResult getfileIdIfExists(String parentId, String name) {
        try {
            File file = findChild(parentId, name, false);
            DriveOpResult result = new DriveOpResult();
            result.itemId = file == null ? null : file.getId();
            return result;
        } catch (IOException e) {
            Log.e(TAG, "find " + name, e);
            return null;
        }
    }

    /**
     * The content as UTF-8 text, line breaks kept; null on failure.
     */
    public String readTextFile(String id) {
        try (InputStream is = mDriveService.files().get(id).executeMediaAsInputStream()) {
            return new String(readAll(is, 1024), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "read " + id, e);
            return null;
        }
    }

    /**
     * The content as bytes; size, when known, only sizes the buffer. A failure is thrown on as an
     * unchecked exception, which ends the import.
     */
    public byte[] readBinaryFile(String id, Long size) {
        try (InputStream is = mDriveService.files().get(id).executeMediaAsInputStream()) {
            return readAll(is, size == null ? 8192 : size.intValue());
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read file " + id, e);
        }
    }

    private static byte[] readAll(InputStream is, int initialSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(initialSize, 32));
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Quotes a value for a Drive query, escaping backslashes and single quotes.
     */
    private static String quote(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private static String childrenQuery(String parentId, boolean folders) {
        return quote(parentId == null ? "root" : parentId) + " in parents and trashed = false and mimeType "
                + (folders ? "= " : "!= ") + quote(FOLDER_MIME);
    }

    private File findChild(String parentId, String name, boolean folder) throws IOException {
        ArrayList<File> found = list(childrenQuery(parentId, folder) + " and name = " + quote(name));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Every page of the query's answer.
     */
    private ArrayList<File> list(String q) throws IOException {
        ArrayList<File> files = new ArrayList<>();
        String pageToken = null;
        do {
            FileList page = mDriveService.files().list()
                    .setSpaces("drive")
                    .setQ(q)
                    .setFields("nextPageToken, files(id, name, size, modifiedTime)")
                    .setPageToken(pageToken)
                    .execute();
            files.addAll(page.getFiles());
            pageToken = page.getNextPageToken();
        } while (pageToken != null);
        return files;
    }

    /**
     * Returns an {@link Intent} for opening the Storage Access Framework file picker.
     */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Opens the file at the {@code uri} returned by a Storage Access Framework picker and returns
     * its display name and text.
     */
    public Task<Pair<String, String>> openFileUsingStorageAccessFramework(ContentResolver cr, Uri uri) {
        return Tasks.call(mExecutor, () -> {
            String name;
            try (Cursor cursor = cr.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                } else {
                    throw new IOException("Empty cursor returned for file.");
                }
            }

            try (InputStream is = cr.openInputStream(uri)) {
                return Pair.create(name, new String(readAll(is, 1024), StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * Creates an empty text file in the user's root folder and returns its id.
     */
    public Task<String> createFile() {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType("text/plain")
                    .setName("Untitled file");

            File googleFile = mDriveService.files().create(metadata).execute();
            if (googleFile == null) {
                throw new IOException("Null result when requesting file creation.");
            }
            return googleFile.getId();
        });
    }

    /**
     * Renames the file {@code id} to {@code name} and replaces its text with {@code content}.
     */
    public Task<Void> saveFile(String id, String name, String content) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File().setName(name);
            Drive.Files.Update update = mDriveService.files().update(id, metadata, ByteArrayContent.fromString("text/plain", content));
            update.getMediaHttpUploader().setDirectUploadEnabled(true);
            update.execute();
            return null;
        });
    }
}
