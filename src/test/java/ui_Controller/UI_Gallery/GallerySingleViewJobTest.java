/*
 * Opens the single viewer on two phone photos and checks its title, the bar toggle, stepping
 * between files and the file info panel. The photos are dated DAY2 and DAY1. The viewer shows
 * IMG_0101 as "1/ 2", and a step forward lands on IMG_0102, the name the info panel must show. A
 * camera photo is still given to openGallery, and tab 1 switches to the phone files.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the single viewer shows a photo; a tap toggles the bars; the arrows step groups both ways; the file info panel. */
@RunWith(RobolectricTestRunner.class)
public class GallerySingleViewJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showTogglePreviousNextAndFileInfo() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            GalleryPages.phoneFile(GalleryPages.photo(tmp.newFolder(), "IMG_0101.JPG", GalleryPages.DAY2), 0, 0);
            GalleryPages.phoneFile(GalleryPages.photo(tmp.newFolder(), "IMG_0102.JPG", GalleryPages.DAY1), 0, 0);
            app.openGallery("IMG_0001.JPG");
            app.selectTab(1);
            app.openSingle(1, 0);
            // The viewer fills its title after it opens, so the test waits for "1/ 2", meaning the
            // first of 2 files.
            app.run(() -> "1/ 2".equals(app.text(R.id.TV_File_Title)));
            assertTrue(app.shown(R.id.objTopBar));
            // The taps go to the player's first child, the view showing the photo, and each tap
            // flips the top bar.
            View player = ((ViewGroup) app.top().findViewById(R.id.FL_Player)).getChildAt(0);
            app.tap(player);
            assertFalse(app.shown(R.id.objTopBar));
            app.tap(player);
            assertTrue(app.shown(R.id.objTopBar));

            app.click(R.id.SingleIndicationBar_Next);
            assertEquals("2/ 2", app.text(R.id.TV_File_Title));
            // Next then Previous returns to "1/ 2", so the steps work both ways; the Next that
            // follows leaves the viewer on IMG_0102 for the info panel.
            app.click(R.id.SingleIndicationBar_Previous);
            assertEquals("1/ 2", app.text(R.id.TV_File_Title));
            app.click(R.id.SingleIndicationBar_Next);
            app.click(R.id.IV_Toolbar_FileInfo);
            assertTrue(app.shown(R.id.LL_file_info));
            ListView info = app.top().findViewById(R.id.LV_file_info);
            // Row 0 is built straight from the list's adapter with getView, and its detail text
            // holds the file name.
            assertEquals("IMG_0102.JPG", ((TextView) info.getAdapter().getView(0, null, info)
                    .findViewById(R.id.TV_file_info_item_detail)).getText().toString());
            // Back closes only the info panel; the viewer stays on top.
            app.top().onBackPressed();
            app.idle(300);
            assertFalse(app.shown(R.id.LL_file_info));
        } finally {
            app.finishAll();
        }
    }
}
