package ui_Controller.UI_FwUpdate;

import static org.junit.Assert.assertNull;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A send that fails (the camera is gone once it allowed the update) shows the failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateLostCameraTest extends CameraPages {

    @Test
    public void aCameraLostBeforeTheSendShowsTheFailure() throws Exception {
        start("0.19.00");
        answer(R.string.dialog_01_00);
        await(12851);
        camera.stop();
        answer(R.string.dialog_04_00);
        assertNull(camera.getFirmware());
    }
}
