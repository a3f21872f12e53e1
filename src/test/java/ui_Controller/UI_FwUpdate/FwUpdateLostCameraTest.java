/*
 * Starts a camera on 0.19.00, which is below the force threshold, so the update is forced. It
 * stops the camera the moment event 12851 is posted, so the send fails and the failure dialog must
 * follow. The camera ends with no firmware.
 */
package ui_Controller.UI_FwUpdate;

import static org.junit.Assert.assertNull;

import com.abilitycorp.SeaLife.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import GeneralFunction.event.EventMessage;

/** A send that fails (the camera is gone once it allowed the update) shows the failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateLostCameraTest extends CameraPages {

    @Override
    @Subscribe
    public synchronized void onEvent(EventMessage event) {
        // Calling super keeps seen and sent recorded as in the other tests.
        super.onEvent(event);
        // Stopped inside the bus callback, so the camera is gone before the app starts sending.
        if (event.getWhat() == 12851) camera.stop();
    }

    @Test
    public void aCameraLostBeforeTheSendShowsTheFailure() throws Exception {
        start("0.19.00");
        // Confirms the forced dialog. The failure dialog is then awaited by its title.
        answer(R.string.dialog_01_00);
        answer(R.string.dialog_04_00);
        assertNull(camera.getFirmware());
    }
}
