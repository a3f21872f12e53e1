package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View.CustomStickyGridHeadersGridView;
import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;

/** The rules the gallery's jobs rest on: selection counts, download limits, where a delete leads. */
@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Cells, whole dates and "all" select as the select bar counts them. */
    @Test
    public void selectionCountsFollowCellsDatesAndAll() {
        DatabaseAPI db = DatabaseAPI.getInstance();
        db.initialDB(RuntimeEnvironment.getApplication());
        long[] times = {GalleryJobsTest.DAY2, GalleryJobsTest.DAY1, GalleryJobsTest.DAY1 + 60000};
        for (int i = 0; i < times.length; i++) {
            db.add(1, new MediaFile(0, times[i], times[i], 0, 48, 64, (short) 1, "/p/IMG_" + i + ".JPG", 100), 0);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomStickyGridHeadersGridView grid = new CustomStickyGridHeadersGridView(activity);
        activity.setContentView(grid, new FrameLayout.LayoutParams(1080, 1920));
        List<Object> heard = new ArrayList<>();
        grid.bindGallery(db.getGallery(1L), 1080);
        grid.setGridViewCallbacks(new CustomStickyGridHeadersGridView.GridViewCallbacks() {
            public void onItemClicked(int mode) { heard.add("mode " + mode); }
            public void onGroupClicked(Group g) { heard.add(g); }
            public void onAllSelectChanged(boolean all) { heard.add(all); }
            public void onSelectNumChanged(int num) { heard.add(num); }
        });
        ShadowLooper.idleMainLooper();

        grid.onItemLongClick(grid, GalleryApp.cell(grid, 1), grid.getPositionForView(GalleryApp.cell(grid, 1)), 0);
        assertEquals(1, grid.getMode());
        assertEquals(List.of("mode 1", 0, false, 1, false), heard);
        heard.clear();
        grid.performHeaderClick(grid, 1);      // the partly selected older date: all of it
        grid.performHeaderClick(grid, 0);      // the newer date
        assertEquals(List.of(2, false, 3, true), heard);
        grid.performHeaderClick(grid, 1);      // a fully selected date: none of it
        assertEquals(1, grid.getSelectItems().size());
        grid.toggleAllItemSelect();
        assertEquals(3, grid.getSelectItems().size());
        grid.setSelectMode(false);
        assertEquals(0, grid.getSelectItems().size());
        assertEquals(0, grid.getMode());
    }

    /**
     * A selection of 1 GiB or more, or more than the phone has room for, turns download off with a
     * warning; the warning comes again only after a selection that passes.
     */
    @Test
    public void downloadIsRefusedAt1GiBAndWithoutRoom() throws Exception {
        GalleryApp app = new GalleryApp(tmp.getRoot());
        GalleryApp.photo(app.cameraMedia, "IMG_0001.JPG", GalleryJobsTest.DAY2);
        GalleryApp.photo(app.cameraMedia, "IMG_0002.JPG", GalleryJobsTest.DAY1);
        GalleryApp.photo(app.cameraMedia, "IMG_0003.JPG", GalleryJobsTest.DAY1 + 60000);
        try {
            app.boot();
            List<Group> groups = new ArrayList<>();
            for (GeneralFunction.GreenDAO.FileDate date : DatabaseAPI.getInstance().getGallery(0L).getFileDateList()) {
                groups.addAll(date.getGroupList());
            }
            MediaFile big = groups.get(0).getFileList().get(0);
            big.setSize(1L << 30);
            big.update();
            MediaFile huge = groups.get(1).getFileList().get(0);
            huge.setSize(Long.MAX_VALUE / 4);
            huge.update();
            app.click(R.id.galleryKey);
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);
            app.idle(500);
            Activity gallery = app.top();

            app.longPressCell(0, 0);
            assertFalse(gallery.findViewById(R.id.IV_SelectLayout_Download).isEnabled());
            assertEquals(gallery.getString(R.string.message_01_03), ShadowToast.getTextOfLatestToast());
            app.tapCell(0, 0);
            app.tapCell(0, 2);
            assertTrue(gallery.findViewById(R.id.IV_SelectLayout_Download).isEnabled());
            app.tapCell(0, 1);
            assertFalse(gallery.findViewById(R.id.IV_SelectLayout_Download).isEnabled());
            assertEquals(gallery.getString(R.string.message_01_02), ShadowToast.getTextOfLatestToast());
        } finally {
            app.stop();
        }
    }

    /** Deleting in the single viewer moves to the next group, else the previous, else back to the gallery. */
    @Test
    public void aDeleteInTheSingleViewerLeadsToTheNeighbourGroup() throws Exception {
        GalleryApp app = new GalleryApp(tmp.getRoot());
        GalleryApp.photo(app.cameraMedia, "IMG_0001.JPG", GalleryJobsTest.DAY2);
        GalleryApp.photo(app.cameraMedia, "IMG_0002.JPG", GalleryJobsTest.DAY1);
        GalleryApp.photo(app.cameraMedia, "IMG_0003.JPG", GalleryJobsTest.DAY1 + 60000);
        try {
            app.boot();
            app.click(R.id.galleryKey);
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);
            app.idle(500);
            app.tapCell(0, 1);
            app.run(() -> app.top() instanceof ui_Controller.UI_Gallery.UI_SingleGallery.UI_SingleGalleryController);
            app.idle(500);
            String[] expected = {"2/ 2", "1/ 1"};
            for (String title : expected) {
                app.click(R.id.IV_Toolbar_Delete);
                app.top().findViewById(R.id.B_dialog_rightButton).performClick();
                app.run(() -> title.equals(((TextView) app.top().findViewById(R.id.TV_File_Title)).getText().toString()));
            }
            app.click(R.id.IV_Toolbar_Delete);
            app.top().findViewById(R.id.B_dialog_rightButton).performClick();
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);
            assertEquals(0, app.cameraMedia.list().length);
        } finally {
            app.stop();
        }
    }
}
