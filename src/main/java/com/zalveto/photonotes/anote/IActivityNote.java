package com.zalveto.photonotes.anote;

import android.content.Context;

/**
 * Callbacks ThumbnailAdapter hands to each ThumbnailViewHolder: redraw, context, audio playback,
 * photo deletion.
 */
public interface IActivityNote
{
    void drawUi(String updatedText, String updatedTextColor);
    Context getContext();
    void playAudio(String filename);
    void onPhotoDeleted(String photo_file);
}
