/*
 * Forces an update from 0.19.00 but gives the camera one byte too little room. The card size is
 * changed while the forced dialog is showing, before it is confirmed, so the camera's size check
 * sees the new value. The camera refuses, the app shows the warning dialog, and no firmware is
 * written.
 */
package ui_Controller.UI_FwUpdate;

import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A forced update that the camera refuses for want of room shows why and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateRefusedTest extends CameraPages {

    @Test
    public void aForcedUpdateRefusedForItsSizeShowsTheWarning() throws Exception {
        start("0.19.00");
        // The dialog is kept so the card size can be changed before its button is pressed.
        AlertDialog forced = dialog(R.string.dialog_01_00);
        camera.setCardSize(12938); // one byte less than the size the app announces (the zip entry, compressed)
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(R.string.dialog_05_00);
        assertNull(camera.getFirmware());
    }
}
