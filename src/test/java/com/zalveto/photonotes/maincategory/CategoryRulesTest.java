/*
 * Checks two custom-order rules. The first is how ControllerCategory.sort reorders a list against
 * the id string stored in settings and what it writes back. The second is how
 * Category.getCustomSortIds turns a comma list into ids. Each case stores an order string, sorts a
 * small list built from bare ids, and then compares both the list order and the stored string that
 * comes back.
 */
package com.zalveto.photonotes.maincategory;

import static org.junit.Assert.assertEquals;

import com.zalveto.photonotes.acategory.ControllerCategory;
import com.zalveto.photonotes.controller.ControllerSettings;
import com.zalveto.photonotes.model.Category;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CategoryRulesTest extends McTestCase {

    /**
     * Each category's id, name ("c" + id) and created/updated dates all come from the one number,
     * so any key based on name or date orders them the same way as their ids.
     */
    static ArrayList<Category> cats(int... ids) {
        ArrayList<Category> list = new ArrayList<>();
        for (int id : ids) {
            Category c = new Category();
            c.id = id;
            c.name = "c" + id;
            c.created = c.updated = new Date(id);
            list.add(c);
        }
        return list;
    }

    static List<Integer> ids(List<Category> list) {
        List<Integer> ids = new ArrayList<>();
        for (Category c : list)
            ids.add(c.id);
        return ids;
    }

    /**
     * Writes stored to settings, sorts list in place with key and f, then returns the setting as
     * it stands afterwards, so a caller can check both the new order and what the sort wrote back.
     */
    static String sorted(String stored, ArrayList<Category> list, String key, int f) {
        new ControllerSettings(ctx()).setCustomSortIdsMain(stored, ctx());
        ControllerCategory.sort(list, key, ctx(), f);
        return new ControllerSettings(ctx()).getCustomSortIdsMain();
    }

    @Test
    public void customOrderFollowsStoredIdsAppendsNewAndPrunesGone() {
        ArrayList<Category> list = cats(1, 2, 3);
        // Trace: the stored ids are 3, 9, 1 and the list holds 1, 2, 3. So 3 and 1 keep their
        // stored order, 9 has no category and drops out, and 2 is missing from the string so it
        // goes last, giving "3, 1, 2".
        assertEquals("3, 1, 2", sorted("3, 9, 1", list, "s-1", -1));
        assertEquals(Arrays.asList(3, 1, 2), ids(list));

        // a repeated stored id makes the sizes differ: order and setting stay as they were
        list = cats(1, 2);
        assertEquals("2, 2, 1", sorted("2, 2, 1", list, "s-1", -1));
        assertEquals(Arrays.asList(1, 2), ids(list));

        // custom order applies to the main screen's list only
        list = cats(1, 2);
        // With key "s5" and f 5, neither the list nor the stored string changes.
        assertEquals("2, 1", sorted("2, 1", list, "s5", 5));
        assertEquals(Arrays.asList(1, 2), ids(list));
    }

    @Test
    public void customSortIdsSkipNonNumbers() {
        // Spaces around numbers are dropped and "x" is skipped, so only 3 and 5 remain; null and
        // "" both give an empty list.
        assertEquals(Arrays.asList(3, 5), Category.getCustomSortIds(" 3, x,5"));
        assertEquals(Collections.emptyList(), Category.getCustomSortIds(null));
        assertEquals(Collections.emptyList(), Category.getCustomSortIds(""));
    }
}
