/*
 * Opens the middle of three camera groups in the single viewer and deletes from its toolbar three
 * times. After each delete it reads the "position/ count" title to see which group the viewer
 * moved to. When the last group is deleted, the viewer must close back to the gallery and the
 * camera folder must be empty.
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

/** A delete in the single viewer leads to the next group, else the previous one, else back to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDeleteNavigationRuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDeleteLeadsToTheNeighbourGroup() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            app.openGallery("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG");
            app.openSingle(0, 1);
            // Worked: the cells are 0 IMG_0001 (DAY2), 1 IMG_0003 and 2 IMG_0002, so cell 1 opens
            // as "2/ 3". Deleting it moves IMG_0002 into position 2 of 2. Deleting that leaves no
            // next group, so the previous one, IMG_0001, shows as "1/ 1".
            app.run(() -> "2/ 3".equals(app.text(R.id.TV_File_Title)));
            for (String title : new String[]{"2/ 2", "1/ 1"}) {
                app.click(R.id.IV_Toolbar_Delete);
                // The viewer's delete dialog is confirmed with its right button.
                ShadowDialog.getLatestDialog().findViewById(R.id.B_dialog_rightButton).performClick();
                app.run(() -> title.equals(app.text(R.id.TV_File_Title)));
            }
            // The DAY2 photo surviving shows the second delete stepped back rather than forward.
            assertTrue(new File(app.cameraMedia, "IMG_0001.JPG").exists());
            app.click(R.id.IV_Toolbar_Delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.B_dialog_rightButton).performClick();
            // With no group left, the viewer itself closes.
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);
            assertEquals(0, app.cameraMedia.list().length);
        } finally {
            app.finishAll();
        }
    }
}
