package GeneralFunction.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;

import com.abilitycorp.SeaLife.R;

/**
 * The player for short sound playing which just usually be used as sound effect<br />
 * It will play in a alone thread posted by a Handler object
 */
public class SoundPlayer {
    private android.media.SoundPool soundPool = null;
    private int streamId = 0;
    private int priority = 0;
    private int soundId = 0;
    private Handler handler = null;

    /**
     * Initiate the SoundPlayer<br />
     * The self timer sound in the raw files is loaded in {@link SoundPool}
     * @param context of the application
     */
    public SoundPlayer(Context context) {
        // Sounds play on their own looper thread so playSound never blocks the caller. The thread
        // is never quit.
        HandlerThread looperThread = new HandlerThread("SoundPlayer");
        looperThread.start();
        handler = new Handler(looperThread.getLooper());

        SoundPool.Builder builder = new SoundPool.Builder();
        // One stream only, so a new play stops a sound still playing.
        builder.setMaxStreams(1);
        AudioAttributes.Builder auduoAttributes = new AudioAttributes.Builder();
        auduoAttributes.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(auduoAttributes.build());
        soundPool = builder.build();
        // Loading is asynchronous; playSound before loading finishes plays nothing.
        soundId = soundPool.load(context, R.raw.selftimer, 0);
    }

    /**
     * Play the sound of which setup in {@link #SoundPlayer(Context)}
     */
    public void playSound() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Full volume on both channels, no loop, normal rate.
                soundPool.play(soundId, 1, 1, priority, 0, 1);
            }
        });
    }


}
