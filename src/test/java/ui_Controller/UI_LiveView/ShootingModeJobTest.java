/*
 * Checks the shooting-mode picker against the camera. Tapping the index already active must leave
 * the current panel's shutter enabled. Tapping index 1 must end with RecordingFragment in the
 * control panel, its shutter enabled, and the ShootingMode singleton at mode 1.
 */
package ui_Controller.UI_LiveView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.abilitycorp.SeaLife.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui_Controller.UI_LiveView.Model.ShootingMode;
import ui_Controller.UI_LiveView.recording.RecordingFragment;
import ui_Controller.UI_StartMode.AppDriver;

/** Job 2: re-picking the mode that is on changes nothing; picking video in the picker switches the camera's mode and swaps in the recording panel. */
@RunWith(RobolectricTestRunner.class)
public class ShootingModeJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;

    @After
    public void tearDown() {
        app.finishAll();
    }

    @Test
    public void pickingVideoSwitchesTheCameraAndThePanel() throws Exception {
        app = new AppDriver(tmp.getRoot());
        app.startPreview();
        // re-picking the mode already on leaves the shutter usable
        app.pick(0);
        // pick has already let a second of app time pass, so a shutter left disabled by a needless
        // switch would show here.
        assertTrue(app.enabled(R.id.shutterKey));
        app.pick(1);
        // the recording panel's shutter comes on once the camera has confirmed the mode switch
        app.run(() -> app.panel() instanceof RecordingFragment && app.enabled(R.id.shutterKey));
        // The picker index and the stored mode agree: picking index 1 gives mode 1.
        assertEquals(1, ShootingMode.getInstance().getMode());
    }
}
