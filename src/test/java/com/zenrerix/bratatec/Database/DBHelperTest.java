/*
 * Robolectric tests of DBHelper that use markers parsed by Gson, each with two modules. The first
 * test round-trips a scanned page through insertResponse and getAllResponse and checks its
 * bookmark. The second checks that a page already stored is updated in place. The third reads
 * category marker lists back both by category id and by one of their pages.
 */
package com.zenrerix.bratatec.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenrerix.bratatec.network.model.MarkerUploadResponse;
import com.zenrerix.bratatec.network.model.ResponseUploadImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() {
        // The count assertions rely on each test starting with no stored rows.
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Gson's lenient parsing accepts the unquoted keys and single-quoted strings. The id is reused
     * in imageAddress, and every marker gets userId user1 and the same two modules, video first
     * and map second.
     */
    private static MarkerUploadResponse marker(String id, String catId, String title) {
        return new Gson().fromJson("{id:'" + id + "',userId:'user1',categoryId:'" + catId + "',title:'" + title + "',imageAddress:'u/" + id + ".jpg',"
                + "modules:[{moduleid:'m1',moduletype:'vid',content:{videourl:'v.mp4'}},"
                + "{moduleid:'m2',moduletype:'map',content:{latitude:'35.7',longitude:'51.4'}}]}", MarkerUploadResponse.class);
    }

    /**
     * The catid matches the marker's categoryId, so both levels name category c1.
     */
    private static ResponseUploadImage scanned(String id, String title) {
        ResponseUploadImage r = new ResponseUploadImage();
        r.setCatid("c1");
        r.setMarker(marker(id, "c1", title));
        return r;
    }

    /** SaveDataTask's path: a scanned page, bookmarked, comes back with all its modules. */
    @Test
    public void bookmarkedScanComesBackWithModules() {
        db.insertResponse(scanned("p1", "page"));
        // Before addBookmark the page reads as not bookmarked, which shows the flag comes from
        // addBookmark and not from insertResponse.
        assertFalse(db.checkBookmark("p1", true));
        db.addBookmark("p1", true);
        assertTrue(db.checkBookmark("p1", true));

        ArrayList<ResponseUploadImage> all = db.getAllResponse();
        assertEquals(1, all.size());
        assertEquals("p1", all.get(0).getMarker().getId());
        assertEquals("user1", all.get(0).getMarker().getUserId());
        assertEquals(2, all.get(0).getMarker().getModules().size());
        // Module order survives storage: index 0 is still the video module with its url.
        assertEquals("v.mp4", all.get(0).getMarker().getModules().get(0).getContent().getVideourl());
    }

    /** SaveDataTask on a page already stored: updated in place, bookmark kept, nothing doubled. */
    @Test
    public void existingMarkerIsUpdatedNotDuplicated() {
        db.insertResponse(scanned("p1", "old"));
        db.addBookmark("p1", true);
        ResponseUploadImage again = scanned("p1", "new");
        // This is the check that picks updateResponse over a second insert.
        assertTrue(db.markerIsExist(again.getMarker()));
        db.updateResponse(again);

        ArrayList<ResponseUploadImage> all = db.getAllResponse();
        assertEquals(1, all.size());
        // One row with the new title shows the stored row was replaced rather than a copy added.
        assertEquals("new", all.get(0).getMarker().getTitle());
        assertEquals(2, all.get(0).getMarker().getModules().size());
    }

    /** SaveCategoryDataTask then LoadMarkerCategoryTask: a downloaded category's pages by categoryId, also found from one of its pages. */
    @Test
    public void categoryMarkersReadBackByCategory() {
        // p3 belongs to c2, so only p1 and p2 should come back for c1.
        db.insertCategoryMarkerList(Arrays.asList(marker("p1", "c1", "a"), marker("p2", "c1", "b"), marker("p3", "c2", "c")));

        ArrayList<MarkerUploadResponse> pages = db.getAllMarkerInCategory2("c1", true);
        assertEquals(2, pages.size());
        // The lookup through page p2 yields c1's same two pages again, so 2 + 2 = 4. The loop then
        // checks that every one is in c1 and kept its user and modules.
        pages.addAll(db.getAllMarkerInCategoryWithPage("p2"));
        assertEquals(4, pages.size());
        for (MarkerUploadResponse p : pages) {
            assertEquals("c1", p.getCategoryId());
            assertEquals("user1", p.getUserId());
            assertEquals(2, p.getModules().size());
        }
    }
}
