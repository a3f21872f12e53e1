/*
 * Drives the sticky-header grid on its own to pin down the selection rules behind the select bar.
 * Three photos are stored for gallery 1, one on DAY2 and two on DAY1, so the grid shows two date
 * headers: the newer with one cell and the older with two. A recording callback collects every
 * event in order. The asserts therefore check both the counts and the order in which mode, count
 * and all-selected are reported.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View.CustomStickyGridHeadersGridView;

/** Cells, whole dates and "all" select as the select bar counts them. */
@RunWith(RobolectricTestRunner.class)
public class GallerySelectionRuleTest {
    @Test
    public void selectionCountsFollowCellsDatesAndAll() {
        DatabaseAPI db = DatabaseAPI.getInstance();
        db.initialDB(RuntimeEnvironment.getApplication());
        long[] times = {GalleryPages.DAY2, GalleryPages.DAY1, GalleryPages.DAY1 + 60000};
        for (int i = 0; i < times.length; i++) {
            db.add(1, new MediaFile(0, times[i], times[i], 0, 48, 64, (short) 1, "/p/IMG_" + i + ".JPG", 100), 0);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomStickyGridHeadersGridView grid = new CustomStickyGridHeadersGridView(activity);
        // The grid gets an explicit 1080x1920 size so that it lays out real cells; bindGallery is
        // given the same 1080 width.
        activity.setContentView(grid, new FrameLayout.LayoutParams(1080, 1920));
        List<Object> heard = new ArrayList<>();
        grid.bindGallery(db.getGallery(1L), 1080);
        grid.setGridViewCallbacks(new CustomStickyGridHeadersGridView.GridViewCallbacks() {
            public void onItemClicked(int mode) { heard.add("mode " + mode); }
            public void onGroupClicked(Group g) { heard.add(g); }
            public void onAllSelectChanged(boolean all) { heard.add(all); }
            public void onSelectNumChanged(int num) { heard.add(num); }
        });
        // Idling lets the grid lay out its cells before cell(grid, 1) looks one up.
        ShadowLooper.idleMainLooper();

        // Cell 1 is the first cell of the older date. The long press reports mode 1, then a count
        // of 0 and not-all, then a count of 1 and not-all, so the count is reset before the first
        // selection.
        grid.onItemLongClick(grid, GalleryPages.cell(grid, 1), grid.getPositionForView(GalleryPages.cell(grid, 1)), 0);
        assertEquals(1, grid.getMode());
        assertEquals(List.of("mode 1", 0, false, 1, false), heard);
        heard.clear();
        grid.performHeaderClick(grid, 1);      // the partly selected older date: all of it
        grid.performHeaderClick(grid, 0);      // the newer date
        // Header 1 adds its second cell (2, not all), and header 0 adds the last one (3 of 3, so
        // all becomes true).
        assertEquals(List.of(2, false, 3, true), heard);
        grid.performHeaderClick(grid, 1);      // a fully selected date: none of it
        assertEquals(1, grid.getSelectItems().size());
        grid.toggleAllItemSelect();
        assertEquals(3, grid.getSelectItems().size());
        // Leaving select mode empties the selection and sets the mode back to 0.
        grid.setSelectMode(false);
        assertEquals(0, grid.getSelectItems().size());
        assertEquals(0, grid.getMode());
    }
}
