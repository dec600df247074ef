package com.zalveto.photonotes.anote.multiselect;

public class GalleryItem {
    public String path;//file path for gallery images, content uri for files of an opened folder

    //---types of the media resourse
    final static byte TYPE_PHOTO=0x01;
    final static byte TYPE_VIDEO=0x02;

    public String duration;//videos only
    public String dateTaken;//sorting photos and videos
    /**
     * Boxed, so it stays null until a loader assigns TYPE_PHOTO or TYPE_VIDEO.
     */
    public Byte type;
}
