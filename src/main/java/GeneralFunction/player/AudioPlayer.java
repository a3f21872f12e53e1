/*
 * Plays 16-bit PCM through a streaming AudioTrack that starts playing as soon as it is built, so
 * bytes passed to the write methods are heard as they arrive.
 */
package GeneralFunction.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.support.annotation.NonNull;

public class AudioPlayer {
    private AudioTrack track;

    AudioPlayer() {
        // Stereo, as the decoder's default and ADTS config (channel config 2) decode to.
        this(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
    }
    AudioPlayer(int sampleRate, int chanel, int sampleByte) {
        // The track buffer is the platform's minimum size for this rate and format.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, chanel, sampleByte);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, chanel, sampleByte, bufferSize, AudioTrack.MODE_STREAM);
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
     * The track field becomes null, so the player can't be used again afterwards.
     */
    public void release() {
        track.stop();
        track.release();
        track = null;
    }
}
