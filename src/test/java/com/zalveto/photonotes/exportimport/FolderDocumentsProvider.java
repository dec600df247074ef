/*
 * Serves a folder of plain files through the Storage Access Framework, so the app's DocumentFile
 * code can list, open and create files under a folder the tests pick. treeUri registers one
 * provider on first use, behind Front, which turns Robolectric's resolver calls into
 * DocumentsProvider entry points; later calls reuse it. Queries build MatrixCursor rows straight
 * from java.io.File. createDocument makes real files or folders, adding a number when a name is
 * already taken.
 */
package com.zalveto.photonotes.exportimport;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Stands for the system's document provider (the host's part, test code only): a tree of plain
 * files, each document id being the file's absolute path.
 */
public class FolderDocumentsProvider extends DocumentsProvider {
    /**
     * Every tree Uri built by treeUri carries this authority, and the provider is registered under
     * it.
     */
    static final String AUTHORITY = "com.zalveto.photonotes.test.documents";
    /**
     * The default columns, used when a query passes a null projection.
     */
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    /** Registers the provider and gives the tree Uri a folder picker would return for dir. */
    static Uri treeUri(File dir) {
        // The roots Uri serves only as a key for checking whether this authority already has a
        // provider.
        if (ShadowContentResolver.getProvider(DocumentsContract.buildRootsUri(AUTHORITY)) == null) {
            ProviderInfo info = new ProviderInfo();
            info.authority = AUTHORITY;
            info.exported = info.grantUriPermissions = true;
            // DocumentsProvider refuses to attach unless the provider is exported, grants Uri
            // permissions and has MANAGE_DOCUMENTS as both its read and write permission.
            info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
            FolderDocumentsProvider docs = new FolderDocumentsProvider();
            docs.attachInfo(RuntimeEnvironment.getApplication(), info);
            Front front = new Front(docs);
            // Front gets the same info so that its authority matches the Uris it is handed.
            front.attachInfo(RuntimeEnvironment.getApplication(), info);
            ShadowContentResolver.registerProviderInternal(AUTHORITY, front);
        }
        // The document id is the folder's absolute path; every other id here is a path too.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, dir.getAbsolutePath());
    }

    /**
     * Robolectric's resolver asks providers with the old five-argument query, which
     * DocumentsProvider refuses; this front hands every call to it in the current form.
     */
    static class Front extends ContentProvider {
        final DocumentsProvider docs;
        Front(DocumentsProvider docs) { this.docs = docs; }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Passes the projection on and drops the selection, arguments and sort order.
            return docs.query(uri, projection, (Bundle) null, null);
        }
        /**
         * DocumentsContract operations such as creating a document arrive through call, so they
         * reach createDocument via the wrapped provider.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) { return docs.call(method, arg, extras); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return docs.openFile(uri, mode);
        }
        @Override public String getType(Uri uri) { return docs.getType(uri); }
        /**
         * insert, delete and update do nothing and report no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor queryRoots(String[] projection) {
        // Returns no rows, so no roots are offered; only the column names are set.
        return new MatrixCursor(projection != null ? projection : new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
    }

    @Override public Cursor queryDocument(String id, String[] projection) {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : COLUMNS);
        // The id is a path, so the File is built from it directly.
        addRow(c, new File(id));
        return c;
    }

    @Override public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection != null ? projection : COLUMNS);
        File[] files = new File(parentId).listFiles();
        // Sorting by path fixes the order of the children, for example "Beach walk" before "Day
        // one".
        Arrays.sort(files);
        for (File f : files) addRow(c, f);
        return c;
    }

    private static void addRow(MatrixCursor c, File f) {
        // RowBuilder.add by column name skips columns that are not in the projection, so one
        // builder serves any projection.
        c.newRow().add(Document.COLUMN_DOCUMENT_ID, f.getAbsolutePath())
                .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE)
                .add(Document.COLUMN_SIZE, f.length())
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    @Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        // parseMode turns mode strings such as "r", "w" or "rw" into open flags.
        return ParcelFileDescriptor.open(new File(id), ParcelFileDescriptor.parseMode(mode));
    }

    /** Like the system's provider, a taken name gets " (n)" added. */
    @Override public String createDocument(String parentId, String mimeType, String displayName)
            throws FileNotFoundException {
        File f = new File(parentId, displayName);
        // For example, when "a.txt" is taken the next tries are "a.txt (1)", then "a.txt (2)", and
        // so on until one is free.
        for (int n = 1; f.exists(); n++) f = new File(parentId, displayName + " (" + n + ")");
        try {
            // mkdir or createNewFile returning false means nothing was created, which is reported
            // as a missing document.
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !f.mkdir() : !f.createNewFile())
                throw new FileNotFoundException(f.getPath());
        } catch (java.io.IOException e) {
            // The IOException is rethrown as FileNotFoundException, the only checked exception
            // createDocument may throw.
            throw new FileNotFoundException(e.getMessage());
        }
        return f.getAbsolutePath();
    }

    @Override public boolean isChildDocument(String parentId, String documentId) {
        // Appending "/" keeps "/a/bc/x" from counting as a child of "/a/b". Descendants at any
        // depth count, not only direct children.
        return documentId.startsWith(parentId + "/");
    }
}
