package com.zalveto.photonotes;

import com.bumptech.glide.Glide;
import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.database.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's tests. Robolectric gives each test a new application and files folder but
 * keeps the app's static state: the database handle is dropped and the once-per-process orphan
 * sweep armed again before each test, and Glide's threads stopped after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetAppState() throws Exception {
        Field instance = DatabaseAdapter.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        ControllerCategory.deletedNotReferencedCats = false;
    }

    @After
    public void stopGlide() {
        Glide.tearDown();
    }
}
