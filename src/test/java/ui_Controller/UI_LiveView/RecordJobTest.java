/*
 * Switches the live view to video, records, and checks the running time and the free-space row
 * before stopping with the same shutter key. The free space comes from the card size set on the
 * CameraStandIn. The last wait needs the time row hidden, one file in the camera's media folder,
 * and the shutter enabled again for the next recording.
 */
package ui_Controller.UI_LiveView;

import static org.junit.Assert.assertTrue;

import com.abilitycorp.SeaLife.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui_Controller.UI_LiveView.recording.RecordingFragment;
import ui_Controller.UI_StartMode.AppDriver;

/** Job 4: a recording shows its time and the free space, and the stop key ends it (the camera stores the file). */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;

    @After
    public void tearDown() {
        app.finishAll();
    }

    @Test
    public void recordShowsTimeAndSpaceThenStops() throws Exception {
        app = new AppDriver(tmp.getRoot());
        app.startPreview();
        // 5 << 20 is 5,242,880 bytes, so the card starts 30,000 bytes above 5 MB, for a total of
        // 5,272,880.
        app.camera.setCardSize((5 << 20) + 30000);   // a second of video (10 frames) takes it below 5 MB
        app.pick(1);
        app.run(() -> app.panel() instanceof RecordingFragment && app.enabled(R.id.shutterKey));
        app.click(R.id.shutterKey);
        // Waiting for "00:02" makes at least two seconds of recording pass before the space row is
        // read.
        app.run(() -> app.text(R.id.recordingTime).equals("00:02"));
        assertTrue(app.shown(R.id.remain_space));
        // the camera's free space each second: 5 MB at the first, then 1 MB recorded and 4 MB free
        app.run(() -> app.text(R.id.remain_space).equals("1 MB / 4 MB"));
        app.click(R.id.shutterKey);
        app.run(() -> !app.shown(R.id.recordingTime) && app.media().length == 1 && app.enabled(R.id.shutterKey));
    }
}
