/*
 * Starts the preview, makes the camera's card small, switches to video and records until the
 * camera ends the recording on its own. The test passes only when the recording time hides,
 * exactly one file lands in the camera's media folder and the memory-full banner shows. No second
 * shutter tap is made.
 */
package ui_Controller.UI_LiveView;

import com.abilitycorp.SeaLife.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui_Controller.UI_LiveView.recording.RecordingFragment;
import ui_Controller.UI_StartMode.AppDriver;

/** Job 4's other end: the camera stops the recording itself when the card is full, and the banner shows. */
@RunWith(RobolectricTestRunner.class)
public class RecordCardFullTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;

    @After
    public void tearDown() {
        app.finishAll();
    }

    @Test
    public void theCameraStopsWhenTheCardIsFull() throws Exception {
        app = new AppDriver(tmp.getRoot());
        app.startPreview();
        // Traced: 640 × 360 / 100 = 2304, plus 64 is 2368, times 10 and then 5 gives 118,400
        // bytes, which is 2,368 bytes for each of 50 frames.
        app.camera.setCardSize(5 * 10 * (640 * 360 / 100 + 64)); // room for about 5 s of video
        app.pick(1);
        app.run(() -> app.panel() instanceof RecordingFragment && app.enabled(R.id.shutterKey));
        app.click(R.id.shutterKey);
        app.run(() -> app.shown(R.id.recordingTime));
        app.run(() -> !app.shown(R.id.recordingTime) && app.media().length == 1 && app.shown(R.id.memory_full));
    }
}
