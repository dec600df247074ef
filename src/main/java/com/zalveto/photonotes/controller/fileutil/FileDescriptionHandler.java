/*
 * Stores and reads a text description for an image, either inside its EXIF data or, for images
 * reached through a content URI, in a sidecar text file beside it. On API 26 and above the
 * path-based writer stores the text Base64-encoded in the UserComment tag behind a marker prefix;
 * below that it writes plain UserComment through the ddyos library. The path-based reader tries
 * the marked Base64 form first, then the ddyos UserComment, then the ImageDescription tag. The
 * URI-based pair writes a sidecar file plus ImageDescription, and reads them back in that order.
 */
package com.zalveto.photonotes.controller.fileutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.ddyos.unicode.exifinterface.UnicodeExifInterface;
import com.zalveto.photonotes.controller.ControllerMediaItems;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileDescriptionHandler {
    static final String prefixForNewExif = "[@pnp174@]";

    public static void setDescription(String imagePath, String desc) {
        try {
            UnicodeExifInterfaceNew exifInterface = new UnicodeExifInterfaceNew(imagePath);
            // setUnicodeAttribute returns false below API 26, which switches to the ddyos writer
            // with the unmarked text. Any exception is only logged, so the caller is not told when
            // nothing was saved.
            boolean isSet = exifInterface.setUnicodeAttribute(ExifInterface.TAG_USER_COMMENT, prefixForNewExif + desc);
            if (isSet) {
                exifInterface.saveAttributes();
            } else {
                UnicodeExifInterface exifInterfaceDdyos = new UnicodeExifInterface(imagePath);
                exifInterfaceDdyos.setAttribute(ExifInterface.TAG_USER_COMMENT, desc);
                exifInterfaceDdyos.saveAttributes();
            }
        } catch (Exception ex) {
            Log.d("zalveto_log", "" + ex.getMessage());
        }
    }

    public static String getDescription(File imgFile) {
        // Elsősorban a UnicdoeExifNew-t kéne meghívni, mert vele írjuk. Ha ezzel nem sikerül, akkor
        // a régi megoldásokkal is próbálkozunk.
        String res = getImageUserCommentViaExifNew(imgFile);
        // Without the marker at the very start, the value is not taken as this app's Base64 form
        // and the older readers are tried.
        if(res != null && res.indexOf(prefixForNewExif) == 0) {
            res = res.substring(prefixForNewExif.length());
            return res;
        }

        // The ddyos reader does not filter by file name. Any non-null result ends the search, even
        // one that still holds undecoded text.
        res = getImageUserCommentViaExifDdyos(imgFile);
        if(res != null) {
            return res;
        }

        res = getImageUserCommentViaTagImage(imgFile);
        if(res != null) {
            return res;
        }

        return null;
    }

    /**
     * Writes the sidecar first, ignoring its failures, then writes ImageDescription through a
     * read-write descriptor on API levels above M. A null text skips only the sidecar. IO errors
     * are printed and swallowed.
     */
    public static void saveFileDescriptionAsTextFile(DocumentFile documentFile, Uri imageUri, Context context, String text) {
        // Try-with-resources to ensure file descriptor is closed automatically
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(imageUri, "rw")) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            try {
                if (text != null) {
                    createTextFileImgDescr(documentFile, imageUri, context, text);
                }
            } catch (Exception ignore) {
            }

            if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ExifInterface exifInterface = new ExifInterface(fileDescriptor);
                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, text);
                exifInterface.saveAttributes();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sidecar wins over the ImageDescription tag, and the tag is read only above API level M.
     * Returns null when neither is present or the URI cannot be opened.
     */
    public static String getFileDescriptionFromTextFile(DocumentFile documentFile, Uri imageUri, Context context) {
        // Try-with-resources to ensure file descriptor is closed automatically
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(imageUri, "rw")) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            String text = null;

            try {
                text = readTextFile(documentFile, imageUri, context);
            } catch (Exception ignore) {
            }

            if (text != null) {
                return text;
            }

            if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ExifInterface exifInterface = new ExifInterface(fileDescriptor);
                String imgDesc = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);

                if(imgDesc != null) {
                    return imgDesc;
                }
            }

            return null;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Only files whose names pass isOrdinaryImage are opened. Any error while reading yields null,
     * so getDescription moves on to the next reader.
     */
    private static String getImageUserCommentViaExifNew(File imgFile) {
        try {
            if(!ControllerMediaItems.Extension.isOrdinaryImage(imgFile.getName())) {
                return null;
            }

            String imgPath = imgFile.getAbsolutePath();
            UnicodeExifInterfaceNew exifInterface = new UnicodeExifInterfaceNew(imgPath);
            String userComment = exifInterface.getUnicodeAttribute(ExifInterface.TAG_USER_COMMENT);
            return userComment;
        } catch (Exception ex) {
            return null;
        }
    }

    private static String getImageUserCommentViaExifDdyos(File imgFile) {
        try {
            String imgPath = imgFile.getAbsolutePath();

            if (imgPath != null) {
                UnicodeExifInterface exifInterface = new UnicodeExifInterface(imgPath);

                return exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT);
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Reads ImageDescription with the framework ExifInterface, the same tag the URI-based writer
     * sets. Errors and non-image names yield null.
     */
    private static String getImageUserCommentViaTagImage(File imgFile) {
        try {
            if (!ControllerMediaItems.Extension.isOrdinaryImage(imgFile.getName())) {
                return null;
            }
            String imgPath = imgFile.getAbsolutePath();
            ExifInterface exifInterface = new ExifInterface(imgPath);

            String userComment = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);

            return userComment;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The sidecar is named after the image name plus ".txt", e.g. "IMG_1.jpg" becomes
     * "IMG_1.jpg.txt"; an existing sidecar is overwritten. Missing or invalid files make it return
     * without writing.
     */
    static void createTextFileImgDescr(DocumentFile parent, Uri fileUri, Context context, String description) {
        DocumentFile imageFile = DocumentFile.fromSingleUri(context, fileUri);

        if (imageFile == null || !imageFile.exists() || !imageFile.isFile()) {
            System.err.println("Image file is null, does not exist, or is not a file.");
            return;
        }

        if (parent == null || !parent.exists() || !parent.isDirectory()) {
            System.err.println("Parent directory is null or not a directory.");
            return;
        }

        // a sidecar saved before is overwritten, as the reader looks for this exact name
        DocumentFile noteFile = parent.findFile(imageFile.getName() + ".txt");
        if (noteFile == null)
            noteFile = parent.createFile("text/plain", imageFile.getName() + ".txt");

        if (noteFile == null) {
            System.err.println("Failed to create note file.");
            return;
        }

        // Mode "wt" truncates the file, so a shorter description replaces a longer one without
        // leaving its tail.
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(noteFile.getUri(), "wt");
             OutputStreamWriter osw = new OutputStreamWriter(outputStream)) {
            osw.write(description);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, "a/b/c.jpg" gives "c.jpg", "c.jpg" is returned as is, and "a/" gives an empty
     * string. Null and empty input come back unchanged.
     */
    public static String getLastSegment(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }

        int lastSlashIndex = path.lastIndexOf('/');
        if (lastSlashIndex == -1) {
            // No slash found, return the entire path
            return path;
        } else {
            // Return the substring after the last slash
            return path.substring(lastSlashIndex + 1);
        }
    }

    /**
     * Looks among parent's children for a file named after the image's display name plus ".txt".
     * Lines are rejoined with "\n" and the result is trimmed, so leading and trailing whitespace
     * and line breaks of the saved text are lost. Returns null when no matching file exists or
     * reading fails.
     */
    static String readTextFile(DocumentFile parent, Uri imageFileUri, Context context) {
        String fileName = getFileNameFromUri(context, imageFileUri);
        fileName = getLastSegment(fileName) + ".txt";

        for (DocumentFile documentFile : parent.listFiles()) {
            if (documentFile.getName().equals(fileName) && documentFile.isFile()) {
                try (InputStream inputStream = context.getContentResolver().openInputStream(documentFile.getUri());
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    StringBuilder content = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line).append("\n");
                    }
                    return content.toString().trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Queries the display name column for the URI. Returns null when the provider gives no row or
     * the query throws.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        String fileName = null;
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.ImageColumns.DISPLAY_NAME};
        try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                fileName = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }
}
