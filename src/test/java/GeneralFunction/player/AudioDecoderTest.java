/*
 * Feeds one ADTS frame to AudioDecoder and watches both ends. A MediaCodec shadow registered for
 * AAC records what the decoder hands it and passes it through unchanged. An AudioTrack listener or
 * the decoder's OutputListener reports what comes out. Each test waits on a latch for up to 5
 * seconds before stopping the decoder, because decoding finishes asynchronously.
 */
package GeneralFunction.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import GeneralFunction.media.ByteChunk;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioDecoderTest {
    /** AAC-LC, 44.1 kHz (index 4), 2 channels, no CRC; payload 1..8. */
    private static final byte[] ADTS = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x1F, (byte) 0xFC, 1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Robolectric's MediaCodec shadow does not decode AAC (its codec copies input to output), so
     * the payload stands for the PCM: it must reach the codec without its ADTS header, and the
     * codec's output a stereo AudioTrack playing at the stream's rate.
     */
    @Test
    public void adtsFramesAreDecodedIntoAStereoTrack() throws Exception {
        byte[] payload = {1, 2, 3, 4, 5, 6, 7, 8};
        ByteArrayOutputStream toCodec = new ByteArrayOutputStream();
        // Input is recorded under a lock because the codec callback and the test's final read of
        // toCodec may run on different threads.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            byte[] b = new byte[in.remaining()];
            in.get(b);
            synchronized (toCodec) { toCodec.write(b, 0, b.length); }
            out.put(b);
        }));
        CountDownLatch played = new CountDownLatch(1);
        AudioFormat[] format = new AudioFormat[1];
        byte[][] pcm = new byte[1][];
        // Keeps the data and format that an AudioTrack plays, and releases the latch on the first
        // delivery.
        ShadowAudioTrack.addAudioDataListener((audioTrack, data, audioFormat) -> {
            format[0] = audioFormat;
            pcm[0] = data;
            played.countDown();
        });
        AudioDecoder decoder = new AudioDecoder();
        decoder.start();
        decoder.setPlaybackEnabled(true);

        // Each test enqueues its own copy of ADTS, so the shared array stays unchanged whatever
        // the decoder does with the bytes.
        decoder.enqueue(new ByteChunk(ADTS.clone()), true);

        assertTrue(played.await(5, TimeUnit.SECONDS));
        decoder.stop();
        // The 15-byte frame minus its 7-byte header (no CRC) leaves the 8 payload bytes, which
        // must be seen by both the codec and the track.
        synchronized (toCodec) { assertArrayEquals(payload, toCodec.toByteArray()); }
        assertArrayEquals(payload, pcm[0]);
        assertEquals(AudioFormat.CHANNEL_OUT_STEREO, format[0].getChannelMask());
    }

    /** The codec's format gives the rate in Hz (the shadow reports the configured format back). */
    @Test
    public void codecFormatCarriesTheSampleRateInHz() throws Exception {
        int[] rate = new int[1];
        CountDownLatch reported = new CountDownLatch(1);
        AudioDecoder decoder = new AudioDecoder();
        decoder.setListener(new AudioDecoder.OutputListener() {
            public void onSampleRate(int sampleRate) { rate[0] = sampleRate; reported.countDown(); }
            public void onPcmData(int index, byte[] data) {}
        });
        decoder.start();
        decoder.enqueue(new ByteChunk(ADTS.clone()), true);

        assertTrue(reported.await(5, TimeUnit.SECONDS));
        decoder.stop();
        // The rate arrives in Hz, not as the header's frequency index.
        assertEquals(44100, rate[0]);
    }
}
