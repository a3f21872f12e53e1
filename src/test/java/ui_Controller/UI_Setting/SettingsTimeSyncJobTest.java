/*
 * Sets the camera's clock to a fixed value through cgi_exec before launch, then taps the sync row.
 * It waits until the camera clock is within a minute of the phone's and the dialog_10_00 answer
 * shows.
 */
package ui_Controller.UI_Setting;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;

/** Job 4: the time sync row sets the camera's clock to the phone's, and the camera's answer is shown. */
public class SettingsTimeSyncJobTest extends SettingsJob {
    @Test
    public void syncSetsTheCameraClock() throws Exception {
        post("<cgi_exec><e_datetime><val>20010101000000</val></e_datetime></cgi_exec>");
        startApp();
        openSettings();
        tap("Sync date and time");
        // The absolute difference lets a clock that is slightly ahead or slightly behind pass.
        drive("camera clock", () -> Math.abs(camera.getClock() - System.currentTimeMillis()) < 60_000);
        drive("camera's answer", () -> dialog(R.string.dialog_10_00) != null);
    }
}
