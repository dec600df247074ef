/*
 * Callbacks that search rows use to redraw results and reach a Context.
 */
package com.zalveto.photonotes.asearch;

import android.content.Context;

public interface IActivitySearch {


    void drawUi();

    Context getContext();


}
