/*
 * Sets the camera firmware below the base class's default before the app connects, so startApp
 * must confirm dialog_02_00 on the way to the live view. It then reads the free space, firmware
 * and app version rows. Tapping the firmware row must bring up dialog_06_00.
 */
package ui_Controller.UI_Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;

/** Job 5: free space, camera firmware and app version rows; an older camera firmware is offered the update. */
public class SettingsInfoRowsJobTest extends SettingsJob {
    @Test
    public void infoRowsAndFirmwareOffer() throws Exception {
        camera.setVersion("1.05.00");
        startApp(R.string.dialog_02_00);
        openSettings();
        assertEquals("4.0 GB", detail("Free space"));
        assertEquals("1.05.00", detail("Camera firmware"));
        assertEquals("1.0", detail("App version"));
        tap("Camera firmware");
        assertNotNull(dialog(R.string.dialog_06_00));
    }
}
