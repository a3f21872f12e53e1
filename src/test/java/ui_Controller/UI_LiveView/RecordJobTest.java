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
        app.pick(1);
        app.run(() -> app.panel() instanceof RecordingFragment && app.enabled(R.id.shutterKey));
        app.click(R.id.shutterKey);
        app.run(() -> app.text(R.id.recordingTime).equals("00:02"));
        assertTrue(app.shown(R.id.remain_space));
        app.click(R.id.shutterKey);
        app.run(() -> !app.shown(R.id.recordingTime) && app.media().length == 1 && app.enabled(R.id.shutterKey));
    }
}
