/*
 * Changes the database sizes of two camera files and checks the download button and the warning
 * toast as the selection changes. Exactly 1 GiB already refuses, so the limit includes its bound.
 * A size beyond the phone's room refuses with a different message.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;


import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.FileDate;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;

import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A selection of 1 GiB or more, or larger than the phone has room for, cannot be downloaded and is warned about. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDownloadLimitRuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadIsRefusedAt1GiBAndWithoutRoom() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            app.openGallery("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG");
            List<Group> groups = new ArrayList<>();
            // Groups are collected in date order, then in order within a date, which matches the
            // grid's cell order used below.
            for (FileDate date : DatabaseAPI.getInstance().getGallery(0L).getFileDateList()) groups.addAll(date.getGroupList());
            MediaFile big = groups.get(1).getFileList().get(0);
            // 1L << 30 is 1073741824 bytes, exactly 1 GiB.
            big.setSize(1L << 30);
            big.update();
            MediaFile huge = groups.get(2).getFileList().get(0);
            // About 2.3e18 bytes, far past any phone's room and also above 1 GiB.
            huge.setSize(Long.MAX_VALUE / 4);
            huge.update();
            // Looked up once; the same button is read after each selection change.
            View download = app.top().findViewById(R.id.IV_SelectLayout_Download);

            app.longPressCell(0, 1);
            assertFalse(download.isEnabled());
            // A 1 GiB selection shows message_01_03.
            assertEquals(app.top().getString(R.string.message_01_03), GalleryPages.toast());
            app.tapCell(0, 1);
            // Deselecting cell 1 and choosing cell 0, a small photo, brings the button back.
            app.tapCell(0, 0);
            assertTrue(download.isEnabled());
            app.tapCell(0, 2);
            assertFalse(download.isEnabled());
            // The huge file is over both limits and shows message_01_02, so the room check decides
            // when both apply.
            assertEquals(app.top().getString(R.string.message_01_02), GalleryPages.toast());
        } finally {
            app.finishAll();
        }
    }
}
