/*
 * Plays a phone video and then a camera clip through the GalleryPages helper, checking play, pause
 * and seek on the viewer's controls. Robolectric shadows describe the phone file: the media-info
 * provider reports a 3600000 ms duration and counts each open, and the metadata retriever answers
 * rotation, width and height for the same DataSource the file's URI resolves to. Play and pause
 * are read from the drawable tag on the media-control button, and progress from the SeekBar or the
 * current-time text. The finally block finishes every screen, so a failed assertion leaves no
 * activity behind.
 */
package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.abilitycorp.SeaLife.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;

/** Job 6: a phone video plays with play/pause and seek; a camera video streams its frames onto the seek bar, pauses, and plays on from a seek. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPlaybackJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playPhoneVideoAndStreamCameraVideo() throws Exception {
        GalleryPages app = new GalleryPages(tmp.getRoot());
        try {
            // what the device's decoder would tell of the file: a one-hour clip of 64x48
            AtomicInteger opened = new AtomicInteger();
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                opened.incrementAndGet();
                return new ShadowMediaPlayer.MediaInfo(3600000, 0);
            });
            Uri uri = GalleryPages.phoneFile(GalleryPages.video(tmp.newFolder(), "MOV_0100.MP4", 4096, GalleryPages.DAY1), 1, 3600);
            // The metadata must be keyed to the DataSource built from this same URI, or the
            // retriever would not find it for the file the viewer opens.
            DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
            // a camera clip of its own (newest) date, kept as the stand-in streams it: 300 frames of 100 ms
            GalleryPages.clip(app.cameraMedia, "MOV_0002.MOV", 30, GalleryPages.DAY2 + 86400000L);
            app.openGallery("IMG_0001.JPG");
            app.selectTab(1);
            // Tab 1 lists the phone files, so the viewer opens on its first cell; the camera clip
            // is reached later through tab 0.
            app.openSingle(1, 0);
            app.run(() -> opened.get() > 0);   // the video is loaded before the user taps play
            app.idle(300);

            app.click(R.id.IV_Play_Video);
            SeekBar bar = app.top().findViewById(R.id.SB_Mediacontroller_Progress);
            app.run(() -> bar.getProgress() > 0);
            app.click(R.id.IB_Media_Control);   // pause
            // The button's tag carries the drawable it shows, so after a pause it must hold the
            // play icon.
            assertEquals(R.drawable.gallery_video_play_normal, app.top().findViewById(R.id.IB_Media_Control).getTag());

            dragToMiddle(bar);
            app.click(R.id.IB_Media_Control);   // play from there
            app.idle(500);
            assertEquals(R.drawable.gallery_video_pause_normal, app.top().findViewById(R.id.IB_Media_Control).getTag());
            // The message carries the actual progress, so a failure shows where playback stood
            // after the seek.
            assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= 500);

            // Back first stops playback; the idle lets that settle before the toolbar back leads
            // to the gallery.
            app.top().onBackPressed();   // stop playing, then back to the gallery
            app.idle(300);
            app.click(R.id.IV_Toolbar_Back);
            app.run(() -> app.top() instanceof UI_PhoneGalleryController);
            app.selectTab(0);
            app.openSingle(0, 0);
            app.click(R.id.IV_Play_Video);
            SeekBar cameraBar = app.top().findViewById(R.id.SB_Mediacontroller_Progress);
            app.run(() -> cameraBar.getProgress() > 0);
            app.click(R.id.IB_Media_Control);   // pause: the clip holds still
            app.idle(500);
            // The progress is sampled only after a 500 ms idle, so a frame still in flight from
            // before the pause cannot change it later.
            int held = cameraBar.getProgress();
            // A real sleep gives background work time to run, and the idle then delivers anything
            // it posted; an unchanged progress shows that no frames arrived while paused.
            Thread.sleep(1000);
            app.idle(300);
            assertEquals(held, cameraBar.getProgress());
            dragToMiddle(cameraBar);   // a seek to the clip's middle, then play on from there
            String sought = app.text(R.id.TV_CurrentTime);
            app.click(R.id.IB_Media_Control);
            Thread.sleep(2000);
            app.idle(300);
            // The times are compared as strings, which orders them correctly only while both share
            // one fixed-width format, e.g. "00:15" before "00:17".
            assertTrue(sought + " " + app.text(R.id.TV_CurrentTime), app.text(R.id.TV_CurrentTime).compareTo(sought) > 0);
        } finally {
            app.finishAll();
        }
    }

    /**
     * A DOWN and an UP at half the bar's width, 50 ms apart, form a tap that moves the bar to its
     * midpoint; the bar must already be laid out, since a width of 0 would place the touch at the
     * start.
     */
    private static void dragToMiddle(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
    }
}
