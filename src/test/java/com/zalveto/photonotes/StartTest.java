/*
 * Checks the app's first screen after launch: the category header reads "Categories", the category
 * list starts with no rows, and a "New category" text appears somewhere among the window's views.
 */
package com.zalveto.photonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsHeaderAndEmptyList() {
        MainActivity activity = AppLauncher.launch();
        assertEquals("Categories", ((TextView) activity.findViewById(R.id.tv_header)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recylerView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(AppLauncher.screenTexts(activity.getWindow().getDecorView()).contains("New category"));
    }
}
