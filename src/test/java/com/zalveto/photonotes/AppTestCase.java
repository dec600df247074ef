package com.zalveto.photonotes;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.database.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * Base of the app's tests. Robolectric gives each test a new application and files folder but
 * keeps the app's static state: the database handle is closed and dropped, the once-per-process
 * orphan sweep armed again and the test MediaStore emptied before each test, and Glide's threads
 * stopped after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetAppState() throws Exception {
        Field instance = DatabaseAdapter.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        if (instance.get(null) != null)
            ((DatabaseAdapter) instance.get(null)).close();
        instance.set(null, null);
        FakeMediaStore.files.clear();
        FakeMediaStore.rows.clear();
        ControllerCategory.deletedNotReferencedCats = false;
        // The native graphics library looks its java.nio classes up on first use; done here on the
        // test thread, so that a background decoding thread is never the first (it aborts there).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @After
    public void stopGlide() {
        Glide.tearDown();
    }
}
