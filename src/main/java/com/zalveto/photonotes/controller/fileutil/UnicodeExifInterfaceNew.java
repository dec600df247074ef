/*
 * Extends the AndroidX ExifInterface so that text tags can carry any Unicode text: values are
 * stored as Base64 of their UTF-8 bytes and decoded on read. Both directions need API 26 for
 * java.util.Base64; below it, setting returns false and reading returns the raw value. An instance
 * is bound to either a file path or a file descriptor, and saveAttributes writes back through
 * whichever was given.
 */
package com.zalveto.photonotes.controller.fileutil;

import android.os.Build;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class UnicodeExifInterfaceNew extends ExifInterface {
    /**
     * Only one of these is set, depending on the constructor, and saveAttributes branches on
     * fileDescriptor.
     */
    String filePath;
    FileDescriptor fileDescriptor;

    public UnicodeExifInterfaceNew(String filePath) throws IOException {
        super(filePath);
        this.filePath = filePath;
    }

    public UnicodeExifInterfaceNew(FileDescriptor fileDescriptor) throws IOException {
        super(fileDescriptor);
        this.fileDescriptor = fileDescriptor;
    }

    public boolean setUnicodeAttribute(String tag, String value) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Base64 kódolás használata a Unicode értékek támogatására
            String encodedValue = Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
            setAttribute(tag, encodedValue);
            return true;
        }

        return false;
    }

    public String getUnicodeAttribute(String tag) {
        String encodedValue = getAttribute(tag);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A stored value that is not valid Base64, such as a comment written by another tool,
            // is returned as is. A plain comment that happens to be valid Base64, such as "test",
            // is decoded too.
            if((encodedValue != null) && isBase64Encoded(encodedValue)) {
                // Base64 dekódolás használata a Unicode értékek támogatására
                byte[] decodedBytes = Base64.getDecoder().decode(encodedValue);
                String decodedValue = new String(decodedBytes, StandardCharsets.UTF_8);
                return decodedValue;
            }
        }

        return encodedValue;
    }

    /**
     * Save errors are thrown to the caller.
     */
    @Override
    public void saveAttributes() throws IOException {
        // Path-based instances save straight to their file.
        if(fileDescriptor == null) {
            super.saveAttributes();
            return;
        }

        try (FileOutputStream out = new FileOutputStream(fileDescriptor)) {
            super.saveAttributes();
            out.flush();
        }
    }

    /**
     * Any string the decoder accepts counts as Base64. Malformed UTF-8 in the decoded bytes is
     * replaced during the String conversion rather than rejected, so it does not change the
     * result.
     */
    private boolean isBase64Encoded(String input) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                byte[] decodedBytes = Base64.getDecoder().decode(input);
                new String(decodedBytes, StandardCharsets.UTF_8); // Nincs szükséged eredményre, csak arra, hogy sikerült dekódolni
                return true; // Ha nem volt hiba, akkor a bemenet érvényes Base64
            } catch (IllegalArgumentException | IllegalStateException e) {
                return false; // Ha hiba történt, akkor a bemenet nem érvényes Base64
            }
        }
        return false;
    }
}
