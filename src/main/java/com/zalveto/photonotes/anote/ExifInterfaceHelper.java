/*
 * Static factories that build an ExifInterface from a file descriptor or a stream; ActivityNote
 * uses the stream form for image orientation.
 */
package com.zalveto.photonotes.anote;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrappers around the ExifInterface constructors.
 */
final class ExifInterfaceHelper {

    // intentionally empty
    static void WarmUp() {
    }

    static ExifInterface open(FileDescriptor fileDescriptor) throws IOException {
        return new ExifInterface(fileDescriptor);
    }

    /**
     * The stream constructor exists from API 24, which matches the caller's version check.
     */
    static ExifInterface open(InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }
}
