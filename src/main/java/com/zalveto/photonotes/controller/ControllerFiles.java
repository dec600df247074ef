/*
 * Resolves per-note storage folders and moves media files into and out of them. Storage roots come
 * from ControllerStorage, and each note gets an images folder and an audio folder named by its
 * numeric id under those roots, created on first request. The save, list, delete and search
 * methods all build their paths through these folder helpers. Image descriptions are read and
 * written through FileDescriptionHandler, so the rewrite and export paths read a description
 * before touching a file and write it again afterwards. Sharing turns a file path into a
 * MediaStore Uri, trying the Android Q route first and the legacy insertImage call second.
 */
package com.zalveto.photonotes.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.zalveto.photonotes.R;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.fileutil.ControllerStorage;
import com.zalveto.photonotes.controller.fileutil.FileDescriptionHandler;
import com.zalveto.photonotes.database.DatabaseAdapter;
import com.zalveto.photonotes.model.Category;
import com.zalveto.photonotes.model.Note;
import com.zalveto.photonotes.model.SearchItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

public class ControllerFiles
{
    /**
     * The flag picks the storage type: true asks for STORAGE_TYPE_DB_MAIN_FILE and false for
     * STORAGE_TYPE_PNP_DIR. The resulting path string is returned without checking whether it
     * exists.
     */
    public static String getStorageDir(Context ctx, boolean b_seek_dir_for_db_file_else_for_backup_file)
    {
        ControllerStorage.StorageType my_storage_type = b_seek_dir_for_db_file_else_for_backup_file ? ControllerStorage.StorageType.STORAGE_TYPE_DB_MAIN_FILE : ControllerStorage.StorageType.STORAGE_TYPE_PNP_DIR;
        File f = ControllerStorage.getStorageFile(ctx, my_storage_type, null);
        return f.toString();
    }

    public static String getImagesDir(Context ctx)
    {
        File f = ControllerStorage.getStorageFile(ctx, ControllerStorage.StorageType.STORAGE_TYPE_IMAGES_DIR, null);
        return f.toString();
    }

    /**
     * Returns the images root followed by the note id, so note 12 gives the images root plus
     * "/12", and the folder and any missing parents are created on demand. A failed mkdirs is only
     * logged, so callers still get the path and a later write into it fails there instead.
     */
    public static String getNoteImagesDir(Context ctx, int noteId)
    {
        String dir = getImagesDir(ctx) + "/" + noteId;
        File f = new File(dir);

        // Only a missing path is created; if a plain file already sits at this path, nothing is
        // done and the path is still returned.
        if(!f.exists() && !f.isDirectory())
        {
            if (f.mkdirs())
                Log.i("zalveto_log", "dir created");
            else
                Log.w("zalveto_log", "Unable to create dir!");
        }

        return dir;
    }


    public static String getAudioDir(Context ctx)
    {
        File f = ControllerStorage.getStorageFile(ctx, ControllerStorage.StorageType.STORAGE_TYPE_AUDIO_DIR, null);
        return f.toString();
    }

    /**
     * Uses the same layout as getNoteImagesDir but under the audio root, so a note's recordings
     * and images live in sibling folders with the same id name.
     */
    public static String getNoteAudioDir(Context ctx, int noteId)
    {
        String dir = getAudioDir(ctx) + "/" + noteId;
        File f = new File(dir);

        if(!f.exists() && !f.isDirectory())
        {
            if (f.mkdirs())
                Log.i("zalveto_log", "dir created");
            else
                Log.w("zalveto_log", "Unable to create dir!");
        }

        return dir;
    }

    /**
     * Routes by extension alone: a path ending in .3gp goes to the note's audio folder, and
     * anything else, including gif or a path with no extension, goes to its images folder. Either
     * branch creates the folder as a side effect.
     */
    public static String getNoteDirForFileType(Context ctx, int noteId, String filePath)
    {
        if(ControllerMediaItems.Extension.is3gp(filePath))
        {
            return getNoteAudioDir(ctx, noteId);
        }
        else
        {
            return getNoteImagesDir(ctx, noteId);
        }
    }

