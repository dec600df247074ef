package com.ddyos.unicode.exifinterface;
public class UnicodeExifInterface { // SKELETON
    public UnicodeExifInterface(String path) throws java.io.IOException { }
    public String getAttribute(String tag) { return null; }
    public void setAttribute(String tag, String value) { }
    public void saveAttributes() throws java.io.IOException { }
}
