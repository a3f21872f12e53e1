/*
 * Runs the single viewer's toolbar actions on a camera photo, then follows the app back out to the
 * gallery and the live view. The download counts as done once the progress dialog's button reads
 * the app's done string; after that, gallery 1 must hold one group. The delete is confirmed
 * through the latest dialog's right button.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;

import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the single viewer downloads and deletes the file shown, goes back to the gallery, and to the live view. */
@RunWith(RobolectricTestRunner.class)
public class GallerySingleActionsJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadDeleteBackAndLiveView() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            app.openGallery("IMG_0001.JPG", "IMG_0002.JPG");
            app.openSingle(0, 0);
            app.click(R.id.IV_Toolbar_Download);
            String done = app.top().getString(R.string.dialog_07_02);
            app.run(() -> app.text(R.id.BT_progressLayout_button).equals(done));
            app.click(R.id.BT_progressLayout_button);
            assertEquals(1, GalleryPages.groups(1));

            app.click(R.id.IV_Toolbar_Delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.B_dialog_rightButton).performClick();
            // The wait needs both the camera file gone and the title at "1/ 1", since either one
            // alone can be seen before the viewer has refreshed.
            app.run(() -> !new File(app.cameraMedia, "IMG_0001.JPG").exists() && "1/ 1".equals(app.text(R.id.TV_File_Title)));

            app.click(R.id.IV_Toolbar_Back);
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);
            // The idle lets the gallery reload after the delete before cell (0, 0) is opened
            // again.
            app.idle(500);
            app.openSingle(0, 0);
            app.click(R.id.gallery_floating_button);
            // The live-view screen is matched by its simple class name.
            app.run(() -> app.top().getClass().getSimpleName().equals("UI_LiveViewController"));
        } finally {
            app.finishAll();
        }
    }
}