    /**
     * Writes raw bytes as a new file in one of the note's folders. fname is consulted only for its
     * extension and never becomes the output name. Returns false when any step throws, including a
     * folder that could not be created, which surfaces here as an open error.
     */
    public static boolean saveByteArrToFile(Context ctx, byte [] aByte, int noteId, String fname)
    {
        String filePath;
        boolean bSuccess = false;

        try
        {
            // The default target is a .3gp file in the audio folder. It is replaced only when
            // fname ends in .gif, so any other extension is still written under an audio name.
            String fileName = "audio_" + Util.getNewDate() + ".3gp";
            filePath = ControllerFiles.getNoteAudioDir(ctx, noteId) + "/" + fileName;

            if(ControllerMediaItems.Extension.isGif(fname))
            {
                fileName = "img_" + Util.getNewDate() + ".gif";
                filePath = ControllerFiles.getNoteImagesDir(ctx, noteId) + "/" + fileName;
            }

            File file  = new File(filePath);

            // try-with-resources closes the stream before bSuccess is set, so a failure while
            // flushing on close also yields false.
            try (FileOutputStream fos = new FileOutputStream(file))
            {
                fos.write(aByte);
            }

            bSuccess = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return  bSuccess;
    }

    /**
     * Works like saveByteArrToFile but always writes a .png-named file into the images folder,
     * with no check of what the bytes contain.
     */
    public static boolean saveByteArrToImageFile(Context ctx, byte [] aByte, int noteId)
    {
        String filePath;
        boolean bSuccess = false;

        try
        {

            String fileName = "img_" + Util.getNewDate() + ".png";
            filePath = ControllerFiles.getNoteImagesDir(ctx, noteId) + "/" + fileName;
            File file  = new File(filePath);

            try (FileOutputStream fos = new FileOutputStream(file))
            {
                fos.write(aByte);
            }

            bSuccess = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return  bSuccess;
    }

    public static boolean saveBitmapToFile(Context ctx, Bitmap bitmap, int noteId)
    {
        return saveBitmapToFile(ctx, bitmap, noteId, null);
    }


    /**
     * Builds a new image path in the note's folder and delegates the write to the path overload.
     * Only when that write succeeded and the description is non-empty is the description attached;
     * a null or empty description leaves the file without one.
     */
    public static boolean saveBitmapToFile(Context ctx, Bitmap bitmap, int noteId, String description)
    {
        String filePath;
        boolean bSuccess = false;

        try
        {
            String fileName = "img_" + Util.getNewDate() + ".png";
            filePath = ControllerFiles.getNoteImagesDir(ctx, noteId) + "/" + fileName;
            bSuccess = saveBitmapToFile(ctx, bitmap, filePath);

            if (bSuccess)
            {
                if(description != null && description.length() > 0)
                    setImageDescription(ctx, filePath, description);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // This reset is needed because setImageDescription can throw after the write has
            // already reported success.
            bSuccess = false;
        }

        return  bSuccess;
    }

    /**
     * Creates or overwrites the file at fullPathTo with the bitmap encoded as JPEG at quality 100,
     * whatever extension the path carries.
     */
    public static boolean saveBitmapToFile(Context ctx, Bitmap bitmap, String fullPathTo)
    {
        boolean bSuccess = false;

        try
        {
            File file = new File(fullPathTo);
            FileOutputStream out = null;
            // keep the existing description, it is restored after the file is rewritten
            String descr = getImageDescription(file);

            try
            {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                bSuccess = true;

                // The description is written back while the output stream is still open, before
                // the finally block closes it; a file that had no description gets none.
                if(descr != null)
                {
                    setImageDescription(ctx, fullPathTo, descr);
                }
            }
            finally
            {
                // out stays null if opening the stream threw, so this guard keeps the finally
                // block from throwing a NullPointerException.
                if (out != null)
                {
                    out.close();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return  bSuccess;
    }

    public static void setImageDescription(Context ctx, String fname, String descr)
    {
        FileDescriptionHandler.setDescription(fname, descr);
    }

    public static String getImageDescription(File file)
    {
        String descr = FileDescriptionHandler.getDescription(file);

        return descr;
    }

    /**
     * Only computes a path in the note's audio folder, creating that folder along the way, and
     * does not create the file itself. null is returned if building the path throws.
     */
    public static String getNewAudioFilePath(Context ctx, int noteId)
    {
        String filePath = null;
        try
        {
            String fileName = "audio_" + Util.getNewDate() + ".3gp";
            filePath = getNoteAudioDir(ctx, noteId) + "/" + fileName;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * With firstImageOnly set, the note's cover path is returned on its own when it is set and the
     * file still exists. Otherwise, or when the database lookup throws, the method falls through
     * to listing the images folder. The listing keeps every entry, or with the flag only the first
     * entry listFiles returned, and the result is then sorted by path string.
     */
    public static ArrayList<String> getPathsForNote(Context ctx, int noteId, boolean firstImageOnly)
    {
        ArrayList<String> paths =  new ArrayList<String>();

        // 1) firstly - get cover (note's primary image)

        if(firstImageOnly)
        {
            try
            {
                Note note = DatabaseAdapter.getInstance(ctx).getNote(noteId);

                if (note.cover != null && note.cover.length() > 0)
                {
                    File f = new File(note.cover);
                    if(f.exists())
                    {
                        paths.add(note.cover);
                        return paths;
                    }
                }
            }
            catch (Exception e) {}
        }

        // 2) get all images listed for this note / only first
        try
        {
            File dir = new File(getNoteImagesDir(ctx, noteId));
            // listFiles returns null when the folder is missing or unreadable. The loop then
            // throws a NullPointerException, which the empty catch turns into an empty list.
            File[] arrayMediaImages = dir.listFiles();

            for (int i = 0; i < arrayMediaImages.length; i++)
            {
                String imgPath = arrayMediaImages[i].getPath();
                paths.add(imgPath);

                if(firstImageOnly) {
                    break;
                }
            }
        }
        catch(Exception e) {}

        // Sorting happens after the early break, so with the flag set the single element is
        // whichever file the listing gave first, not the lowest name.
        Collections.sort(paths);
        return paths;
    }

    /**
     * Mirrors the folder part of getPathsForNote for the audio folder. There is no cover shortcut,
     * and an unreadable folder yields an empty list.
     */
    public static ArrayList<String> getAudioPathsForNote(Context ctx, int noteId, boolean firstAudioOnly)
    {
        ArrayList<String> paths =  new ArrayList<String>();

        try
        {
            File dir = new File(getNoteAudioDir(ctx, noteId));
            File[] arrayMediaAudio = dir.listFiles();

            for (int i = 0; i < arrayMediaAudio.length; i++)
            {
                String audioPath = arrayMediaAudio[i].getPath();
                paths.add(audioPath);

                if(firstAudioOnly) {
                    break;
                }
            }
        }
        catch(Exception e) {}

        Collections.sort(paths);
        return paths;
    }

    /**
     * Returns true only when the path existed and delete succeeded. A missing file, a failed
     * delete or an exception all give false.
     */
    public static boolean deleteFile(String path)
    {
        try
        {
            File file = new File(path);
            if (file.exists())
            {
                boolean deleted = file.delete();
                if (deleted) return true;
            }
        }
        catch (Exception e) {}

        return false;
    }

    /**
     * Each folder is removed in its own try block, so a failure on the images folder still lets
     * the audio folder be deleted. The getNote*Dir helpers create a missing folder first, and
     * deleteRecursive then removes it again.
     */
    public static void deleteNoteDir(Context ctx, Integer noteId)
    {
        try
        {
            File dirImages = new File(ControllerFiles.getNoteImagesDir(ctx, noteId));
            deleteRecursive(dirImages);
        }
        catch (Exception e) {}


        try
        {
            File dirAudio = new File(ControllerFiles.getNoteAudioDir(ctx, noteId));
            deleteRecursive(dirAudio);
        }
        catch (Exception e) {}
    }

    /**
     * Works depth first: children are deleted before their parent because File.delete fails on a
     * non-empty directory. The results of delete are ignored, and a null listing from an
     * unreadable directory throws here.
     */
    static void deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Streams src into dst in 1 KB chunks, creating or truncating dst. Both streams are closed by
     * try-with-resources even on error, and any IOException reaches the caller.
     */
    public static void copyFile(File src, File dst) throws IOException
    {
        try (InputStream in = new FileInputStream(src))
        {
            try (OutputStream out = new FileOutputStream(dst))
            {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * The buffer is sized from file.length() before reading. A missing file therefore yields a
     * zero-length array, and the int cast truncates lengths above Integer.MAX_VALUE. Read errors
     * are only printed, and the array is returned as it stands.
     */
    public static byte[] getFileBytes(File file)
    {
        byte [] bytes = new byte[(int)file.length()];

        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file)))
        {
            buf.read(bytes, 0, bytes.length);
        }
        catch (FileNotFoundException e) { e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); }

        return bytes;
    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder. createTempFile adds generated
     * characters after the prefix so that two calls do not collide on a name.
     */
    public static File createImageFile(Context ctx) throws IOException
    {
        // Create an image file name
        String imageFileName =  "img_" + Util.getNewDate();
        File storageDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // The JVM removes the file when the process exits normally, so it does not persist across
        // runs unless it is moved or copied.
        image.deleteOnExit();

        return image;
    }

    /**
     * Only one folder level is created (mkdir). If a file with the same name already exists in the
     * target, it is returned without copying. Returns null when the folder cannot be created or
     * the file cannot be copied.
     */
    public static File copyFileToFolder(Context ctx, String sourcePath, String targetPath)
    {
        File source = new File(sourcePath);
        File targetFolder = new File(targetPath);
        // exists comes to mean "the folder is usable": it is true if the folder was already there
        // or if mkdir just created it. mkdir fails when the parent is missing.
        boolean exists = targetFolder.exists();

        if(!exists)
        {
            exists = targetFolder.mkdir();
        }

        if(exists)
        {
            // The destination keeps the source file name, so two sources with the same name in
            // different folders map to one target, and the second call returns the first copy.
            File dest = new File(targetFolder.getPath() + File.separator + source.getName());
            if(dest.exists()) {
                return dest;
            }

            FileChannel inChannel = null;
            FileChannel outChannel = null;

            try {
                inChannel = new FileInputStream(source).getChannel();
                outChannel = new FileOutputStream(dest).getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            try {
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } catch (IOException e) {
                e.printStackTrace();
                // a partial copy is not kept, or the next call would return it as copied
                dest.delete();
                dest = null;
            } finally {
                try {
                    inChannel.close();
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // dest is null here only when the transfer threw; otherwise it is the freshly written
            // copy.
            return dest;
        }

        return null;
    }


    /**
     * Exports one file into a Storage Access Framework folder. It creates a document named after
     * the source and copies its bytes through the ContentResolver. If the source has a
     * description, the description is then written beside the copy via FileDescriptionHandler.
     * Returns null on success and the exception message on failure.
     */
    public static String copyFileAdvanced(AppCompatActivity d, String fin, DocumentFile dir_reservoir)
    {
        String ret = null;
        String name = new File(fin).getName();

        new File(fin).getParent();

        // Takes the text after the last dot as the subtype, so rec.3gp gives "audio/3gp". A name
        // with no dot yields the whole name, because lastIndexOf returns -1. Every file is created
        // with an audio/ type, images included.
        String mime = name.substring(name.lastIndexOf(".") + 1, name.length());

        try
        {
            // createFile returns null if the provider refuses; the getUri call that follows then
            // throws, and that message is returned as the error.
            DocumentFile destinationFile = dir_reservoir.createFile("audio/" + mime, name);
            ContentResolver resolver = d.getContentResolver();
            try (OutputStream outputStream = resolver.openOutputStream(destinationFile.getUri());
                 InputStream in = new FileInputStream(fin))
            {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1)
                    outputStream.write(buffer, 0, read);
            }

            File itemFile = new File(fin);
            // The description is looked up on the source file, so the export carries whatever
            // description the original has at this moment.
            String descr = ControllerFiles.getImageDescription(itemFile);
            if(descr != null && descr.length() > 0)
            {
                FileDescriptionHandler.saveFileDescriptionAsTextFile(dir_reservoir, destinationFile.getUri(), d, descr);
            }
        }
        catch(FileNotFoundException e)
        {
            ret = e.getMessage();
        }
        catch(Exception e)
        {
            ret = e.getMessage();
        }

        return ret;
    }

    /**
     * Tries the Q-and-later MediaStore route first. That route yields null below Q or on any
     * failure, which triggers the legacy insertImage fallback. Both helpers catch their own
     * exceptions, so null is the normal failure signal, and errors are logged and shown as a
     * toast.
     */
    public static Uri imagePathToUri(String fullPathTo, ContentResolver resolver, Context ctx)
    {
        // proper method by default, then if it fails, try fallback method

        Uri uri = null;

        try
        {
            uri = imagePathToUriNew(fullPathTo, resolver, ctx);

            if(uri == null)
            {
                uri = imagePathToUriOld(fullPathTo, resolver, ctx);
            }
        }
        catch(Exception e)
        {
            Log.e("photonotes", e.getMessage());
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return uri;
    }

    /**
     * On Android Q and later, deletes the direct files of a fixed subfolder of the public Pictures
     * directory; a nested folder is removed only if it is empty. Below Q, when the folder is
     * absent, or on any error, it does nothing.
     */
    public static void deleteOldSharedPics()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Notes Plus");

                if (!file.exists())
                    return;

                for(File f : file.listFiles())
                {
                    f.delete();
                }

            }
        }
        catch(Exception e)
        {

        }
    }

    // Android Q
    private static  Uri imagePathToUriNew(String fullPathTo, ContentResolver resolver, Context ctx)
    {
        Uri uri = null;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                Bitmap bmp = BitmapFactory.decodeFile(fullPathTo);
                // Takes everything after the last slash; a path without one gives the whole
                // string, because lastIndexOf returns -1.
                String filename = fullPathTo.substring(fullPathTo.lastIndexOf("/") + 1);
                uri = CapturePhotoUtils.insertImage(resolver, bmp, filename, "Photo Notes Plus Shared File");
            }
        }
        catch(Exception e)
        {
            Log.e("photonotes", e.getMessage());
        }

        return uri;
    }

    // Android Q
    private static  Uri imagePathToUriNew_Bad(String fullPathTo, ContentResolver resolver, Context ctx)
    {
        Uri uri = null;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                ContentValues values = new ContentValues();

                String filename = fullPathTo.substring(fullPathTo.lastIndexOf("/") + 1);

                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                values.put(MediaStore.Images.Media.TITLE, "Photo Notes Plus Shared");
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());

                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                uri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            }
        }
        catch(Exception e)
        {
            Log.e("photonotes", e.getMessage());
        }

        return uri;
    }

    // fallback
    private static  Uri imagePathToUriOld(String fullPathTo, ContentResolver resolver, Context ctx)
    {
        Uri uri = null;
        try
        {
            Bitmap bmp = BitmapFactory.decodeFile(fullPathTo);
            String filename = fullPathTo.substring(fullPathTo.lastIndexOf("/") + 1);
            String URL = MediaStore.Images.Media.insertImage(resolver, bmp, filename, null);

            if(URL != null)
            {
                uri = Uri.parse(URL);
            }
            else
            {
                throw new Exception(ctx.getResources().getString(R.string.txt_err_prep_img));
            }
        }
        catch(Exception e)
        {
            Log.e("photonotes", e.getMessage());
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return uri;
    }

    /**
     * Mirrors a tree: directories are recreated with mkdirs and walked by child name, and files go
     * through copySingleFile. Existing target files are overwritten, and extra files in the target
     * are left alone. A source that is a plain file is copied straight to targetLocation.
     */
    public static void copyDirectory(File sourceLocation , File targetLocation) throws IOException
    {
        if (sourceLocation.isDirectory())
        {
            if (!targetLocation.exists())
            {
                targetLocation.mkdirs();
            }

            // list() returns null for an unreadable directory, and the loop then throws a
            // NullPointerException to the caller.
            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++)
            {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        }
        else
        {
            copySingleFile(sourceLocation, targetLocation);
        }
    }

    public static void copySingleFile(File sourceLocation , File targetLocation) throws FileNotFoundException, IOException
    {
        try (InputStream in = new FileInputStream(sourceLocation);
             OutputStream out = new FileOutputStream(targetLocation))
        {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Collects files whose whole path contains .png, .jpg or .jpeg anywhere, so a folder name
     * containing such text also matches its files. The check is case-sensitive, so .PNG is
     * skipped, and a null listing counts as empty.
     */
    private static void listFilesPngRecursive(File parentDir, ArrayList<File> foundFiles)
    {
        File[] files = parentDir.listFiles();
        if (files == null)
            return;
        for (File file : files)
        {
            if (file.isFile() && (file.getPath().contains(".png") || file.getPath().contains(".jpg") || file.getPath().contains(".jpeg")  ))
                foundFiles.add(file);
            else if (file.isDirectory())
            {
                listFilesPngRecursive(file, foundFiles);
            }
        }
    }

    /**
     * Returns one SearchItem per image whose stored description contains what, ignoring case. With
     * fromCatID set to -1, every image under the images root is scanned. Otherwise, the images of
     * notes in that category and all its subcategories are gathered through the database. A
     * failure on one image skips only that image, while a failure while gathering returns an empty
     * list.
     */
    public static ArrayList<SearchItem> searchInImagesDescription(Context ctx, String what, int fromCatID)
    {
        ArrayList<SearchItem> res = new ArrayList<SearchItem>();

        try
        {
            String pth = getImagesDir(ctx);
            File d = new File(pth);
            if(d.exists())
            {
                ArrayList<File> allImages = new ArrayList<>();

                if(fromCatID == -1)
                {
                    listFilesPngRecursive(d, allImages);
                }
                else
                {
                    // in subcategories only
                    ArrayList<Category> subCat = ControllerCategory.getAllSubcategories(fromCatID, ctx, new ArrayList<>());

                    // The category itself is added after its subcategories so that its own notes
                    // are searched too; an unknown id adds nothing.
                    Category main = DatabaseAdapter.getInstance(ctx).getCategoryById(fromCatID);
                    if(main != null)
                    {
                        subCat.add(main);
                    }

                    for(Category c : subCat)
                    {
                        ArrayList<Note> notes = DatabaseAdapter.getInstance(ctx).getNotes(c.id);
                        for(Note n : notes)
                        {
                            // false asks for every image of the note, not just the cover.
                            ArrayList<String> paths = getPathsForNote(ctx, n.id, false);
                            for(String s : paths)
                            {
                                File ff = new File(s);
                                allImages.add(ff);
                            }
                        }
                    }

                }

                for(File f : allImages)
                {
                    try
                    {
                        String dr = getImageDescription(f);

                        // An empty query matches every described image, because indexOf("")
                        // returns 0. A null query throws inside the per-image try block, so every
                        // image is skipped.
                        if(dr != null && (dr.toLowerCase().indexOf(what.toLowerCase()) > -1 ))
                        {
                            // the parent dir name is the note id
                            String parentName = f.getParentFile().getName();
                            // parseInt throws for a folder name that is not a number, such as an
                            // image lying directly in the images root, and the catch below then
                            // skips that image.
                            int noteId = Integer.parseInt(parentName);
                            Note note = DatabaseAdapter.getInstance(ctx).getNote(noteId);

                            // One item is added per matching image, so a note with two matching
                            // images appears twice.
                            SearchItem item = new SearchItem();
                            item.text = dr;
                            item.uid = note.id;
                            item.catId = note.categoryId;
                            item.color = note.getColor();
                            item.isNote = true;
                            res.add(item);


                        }

                    }

                    catch(Exception e)
                    {
                    }

                }
            }
        }
        catch (Exception e) {}

        return res;
    }

}
