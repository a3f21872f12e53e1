/*
 * Starts off the camera's Wi-Fi with location allowed, reaches the live view, then joins the
 * camera's Wi-Fi and expects the full connect sequence.
 */
package ui_Controller.UI_StartMode;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Against the camera stand-in: off the camera's Wi-Fi, location is asked and allowed and the live
 * view shows its connection guide; the phone joins the camera later and, back in the app, connects.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJoinLaterJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Built inside the test, because the TemporaryFolder it needs exists only once the rule has
     * run.
     */
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.finishAll();
    }

    @Test
    public void connectsWhenTheCameraIsJoinedAfterLocationWasAllowed() throws Exception {
        // This driver owns its own camera, started next; no Wi-Fi is joined yet.
        driver = new AppDriver(folder.newFolder("camera"));
        driver.camera.start();
        // Set before launch so that the location request made at start is answered.
        driver.allowLocationWhenAsked();
        driver.launch();
        driver.stepUntil("UI_LiveViewController", 1);
        // location asked and allowed off the camera's Wi-Fi: the connection guide stays up
        for (int i = 0; i < 20; i++) driver.step();
        driver.joinCameraWifi();   // and back to the app
        // The second UI_LiveViewController, the one after UI_FwUpdateActivity, marks the completed
        // connection.
        driver.stepUntil("UI_LiveViewController", 2);
        assertEquals(Arrays.asList("UI_LaunchScreenController", "UI_LiveViewController", "UI_CameraConnecting",
                "UI_FwUpdateActivity", "UI_LiveViewController"), driver.screens);
    }
}
