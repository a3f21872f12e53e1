package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import org.robolectric.shadows.ShadowMediaPlayer;

import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;

import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: a camera video streams from the camera, a phone video plays on the phone; both with play/pause and seek. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPlaybackJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void streamCameraVideoAndPlayPhoneVideo() throws Exception {
        GalleryApp app = new GalleryApp(tmp.getRoot());
        try {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
            app.openGallery("MOV_0001.MOV");
            GalleryApp.phoneFile(GalleryApp.video(tmp.newFolder(), "MOV_0100.MP4", 4096, GalleryApp.DAY1), 1, 3);

            app.openSingle(0, 0);
            app.click(R.id.IV_Play_Video);
            SeekBar seek = app.top().findViewById(R.id.SB_Mediacontroller_Progress);
            app.run(() -> seek.getProgress() > 0);
            app.click(R.id.IB_Media_Control);   // pause
            app.click(R.id.IB_Media_Control);   // play
            app.top().onBackPressed();
            app.run(() -> !app.shown(R.id.SB_Mediacontroller_Progress));

            app.click(R.id.IV_Toolbar_Back);
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);
            app.idle(500);
            app.selectTab(1);
            app.run(() -> app.dates(1) == 1);
            app.openSingle(1, 0);
            app.click(R.id.IV_Play_Video);
            SeekBar local = app.top().findViewById(R.id.SB_Mediacontroller_Progress);
            app.run(() -> local.getProgress() > 0);
            app.click(R.id.IB_Media_Control);   // pause
        } finally {
            app.stop();
        }
    }
}
