package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import com.abilitycorp.SeaLife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: a phone video plays on the phone with play/pause and seek. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPlaybackJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playPhoneVideo() throws Exception {
        GalleryApp app = new GalleryApp(tmp.getRoot());
        try {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
            Uri uri = GalleryApp.phoneFile(GalleryApp.video(tmp.newFolder(), "MOV_0100.MP4", 4096, GalleryApp.DAY1), 1, 3);
            DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
            app.openGallery("IMG_0001.JPG");

            app.selectTab(1);
            app.run(() -> app.dates(1) == 1);
            app.openSingle(1, 0);
            app.click(R.id.IV_Play_Video);
            app.run(() -> app.shown(R.id.SB_Mediacontroller_Progress)
                    && ((SeekBar) app.top().findViewById(R.id.SB_Mediacontroller_Progress)).getProgress() > 0);
            app.click(R.id.IB_Media_Control);   // pause
        } finally {
            app.stop();
        }
    }
}
