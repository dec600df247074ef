/*
 * Checks how a note's item paths are ordered by a comma-separated customSort of file names. The
 * rules are tested first on plain path lists and then through sort() on a ThumbnailAdapter that
 * holds both image and audio paths.
 */
package com.zalveto.photonotes.anote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.zalveto.photonotes.controller.ControllerFiles;
import com.zalveto.photonotes.model.Note;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** ControllerPhotoPosition's ordering rules for a note's thumbnails. */
public class PhotoPositionTest extends NoteTestBase {

    /**
     * Trace: c.png and a.png match first in the order given, gone.png matches nothing and is
     * skipped, and b.png and d.3gp, which the order does not name, follow in their input order.
     */
    @Test
    public void customOrderComesFirstThenTheRestAndGoneNamesAreSkipped() {
        List<String> paths = Arrays.asList("/n/a.png", "/n/b.png", "/n/c.png", "/a/d.3gp");
        assertEquals(Arrays.asList("/n/c.png", "/n/a.png", "/n/b.png", "/a/d.3gp"),
                ControllerPhotoPosition.getSortedItemsPaths(paths, "c.png,gone.png,a.png"));
        // bare names, as the drag hands them in
        assertEquals(Arrays.asList("b.png", "a.png"),
                ControllerPhotoPosition.getSortedItemsPaths(Arrays.asList("a.png", "b.png"), "b.png,a.png"));
    }

    /**
     * A null or empty order returns an equal but separate list. A one-item list comes back
     * unchanged, whatever names the order holds.
     */
    @Test
    public void withoutAnOrderOrWithOneItemTheListIsCopiedUnchanged() {
        List<String> paths = Arrays.asList("/n/b.png", "/n/a.png");
        for (String none : new String[]{null, ""}) {
            List<String> out = ControllerPhotoPosition.getSortedItemsPaths(paths, none);
            assertEquals(paths, out);
            assertNotSame(paths, out);
        }
        assertEquals(Arrays.asList("/n/b.png"),
                ControllerPhotoPosition.getSortedItemsPaths(Arrays.asList("/n/b.png"), "x.png,b.png"));
    }

    @Test
    public void sortRebuildsTheThumbnailsInTheNotesFoldersByItsOrder() throws Exception {
        Note note = new Note();
        note.id = 7;
        String img = ControllerFiles.getNoteImagesDir(ctx, 7), audio = ControllerFiles.getNoteAudioDir(ctx, 7);
        // The adapter is built with null because this test only calls setItems and sort and never
        // draws views.
        ThumbnailAdapter adapter = new ThumbnailAdapter(null);
        adapter.setItems(Arrays.asList(img + "/a.png", img + "/b.png", audio + "/x.3gp"));

        note.customSort = "";
        new ControllerPhotoPosition().sort(ctx, adapter, note);
        assertEquals(Arrays.asList("a.png", "b.png", "x.3gp"), adapter.getItemsFilenames());

        // x.3gp comes first even though it lives in the audio folder, so audio and images share
        // one order. The adapter's private items keep the full paths in that same order.
        note.customSort = "x.3gp,gone.png,b.png";
        new ControllerPhotoPosition().sort(ctx, adapter, note);
        assertEquals(Arrays.asList("x.3gp", "b.png", "a.png"), adapter.getItemsFilenames());
        assertEquals(Arrays.asList(audio + "/x.3gp", img + "/b.png", img + "/a.png"),
                field(adapter, ThumbnailAdapter.class, "items"));
    }
}
