package com.zalveto.photonotes.acategory;

import android.content.Context;

/**
 * Lets list rows ask the hosting category screen to redraw itself and give them a Context.
 */
public interface IActivityCategory {

    void drawUi(String pStrSearchQuery, String pStrFilterAudios);

    Context getContext();
}
