/*
 * Starts the live preview through AppDriver and checks the control panel's keys, the memory-full
 * banner and leaving the app with two backs. Every step waits with run() for the screen or state
 * it needs before acting. The @After hook finishes all screens that app opened, whether the test
 * passes or fails.
 */
package ui_Controller.UI_LiveView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.abilitycorp.SeaLife.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;
import ui_Controller.UI_LiveView.shooting.ShootingFragment;
import ui_Controller.UI_Setting.UI_SettingsController;
import ui_Controller.UI_StartMode.AppDriver;

/** Job 5: gallery and settings keys, the memory-full banner, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;

    @After
    public void tearDown() {
        app.finishAll();
    }

    @Test
    public void galleryAndSettingsKeysBannerAndBackTwice() throws Exception {
        app = new AppDriver(tmp.getRoot());
        app.startPreview();
        // panels swapped out by mode switches leave: one tap on the settings key opens one screen
        app.pick(1);
        app.pick(0);
        app.run(() -> app.panel() instanceof ShootingFragment && app.enabled(R.id.shutterKey));
        // With a card size of 0, the shutter press must bring up the memory-full banner.
        app.camera.setCardSize(0);
        app.click(R.id.shutterKey);
        app.run(() -> app.shown(R.id.memory_full));

        app.click(R.id.settingKey);
        app.run(() -> app.top() instanceof UI_SettingsController);
        app.idle(1000);
        // screens lists the names of the screens opened, so exactly one settings entry shows that
        // one tap opened one screen.
        assertEquals(1, app.screens.stream().filter("UI_SettingsController"::equals).count());
        app.top().onBackPressed();
        app.run(() -> app.live() != null && app.shown(R.id.galleryKey));
        app.click(R.id.galleryKey);
        app.run(() -> app.top() instanceof UI_PhoneGalleryController);
        app.top().onBackPressed();
        app.run(() -> app.live() != null);

        // On the live view, the first back only shows message_01_00 as a toast; the second kills
        // the process, which ShadowProcess records.
        app.top().onBackPressed();
        assertEquals(app.top().getString(R.string.message_01_00), ShadowToast.getTextOfLatestToast());
        app.top().onBackPressed();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
