/*
 * Starts the app with no camera joined, opens the gallery from the start screen and checks the
 * camera tab. Its connection guide must be visible and its empty-folder view hidden.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;

import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1, offline: with no camera the camera tab shows the connection guide. */
@RunWith(RobolectricTestRunner.class)
public class GalleryOfflineJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theCameraTabShowsTheConnectionGuide() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            // the app's start with no camera joined, then the gallery
            app.start(false);
            app.click(R.id.galleryKey);
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);
            View page = app.page(0);
            assertEquals(View.VISIBLE, page.findViewById(R.id.CL_ConnectionGuide).getVisibility());
            // isShown, unlike a visibility check, is also false when a parent hides the view.
            assertFalse(page.findViewById(R.id.CL_No_File).isShown());
        } finally {
            app.finishAll();
        }
    }
}
