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

/** Job 4: a recording shows its time and the free space, and ends on the camera's side when the card is full. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LiveViewApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void recordUntilTheCardIsFullAndTheCameraStops() throws Exception {
        app = new LiveViewApp(tmp.getRoot());
        app.startPreview();
        app.camera.setCardSize(5 * 10 * (640 * 360 / 100 + 64)); // room for about 5 s of video
        app.pick(1);
        app.run(() -> app.panel() instanceof RecordingFragment && app.enabled(R.id.shutterKey));
        app.click(R.id.shutterKey);
        app.run(() -> app.text(R.id.recordingTime).equals("00:02"));
        assertTrue(app.shown(R.id.remain_space));
        app.run(() -> !app.shown(R.id.recordingTime) && app.media().length == 1 && app.shown(R.id.memory_full));
    }
}
