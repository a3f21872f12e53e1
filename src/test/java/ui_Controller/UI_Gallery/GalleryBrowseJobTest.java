/*
 * Opens the gallery with one phone photo dated DAY1 and two camera photos plus a 30 s clip, then
 * waits for the three small thumbnails. It checks the camera tab's dates, that the clip's
 * thumbnail is an image, and the clip cell's duration. Then it checks that switching tabs moves
 * the pager and shows the phone's single date. Every wait is app.run with a condition.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;

import javax.imageio.ImageIO;

import ui_Controller.storage.StoragePaths;

import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the gallery from the live view, camera and phone tabs by date, camera thumbnails (a clip's too) fetched on their own. */
@RunWith(RobolectricTestRunner.class)
public class GalleryBrowseJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void browseBothTabsWithCameraThumbnailsFetched() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            GalleryPages.phoneFile(GalleryPages.photo(tmp.newFolder(), "IMG_0100.JPG", GalleryPages.DAY1), 0, 0);
            // The first file is dated DAY2 and the others DAY1, so the camera tab has two date
            // sections.
            app.openGallery("IMG_0001.JPG", "IMG_0002.JPG", "MOV_0003.MOV");
            // Thumbnails keep the camera file's name, .MOV included.
            app.run(() -> new File(StoragePaths.smallThumbnailDir, "IMG_0001.JPG").exists()
                    && new File(StoragePaths.smallThumbnailDir, "IMG_0002.JPG").exists()
                    && new File(StoragePaths.smallThumbnailDir, "MOV_0003.MOV").exists());
            assertEquals(2, app.dates(0));
            // a clip's thumbnail is a picture (its first frame), not the clip; its cell gives its own duration
            assertNotNull(ImageIO.read(new File(StoragePaths.smallThumbnailDir, "MOV_0003.MOV")));
            // Cell 1 is the clip. DAY2's photo is cell 0, and within DAY1 the later clip comes
            // before IMG_0002. The loading layout must hide before the duration is read.
            app.run(() -> GalleryPages.holderOf(GalleryPages.cell(app.grid(0), 1)).loadingLayout.getVisibility() != View.VISIBLE);
            assertEquals("00:30", GalleryPages.holderOf(GalleryPages.cell(app.grid(0), 1)).videoTime.getText().toString());

            app.selectTab(1);
            assertEquals(1, ((ViewPager) app.top().findViewById(R.id.CVP_ViewPager)).getCurrentItem());
            app.run(() -> app.dates(1) == 1);
        } finally {
            // finishAll runs in finally, so activities are closed even when an assertion fails.
            app.finishAll();
        }
    }
}
