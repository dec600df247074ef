/*
 * Stand-in for com.ddyos.unicode.exifinterface.UnicodeExifInterface (the library is not served):
 * reads and writes a JPEG's EXIF attributes through the served androidx ExifInterface. That one
 * stores text as printable ASCII only, so characters outside it and the backslash are written as
 * \\uXXXX escapes and turned back when read; plain ASCII text is stored and read unchanged.
 */
package com.ddyos.unicode.exifinterface;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeExifInterface {

    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    private final ExifInterface exif;

    public UnicodeExifInterface(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    public String getAttribute(String tag) {
        String value = exif.getAttribute(tag);
        if (value == null)
            return null;
        Matcher m = ESCAPE.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            char ch = (char) Integer.parseInt(m.group(1), 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public void setAttribute(String tag, String value) {
        if (value != null) {
            StringBuilder sb = new StringBuilder();
            for (char ch : value.toCharArray()) {
                if (ch < 32 || ch > 126 || ch == '\\')
                    sb.append(String.format("\\u%04x", (int) ch));
                else
                    sb.append(ch);
            }
            value = sb.toString();
        }
        exif.setAttribute(tag, value);
    }

    public void saveAttributes() throws IOException {
        exif.saveAttributes();
    }
}
