/*
 * Walks a change of the camera's Wi-Fi password through the app's pages, using start, driver,
 * openSettings, settingsReady, tapRow and await from the CameraPages base. It opens the
 * setup_22_00 row, backs out, opens it again, fills the three password fields and moves on to
 * UI_CameraSSIDDone. That page's Done button stays disabled until the phone leaves and rejoins the
 * camera's Wi-Fi. The final check is the password AppSession holds after the reconnect.
 */
package ui_Controller.UI_CameraSSID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.abilitycorp.SeaLife.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui_Controller.UI_FwUpdate.CameraPages;
import ui_Controller.state.AppSession;

/** Changing the camera's Wi-Fi password from the settings page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CameraPasswordJobTest extends CameraPages {

    /**
     * The cast throws ClassCastException if the view with that id is not an EditText.
     */
    private static void type(Activity page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    @Test
    public void changeTheCameraPasswordFromSettings() throws Exception {
        start("1.06.00");
        tapRow(openSettings(), R.string.setup_22_00);
        // Back returns to settings
        driver.stepUntil("UI_CameraSSIDController", 1).onBackPressed();
        // The settings page is reached a second time, after Back, so the step counts passed here
        // are 2 rather than 1.
        tapRow(settingsReady(2), R.string.setup_22_00);
        Activity page = driver.stepUntil("UI_CameraSSIDController", 2);

        type(page, R.id.ET_CurrentPWD, "12345678"); // the camera's, read at connect
        type(page, R.id.ET_NewPWD, "Reef-2024");
        type(page, R.id.ET_VerifyPWD, "Reef-2024");
        page.findViewById(R.id.BT_CameraName_Next).performClick();
        Activity done = driver.stepUntil("UI_CameraSSIDDone", 1);
        // Done is disabled right after Next and becomes enabled only after the rejoin below.
        assertFalse(done.findViewById(R.id.BT_CameraName_Done).isEnabled());

        // the camera restarts its Wi-Fi with the new password: the phone loses it, and the user joins
        // it again from the phone's settings, then comes back to the app
        driver.leaveCameraWifi();
        // The await calls hold the test until steps 12838 and 12843 are reached. The pause and
        // resume around joinCameraWifi bracket the rejoin as if the user had left the app.
        await(12838);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(done);
        driver.joinCameraWifi();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(done);
        await(12843);
        // Done is enabled again, and tapping it must lead on to UI_LiveViewController.
        assertTrue(done.findViewById(R.id.BT_CameraName_Done).isEnabled());
        done.findViewById(R.id.BT_CameraName_Done).performClick();
        driver.stepUntil("UI_LiveViewController", 3);
        // connected again, the app has read the camera's password: the new one
        assertEquals("Reef-2024", AppSession.getInstance().getTitle());
    }
}
