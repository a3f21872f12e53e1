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

/** Job 4: a recording shows its time and the free space; it ends from the app, or on the camera's side when the card is full. */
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
    public void recordAndStopThenTheCardFillsAndTheCameraStops() throws Exception {
        app = new LiveViewApp(tmp.getRoot());
        app.startPreview();
        app.pick(1);
        app.run(() -> app.panel() instanceof RecordingFragment && app.enabled(R.id.shutterKey));
        app.click(R.id.shutterKey);
        app.run(() -> app.text(R.id.recordingTime).equals("00:02"));
        assertTrue(app.shown(R.id.remain_space));
        app.click(R.id.shutterKey);
        app.run(() -> !app.shown(R.id.recordingTime) && app.media().length == 1 && app.enabled(R.id.shutterKey));

        app.camera.setCardSize(app.media()[0].length() + 5 * 10 * (640 * 360 / 100 + 64)); // about 5 s more
        app.click(R.id.shutterKey);
        app.run(() -> app.shown(R.id.recordingTime));
        app.run(() -> !app.shown(R.id.recordingTime) && app.media().length == 2 && app.shown(R.id.memory_full));
    }
}
