package com.zalveto.photonotes.aphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.exifinterface.media.ExifInterface;

import com.zalveto.photonotes.AppTestCase;
import com.zalveto.photonotes.controller.fileutil.FileDescriptionHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The order in which an image's description is read: the app's prefixed comment, then an older
 * plain user comment, then the EXIF image description.
 */
public class FileDescriptionHandlerTest extends AppTestCase {

    File image(String name, String userComment, String imageDescription) throws Exception {
        File f = ActivityPhotoTest.jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), 40, 20);
        ExifInterface exif = new ExifInterface(f.getPath());
        if (userComment != null)
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, userComment);
        if (imageDescription != null)
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, imageDescription);
        exif.saveAttributes();
        return f;
    }

    @Test
    public void readsPrefixedCommentThenOlderCommentThenImageDescription() throws Exception {
        File current = image("current.jpg", "old words", "camera title");
        FileDescriptionHandler.setDescription(current.getPath(), "Új leírás ж");
        assertEquals("Új leírás ж", FileDescriptionHandler.getDescription(current));

        // an older comment carries no prefix, even when it happens to read as Base64
        assertEquals("old words", FileDescriptionHandler.getDescription(image("old.jpg", "old words", "camera title")));
        assertEquals("Note", FileDescriptionHandler.getDescription(image("b64.jpg", "Note", null)));

        assertEquals("camera title", FileDescriptionHandler.getDescription(image("title.jpg", null, "camera title")));
        assertNull(FileDescriptionHandler.getDescription(image("none.jpg", null, null)));
    }
}
