/*
 * Callbacks that list rows use to redraw the main screen and reach its Context.
 */
package com.zalveto.photonotes.amain;

import android.content.Context;

public interface IActivityMain {

    void drawUi();
    Context getContext();

}
