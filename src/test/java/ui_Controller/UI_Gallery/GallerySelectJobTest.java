/*
 * Checks select mode in the gallery opened with three camera photos, reading the select bar's
 * count label after each step. The expected label comes from the app's own format string: it is
 * rendered with 123, and that number is replaced by %d. String.format can then rebuild the label
 * for any count without the test knowing its wording or where the number sits.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: select mode by a long press; cells, a date and all join the selection; cancel leaves it. */
@RunWith(RobolectricTestRunner.class)
public class GallerySelectJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void selectCellsADateAllAndCancel() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            app.openGallery("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG");
            String count = app.top().getString(R.string.gallery_02_00, 123).replace("123", "%d");
            // A long press enters select mode with this cell already selected: the bar shows, the
            // floating button hides and the count reads 1.
            app.longPressCell(0, 0);
            assertTrue(app.shown(R.id.LL_SelectLayout));
            assertFalse(app.shown(R.id.gallery_floating_button));
            assertEquals(String.format(count, 1), app.text(R.id.TV_SelectLayout_Count));
            app.tapCell(0, 1);
            assertEquals(String.format(count, 2), app.text(R.id.TV_SelectLayout_Count));
            // Cell (0, 1) lies in the older date, so tapping that date adds its one other cell: 2
            // + 1 = 3.
            app.tapDate(0, 1);   // the older date: its other cell joins
            assertEquals(String.format(count, 3), app.text(R.id.TV_SelectLayout_Count));
            // A date already wholly selected is cleared as a whole, leaving only the first cell: 3
            // - 2 = 1.
            app.tapDate(0, 1);
            assertEquals(String.format(count, 1), app.text(R.id.TV_SelectLayout_Count));
            app.click(R.id.IV_SelectLayout_SelectAll);
            assertEquals(String.format(count, 3), app.text(R.id.TV_SelectLayout_Count));
            // Cancel leaves select mode, so the bar hides and the floating button comes back.
            app.click(R.id.IV_SelectLayout_Cancel);
            assertFalse(app.shown(R.id.LL_SelectLayout));
            assertTrue(app.shown(R.id.gallery_floating_button));
        } finally {
            app.finishAll();
        }
    }
}
