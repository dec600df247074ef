/*
 * Callback a thumbnail grid's host implements for Context and item selection.
 */
package com.zalveto.photonotes.anote.multiselect;

import android.content.Context;

public interface IActivityThumbnails {

    public Context getContext();

    public void onThumbnailSelected(GalleryItem item);
}
