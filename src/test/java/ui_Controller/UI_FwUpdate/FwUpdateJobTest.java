/*
 * Runs a full optional update. The camera reports 1.05.00 while the packaged fw10600 is newer, so
 * by FwUpdateRulesTest the app offers the update but does not force it. The test confirms the
 * dialogs in order and checks that the camera received exactly the firmware entry of the app's raw
 * zip, in running byte totals. It then lets the phone's Wi-Fi drop and return, and checks that the
 * new connection sees 1.06.00 and offers nothing.
 */
package ui_Controller.UI_FwUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.abilitycorp.SeaLife.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui_Controller.state.AppSession;

/** Firmware update from the app's start: noted at connect, sent from the settings row, up to date after the camera's restart. */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateJobTest extends CameraPages {

    @Test
    public void newerFirmwareIsNotedAtConnectThenSentFromSettings() throws Exception {
        start("1.05.00");
        answer(R.string.dialog_02_00);
        tapRow(openSettings(), R.string.setup_25_00);
        answer(R.string.dialog_06_00);
        answer(R.string.dialog_03_00);

        // the camera holds the packaged zip's firmware file, sent in 128 KiB chunks
        ZipInputStream zip = new ZipInputStream(driver.app.getResources().openRawResource(R.raw.fw10600));
        assertEquals("sealife_fw.bin", zip.getNextEntry().getName());
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = zip.read(buffer)) > 0; ) bin.write(buffer, 0, n);
        assertArrayEquals(bin.toByteArray(), camera.getFirmware());   // answered once the camera has restarted
        // The totals are running: 131072 is 128 KiB, 262144 is two chunks, and 335070 is the whole
        // file, so the last chunk is 72926 bytes.
        assertEquals(Arrays.asList(131072L, 262144L, 335070L), sent);

        // the restart dropped the camera's link: the phone's Wi-Fi goes and comes back, the app
        // connects anew and finds the camera on the installed firmware, up to date
        seen.clear();
        await(12858);   // the update page has closed
        driver.leaveCameraWifi();
        // The fourth opening of the live view is the one after the reconnect.
        driver.stepUntil("UI_LiveViewController", 4);
        // The session token holds the version the camera reported on reconnecting.
        assertEquals("1.06.00", AppSession.getInstance().getToken());
        assertFalse(seen.contains(12857));   // no update offered
    }
}
