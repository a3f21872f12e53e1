/*
 * Serves two JPEG files from a CameraStandIn, checks the screen order and the imported file count
 * after connecting, then has the camera end the session and expects the message_01_07 toast.
 */
package ui_Controller.UI_StartMode;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import GeneralFunction.GreenDAO.DatabaseAPI;
import com.abilitycorp.SeaLife.R;
import standin.CameraStandIn;

/**
 * Job 3, against the camera stand-in: Wi-Fi info → camera connecting → start → first memory report
 * → the camera's database imported → firmware check → live view; then the camera ends the session
 * (low battery) and the live view shows why.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() throws Exception {
        driver.finishAll();
    }

    @Test
    public void findsAndConnectsToTheCameraThenReportsItsDisconnect() throws Exception {
        File media = folder.newFolder("camera");
        // Two files, of 1000 and 2000 zero bytes, which is why the media count checked below is 2.
        Files.write(new File(media, "IMG_0001.JPG").toPath(), new byte[1000]);
        Files.write(new File(media, "IMG_0002.JPG").toPath(), new byte[2000]);
        CameraStandIn camera = new CameraStandIn(media);
        camera.setVersion("1.06.00");
        camera.start();
        try {
            driver.joinCameraWifi();
            driver.launch();
            // Waits for the second UI_LiveViewController: the first opens after the splash, the
            // second after UI_FwUpdateActivity.
            driver.stepUntil("UI_LiveViewController", 2);
            assertEquals(Arrays.asList("UI_LaunchScreenController", "UI_LiveViewController", "UI_CameraConnecting",
                    "UI_FwUpdateActivity", "UI_LiveViewController"), driver.screens);
            assertEquals(2, DatabaseAPI.getInstance().getAllMediaFileNumbers());

            camera.disconnect("low_batt");
            // Ten steps for the app to take in the disconnect while it is still on the camera's
            // Wi-Fi, before leaving it.
            for (int i = 0; i < 10; i++) driver.step();
            driver.leaveCameraWifi();
            // Steps until any toast appears, giving up after 50.
            for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) driver.step();
            assertEquals(driver.app.getString(R.string.message_01_07), ShadowToast.getTextOfLatestToast());
        } finally {
            // Only the camera is stopped here; @After finishes the driver's activities.
            camera.stop();
        }
    }
}
