package GeneralFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import GeneralFunction.sound.SoundPlayer;

/** Toast, two-button dialog and self-timer sound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shortToastShowsItsTextAndGoesAfterItsDuration() {
        new CustomToast.Builder(context).setText("Saved").setDuration(2000).build().show();

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.tvToastText)).getText().toString());
        assertFalse(shadowOf(toast).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shadowOf(toast).isCancelled());
    }

    @Test
    public void selfTimerSoundIsPlayed() throws Exception {
        SoundPlayer player = new SoundPlayer(context);
        SoundPool pool = ReflectionHelpers.getField(player, "soundPool");

        player.playSound();

        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(pool).wasResourcePlayed(R.raw.selftimer) && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.selftimer));
    }
}
