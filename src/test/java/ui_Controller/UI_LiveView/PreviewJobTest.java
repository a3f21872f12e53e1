/*
 * Drives the app end to end through AppDriver with a CameraStandIn on a temporary folder. It
 * launches off the camera's Wi-Fi, joins, and waits for live frames. Then the camera disconnects
 * and the phone loses the network. Along the way it checks the connection guide, the frame width,
 * the shooting panel and the final toast. Every wait moves app time in 100 ms slices, so the order
 * of join, run and assert matters.
 */
package ui_Controller.UI_LiveView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.abilitycorp.SeaLife.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ui_Controller.UI_LiveView.shooting.ShootingFragment;
import ui_Controller.UI_StartMode.AppDriver;

/** Job 1: no camera shows the guide; once on its Wi-Fi the preview runs; a disconnect shows why. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;

    @After
    public void tearDown() {
        app.finishAll();
    }

    @Test
    public void guideThenPreviewThenTheDisconnectReason() throws Exception {
        app = new AppDriver(tmp.getRoot());
        // Passing false leaves the phone off the camera's network, so the live view can only come
        // up with the guide showing; idle(1000) is ten steps.
        app.start(false);
        app.idle(1000);
        assertTrue(app.shown(R.id.CL_ConnectionGuide));
        app.joinCameraWifi();
        app.run(() -> app.frame() != null);
        // The width is read by reflection from the LiveItem the player was last handed.
        assertEquals(640, (int) ReflectionHelpers.<Integer>getField(app.frame(), "width"));
        assertFalse(app.shown(R.id.CL_ConnectionGuide));
        assertTrue(app.panel() instanceof ShootingFragment);

        // The camera's disconnect gets ten steps to reach the app before the phone loses the
        // network; the assertion reads only the latest toast, so message_01_07 must be the last
        // toast after both events.
        app.camera.disconnect("low_batt");
        app.idle(1000);
        app.leaveCameraWifi();
        app.run(() -> app.shown(R.id.CL_ConnectionGuide));
        assertEquals(app.top().getString(R.string.message_01_07), ShadowToast.getTextOfLatestToast());
    }
}
