/*
 * Takes a self-timer photo through AppDriver and follows the new file to the gallery key and into
 * the database. Self-timer setting 1 is the 3-second countdown. The label may have ticked below 3
 * by the time it is read, so the check is <= 3. The gallery key's drawable turning into a
 * RoundedBitmapDrawable marks the thumbnail as loaded. By then exactly one media file must exist
 * and the countdown must be hidden.
 */
package ui_Controller.UI_LiveView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.abilitycorp.SeaLife.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import GeneralFunction.GreenDAO.DatabaseAPI;
import ui_Controller.UI_StartMode.AppDriver;
import ui_Controller.state.PlayerSettings;

/** Job 3: a photo with the self-timer counts down, the camera takes it, the quick view shows it, dated as the camera dated it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;

    @After
    public void tearDown() {
        app.finishAll();
    }

    @Test
    public void selfTimerCountdownThenTheNewFileInTheQuickView() throws Exception {
        app = new AppDriver(tmp.getRoot());
        app.startPreview();
        PlayerSettings.getInstance().setSelfTimer(1); // self-timer 3 s, as the settings screen stores it
        app.click(R.id.shutterKey);
        app.run(() -> app.shown(R.id.TV_selfTimer));
        assertTrue(Integer.parseInt(app.text(R.id.TV_selfTimer)) <= 3);
        app.run(() -> ((ImageView) app.top().findViewById(R.id.galleryKey)).getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals(1, app.media().length);
        assertFalse(app.shown(R.id.TV_selfTimer));
        // the new file is dated as the camera dated it, to the millisecond
        assertEquals(app.media()[0].lastModified(), DatabaseAPI.getInstance().getGallery(0L).getFileDateList().get(0)
                .getGroupList().get(0).getFileList().get(0).getCreateDateTime());
    }
}
