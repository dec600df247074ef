package com.zalveto.photonotes.gdrive;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.zalveto.photonotes.gdrive.v2.DriveServiceHelper2;
import java.util.ArrayList;
public class DriveServiceHelper extends DriveServiceHelper2 { // SKELETON
    public static class DriveOpResult { public String itemId; }
    public DriveServiceHelper(Drive d) { super(d); }
    public String createFolder(String name, String parentId, long modified) { return null; }
    public boolean createOrUpdateTextFile(String folderId, String name, String mime, String text, long modified) { return false; }
    public boolean saveFileToFolder(String folderId, java.io.File file, String mime) { return false; }
    public void deleteOldFilesInFolder(String folderId, ArrayList<String> keep, boolean folders) { }
    public String getFolderIdIfExists(String name, String parentId) { return null; }
    public ArrayList<File> getFilesInParentFolder(String parentId, boolean folders) { return null; }
    public DriveOpResult getfileIdIfExists(String parentId, String name) { return null; }
    public String readTextFile(String id) { return null; }
    public byte[] readBinaryFile(String id, Long size) { return null; }
    public Intent createFilePickerIntent() { return null; }
    public Task<Pair<String, String>> openFileUsingStorageAccessFramework(ContentResolver cr, Uri uri) { return null; }
    public Task<String> createFile() { return null; }
    public Task<Void> saveFile(String id, String name, String content) { return null; }
}
