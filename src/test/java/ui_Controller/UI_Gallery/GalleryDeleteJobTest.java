/*
 * Deletes one file from each tab through the selection bar and the confirm dialog. On the camera
 * tab, cell 0 is IMG_0001, the only DAY2 file. After the delete it must leave the camera folder,
 * one camera group must remain in the database, and the grid must fall to one date. On the phone
 * tab the only photo is deleted, leaving its category with no groups.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;

import java.io.File;

import org.robolectric.shadows.ShadowDialog;

import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: selected camera and phone files are deleted once the dialog is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDeleteJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteSelectedCameraAndPhoneFiles() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            GalleryPages.phoneFile(GalleryPages.photo(tmp.newFolder(), "IMG_0100.JPG", GalleryPages.DAY1), 0, 0);
            app.openGallery("IMG_0001.JPG", "IMG_0002.JPG");
            // The long press starts selection mode with this cell already chosen.
            app.longPressCell(0, 0);
            app.click(R.id.IV_SelectLayout_Delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waits on the camera folder and the database count first, then on the grid's dates.
            app.run(() -> !new File(app.cameraMedia, "IMG_0001.JPG").exists() && GalleryPages.groups(0) == 1);
            app.run(() -> app.dates(0) == 1);

            app.selectTab(1);
            // The phone tab's date must show before the long press, so the cell exists.
            app.run(() -> app.dates(1) == 1);
            app.longPressCell(1, 0);
            app.click(R.id.IV_SelectLayout_Delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The phone file goes through the same selection bar and dialog as the camera one.
            app.run(() -> GalleryPages.groups(1) == 0);
        } finally {
            app.finishAll();
        }
    }
}
