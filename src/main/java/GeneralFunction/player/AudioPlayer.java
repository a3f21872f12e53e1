package GeneralFunction.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.support.annotation.NonNull;

/**
 * Streams 16-bit PCM through an AudioTrack that starts playing as soon as it is built.
 */
public class AudioPlayer {
    private AudioTrack track;

    AudioPlayer() {
        this(48000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }
    AudioPlayer(int sampleRate, int chanel, int sampleByte) {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, chanel, sampleByte);
        // Always mono 16-bit, whatever chanel and sampleByte say; those only size the buffer.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        track.play();
    }
    public void setPlaybackRate(int sampleRate) {
        track.setPlaybackRate(sampleRate);
    }

    public void writtenToPlayer(byte[] buffer) {
        writtenToTracksyn(buffer, 0, buffer.length);
    }
    public void writtenToTracksyn(@NonNull byte[] data, int offset, int size) {
        track.write(data, offset, size);
    }
    /**
     * Unusable after this: track is null, so any later call throws.
     */
    public void release() {
        track.stop();
        track.release();
        track = null;
    }
}
