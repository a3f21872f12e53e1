/*
 * Checks CameraFirmware's version rules and the update page's progress text, with no camera
 * involved. The page is built directly with Robolectric and fed progress events through the bus.
 */
package ui_Controller.UI_FwUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.firmware.CameraFirmware;
import ui_Controller.state.AppSession;

/** The firmware rules: which camera versions get an update or a forced one, and the progress shown. */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateRulesTest {

    @Test
    public void versionsDecideUpdateAndForce() {
        // a newer packaged firmware updates, the same or an older one does not
        assertTrue(CameraFirmware.isFwUpgradeNeeded("1.05.00", "fw10600"));
        // Equal versions do not update, so the comparison is strict.
        assertFalse(CameraFirmware.isFwUpgradeNeeded("1.06.00", "fw10600"));
        assertFalse(CameraFirmware.isFwUpgradeNeeded("1.07.00", "fw10600"));
        // up to 1.05.00 any other package of 0x4500 or more is installed, even an older one
        assertTrue(CameraFirmware.isFwUpgradeNeeded("1.05.00", "fw10400"));
        assertFalse(CameraFirmware.isFwUpgradeNeeded("1.05.00", "fw4400"));
        // cameras below 0x1A00 must update
        assertTrue(CameraFirmware.isForceUpdateRequired("0.19.FF"));
        assertFalse(CameraFirmware.isForceUpdateRequired("0.1A.00"));
        assertFalse(CameraFirmware.isForceUpdateRequired("1.05.00"));
    }

    @Test
    public void progressIsTheShareOfTheUnzippedFileSent() {
        Intent start = new Intent().putExtra(UI_FwUpdateActivity.EXTRA_START_UPDATE, true);
        // Built with EXTRA_START_UPDATE true, then switched to the loading message whose text
        // carries the percentage.
        UI_FwUpdateActivity page = Robolectric.buildActivity(UI_FwUpdateActivity.class, start).setup().get();
        page.showLoading(R.string.message_02_00);
        // The session timestamp serves here as the unzipped file's size, the divisor of the
        // percentage.
        AppSession.getInstance().setTimestamp(2048000);
        String prefix = page.getString(R.string.message_02_00);
        // Worked: 512000 of 2048000 is 25%. 1024001 gives 50.00005 and shows 50, while 2047999
        // gives 99.99995 and shows 99. So the share is cut down, not rounded, and 100% appears
        // only at the full size.
        for (long[] step : new long[][]{{512000, 25}, {1024001, 50}, {2047999, 99}, {2048000, 100}}) {
            EventMessage progress = new EventMessage(12853);
            progress.setObj(step[0]);
            EventBusHelper.post2(progress);
            // Asserted right after post2, so the page must update its text on the posting thread.
            assertEquals(prefix + step[1] + "%", CameraPages.find(page.getWindow().getDecorView(), prefix));
        }
    }
}
