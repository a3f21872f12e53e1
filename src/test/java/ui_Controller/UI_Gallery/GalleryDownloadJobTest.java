/*
 * Downloads two selected camera photos and checks the progress panel's final state, the phone
 * tab's new groups and a downloaded file's resolution in its info. It then starts downloading a 40
 * MiB photo and cancels it while the data is moving, expecting the panel to close and the
 * selection bar to stay.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.widget.ListView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.CameraClient;
import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;

/** Job 3: selected camera files download to the phone with progress, keeping the camera's facts of them; a running download can be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDownloadJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadSelectedCameraFilesAndCancelOne() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            // a large photo, so that its download is still running when it is cancelled
            File large = GalleryPages.photo(app.cameraMedia, "IMG_0009.JPG", GalleryPages.DAY1 + 600000);
            // 40 << 20 is 41943040 zero bytes after the JPEG data, making the transfer long enough
            // to interrupt.
            Files.write(large.toPath(), new byte[40 << 20], StandardOpenOption.APPEND);
            // Set again because appending changed the modification time.
            large.setLastModified(GalleryPages.DAY1 + 600000);
            app.openGallery("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG");
            app.longPressCell(0, 0);
            // Cell 0 is IMG_0001 and cell 2 is IMG_0003, so the large photo at cell 1 stays
            // unselected.
            app.tapCell(0, 2);
            app.click(R.id.IV_SelectLayout_Download);
            assertTrue(app.shown(R.id.CP_ProgressLayout));
            String done = app.top().getString(R.string.dialog_07_02);
            // The panel's button shows the done text only when every selected file has arrived.
            app.run(() -> app.text(R.id.BT_progressLayout_button).equals(done));
            assertEquals("2/2", app.text(R.id.TV_progressLayout_detail));
            app.click(R.id.BT_progressLayout_button);
            assertFalse(app.shown(R.id.CP_ProgressLayout));
            // Both downloads land in category 1, the phone's. Being from DAY2 and DAY1, they make
            // two dates.
            assertEquals(2, GalleryPages.groups(1));
            app.selectTab(1);
            app.run(() -> app.dates(1) == 2);
            // a file's info gives the camera's facts of it: the photo's own resolution
            app.openSingle(1, 0);
            app.click(R.id.IV_Toolbar_FileInfo);
            ListView info = app.top().findViewById(R.id.LV_file_info);
            // Row 2 of the info list gives 64x48, the size photo() draws, so the camera's facts
            // carried over.
            assertEquals("64x48", ((TextView) info.getAdapter().getView(2, null, info)
                    .findViewById(R.id.TV_file_info_item_detail)).getText().toString());
            app.click(R.id.IV_Toolbar_Back);
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);

            app.selectTab(0);
            // Cell 1 is the large photo.
            app.longPressCell(0, 1);
            app.top().findViewById(R.id.IV_SelectLayout_Download).performClick();
            // The cancel is pressed only once data is flowing, so it interrupts a running
            // transfer.
            app.run(() -> CameraClient.getInstance().getDataState() == 2);   // the file is on its way
            app.top().findViewById(R.id.BT_progressLayout_button).performClick();   // cancel
            app.run(() -> !app.shown(R.id.CP_ProgressLayout));
            // Cancelling closes only the progress panel and keeps selection mode.
            assertTrue(app.shown(R.id.LL_SelectLayout));
        } finally {
            app.finishAll();
        }
    }
}
