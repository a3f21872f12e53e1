/*
 * Exercises PlayerManager with three item kinds. A local VideoItem is backed by the MediaPlayer
 * and metadata retriever shadows. LiveItem H.264 access units go to a MediaCodec decoder shadow,
 * with size changes reported to a RenderTarget. ImageItems take their rotation from EXIF. Each
 * test gives the manager a context, hands items to play with the shared surface, and releases it.
 * Video and live results come through the main looper or other threads, so those tests idle the
 * looper or poll with timeouts.
 */
package GeneralFunction.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import GeneralFunction.media.ByteChunk;
import GeneralFunction.player.item.ImageItem;
import GeneralFunction.player.item.LiveItem;
import GeneralFunction.player.item.VideoItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A Surface over texture 0 is the output for every item here.
     */
    private final Surface surface = new Surface(new SurfaceTexture(0));

    @Test
    public void playsLocalVideoWithPlayPauseAndSeek() {
        String path = new File(context.getCacheDir(), "clip.mp4").getPath();
        // The shadow finds media info only under an equal data source, so the key repeats the
        // User-Agent header built with ExoPlayer's Util.getUserAgent; MediaInfo gives a 10000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path),
                Collections.singletonMap("User-Agent", com.google.android.exoplayer2.util.Util.getUserAgent(context, "for test"))),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Keys 24, 18 and 19 are MediaMetadataRetriever's video rotation, width and height,
        // checked on the item below.
        ShadowMediaMetadataRetriever.addMetadata(path, 24, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, 18, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, 19, "1080");
        List<PlayerContract.Player> players = new ArrayList<>();
        PlayerContract.PlayerView view = new PlayerContract.PlayerView() {
            public void show() {}
            public void hide() {}
            // Collects each Player the manager hands over, so the test can drive the first one.
            public void setPlayer(PlayerContract.Player player) { players.add(player); }
        };
        PlayerManager manager = new PlayerManager();
        manager.setContext(context);
        VideoItem item = new VideoItem(path, true, false, view, null);

        manager.play(item, surface, 0);
        // Runs the prepare and start callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(90, item.rotation);
        assertEquals(1920, item.width);
        PlayerContract.Player player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getDuration());
        player.pause();
        assertFalse(player.isPlaying());
        player.seekTo(4000);
        // The seek completes only once the looper runs its callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4000, player.getPosition());
        player.play();
        assertTrue(player.isPlaying());
        // From 4000 ms, the remaining 6000 ms of the 10000 ms clip end within 7 s, after which
        // playback stops at position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));   // to the end: no looping
        assertFalse(player.isPlaying());
        assertEquals(0, player.getPosition());
        manager.release();
    }

    /**
     * Robolectric's MediaCodec shadow does not decode H.264 (its codec copies input to output), so
     * this checks what reaches the codec and the sizes reported back.
     */
    @Test
    public void liveFramesReachTheCodecAndSizeChangesAreReported() throws Exception {
        // The list is synchronized because the codec lambda runs off the test thread while this
        // thread reads the list.
        List<Integer> codecInput = Collections.synchronizedList(new ArrayList<>());
        // The fake decoder has 65536-byte buffers and records each input's byte count, so a frame
        // that reaches the codec whole shows up as its own size.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(65536, 65536,
                (in, out) -> { codecInput.add(in.remaining()); out.put(in); }));
        List<String> sizes = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch sizeChanged = new CountDownLatch(2);
        LivePlayer.RenderTarget target = new LivePlayer.RenderTarget() {
            public void onVideoSizeChanged(int width, int height) { sizes.add(width + "x" + height); sizeChanged.countDown(); }
            public void onRenderEvent(int event) {}
        };
        PlayerManager manager = new PlayerManager();
        manager.setContext(context);

        manager.play(new LiveItem(idrFrame(100), 640, 480, 30, 0, null, target, null), surface, 0);
        // Two IDR frames of 100 and 200 bytes with different sizes: each must reach the codec, and
        // each size must be reported in play order.
        manager.play(new LiveItem(idrFrame(200), 1280, 720, 30, 0, null, target, null), surface, 0);

        assertTrue(sizeChanged.await(5, TimeUnit.SECONDS));
        // Size callbacks can come before the codec has taken both frames, so this separately waits
        // up to 5 s for two inputs.
        long end = System.currentTimeMillis() + 5000;
        while (codecInput.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(10);
        manager.release();
        assertEquals(List.of("640x480", "1280x720"), sizes);
        assertEquals(List.of(100, 200), codecInput);
    }

    /** An access unit delimiter whose next start code ends the frame (no NAL header after it) is passed over like any non-IDR frame. */
    @Test
    public void aFrameEndingInAStartCodeIsPassedOverUntilAnIdr() throws Exception {
        List<Integer> codecInput = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(65536, 65536,
                (in, out) -> { codecInput.add(in.remaining()); out.put(in); }));
        LivePlayer.RenderTarget target = new LivePlayer.RenderTarget() {
            public void onVideoSizeChanged(int width, int height) {}
            public void onRenderEvent(int event) {}
        };
        PlayerManager manager = new PlayerManager();
        manager.setContext(context);
        // Ten bytes: a start code, two bytes, then a start code that ends the buffer with nothing
        // after it, so the scan must stop at the buffer's end.
        byte[] delimiter = {0, 0, 0, 1, 0x09, 0x10, 0, 0, 0, 1};

        manager.play(new LiveItem(new ByteChunk(delimiter), 640, 480, 30, 0, null, target, null), surface, 0);
        manager.play(new LiveItem(idrFrame(100), 640, 480, 30, 0, null, target, null), surface, 0);

        long end = System.currentTimeMillis() + 5000;
        while (codecInput.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
        manager.release();
        // Only the IDR frame's 100 bytes arrive: the 10-byte frame is neither decoded nor joined
        // to the next frame, which would give 110.
        assertEquals(List.of(100), codecInput);
    }

    @Test
    public void photoRotationComesFromExifOrientation() throws Exception {
        File rotated = jpeg("rotated.jpg");
        ExifInterface exif = new ExifInterface(rotated.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ImageItem withExif = new ImageItem(rotated.getPath(), (frame, hash) -> {}, null);
        ImageItem withoutExif = new ImageItem(jpeg("plain.jpg").getPath(), (frame, hash) -> {}, null);
        PlayerManager manager = new PlayerManager();
        manager.setContext(context);

        manager.play(withExif, surface, 4096);
        manager.play(withoutExif, surface, 4096);
        // The checks follow with no looper idling, so image items carry their rotation and width
        // by the time play returns.
        manager.release();

        assertEquals(90, withExif.rotation);
        // The width stays the stored 64 pixels even though EXIF asks for a 90 degree turn.
        assertEquals(64, withExif.width);
        assertEquals(0, withoutExif.rotation);
    }

    private File jpeg(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // An all-black 64 by 48 JPEG is written with java.awt, since these tests run on the JVM.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** An access unit starting with an IDR slice NAL unit, padded to size bytes. */
    private static ByteChunk idrFrame(int size) {
        // Bytes 0 to 3 form the start code 0 0 0 1 and byte 4 the NAL header; the rest stays zero,
        // so size must be at least 5.
        byte[] data = new byte[size];
        data[3] = 1;
        data[4] = 0x65;
        return new ByteChunk(data);
    }
}
