package ui_Controller.UI_FwUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.abilitycorp.SeaLife.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Firmware update from the app's start: noted at connect, then sent from the settings row. */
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
        assertArrayEquals(bin.toByteArray(), camera.getFirmware());
        assertEquals(Arrays.asList(131072L, 262144L, 335000L), sent);
    }
}
