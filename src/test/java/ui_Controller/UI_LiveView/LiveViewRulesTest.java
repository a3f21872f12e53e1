/*
 * Checks the rules behind the live-view jobs at unit level, each test building only what it reads.
 * ShootingMode, FeatureTable and PlayerSettings are reached through getInstance, so each test
 * first sets the values it depends on. Timers and countdowns are driven by hand, through looper
 * idles or direct run() calls, rather than by waiting on a real clock.
 */
package ui_Controller.UI_LiveView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import app.camera.control.FeatureTable;
import app.protocol.Frames;
import ui_Controller.UI_LiveView.Model.RepeatingSequenceTask;
import ui_Controller.UI_LiveView.Model.ShootingMode;
import ui_Controller.UI_LiveView.View.ShootingModePicker.PickerLayoutManager;
import ui_Controller.UI_LiveView.recording.RecordingFragment;
import ui_Controller.state.PlayerSettings;

/** The rules the live-view jobs rest on: picker index and mode, self-timer countdowns, record time and space. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewRulesTest {

    /**
     * A video-only camera offers one picker item, index 0, which is mode 1 (video): picking it
     * brings the recording panel, whose timer reads mm:ss and whose space line reads used / free.
     */
    @Test
    public void pickerIndexIsMappedToTheModeAndTheRecordingPanelCounts() throws Exception {
        // The controller is built before the mode is set, so it is on screen to swap in the
        // matching panel when setModeByIndex runs.
        UI_LiveViewController live = Robolectric.buildActivity(UI_LiveViewController.class).setup().get();
        FeatureTable.getInstance().loadFeatures("rec");
        ShootingMode modes = ShootingMode.getInstance();
        assertEquals(1, modes.getAvailableModes().size());
        modes.setModeByIndex(0);
        // The panel swap runs on the main looper, so it must be idled before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, modes.getMode());
        Fragment panel = live.getSupportFragmentManager().findFragmentById(R.id.control_panel_container);
        assertTrue(panel instanceof RecordingFragment);

        // 75 seconds is 1 min 15 s, so the timer must read "01:15". The loop polls up to 50 times,
        // 20 ms apart, and stops once the text matches. showSaving must then leave that time as it
        // is.
        ReflectionHelpers.setField(panel, "elapsedSeconds", 75);
        ((RecordingFragment) panel).startRecordingTimer();
        for (int i = 0; i < 50 && !"01:15".equals(text(live, R.id.recordingTime)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((RecordingFragment) panel).showSaving();
        assertEquals("01:15", text(live, R.id.recordingTime));

        // Each event carries a free-space figure in bytes, e.g. 3000 * 1024 * 1024 = 3145728000
        // (long arithmetic, no overflow). Going by the asserted line, the used part is 3000 - 2990
        // = 10 MB, and the free part is 2990 / 1024 ≈ 2.92, shown as 2.9 GB.
        for (long mb : new long[]{3000, 2990}) {
            EventMessage storage = new EventMessage(13837);
            storage.setObj(new Frames.TimestampFrame(mb * 1024 * 1024));
            EventBusHelper.post2(storage);
        }
        assertEquals("10 MB / 2.9 GB", text(live, R.id.remain_space));
    }

    /**
     * The picker reports a scroll (the live view then greys the shutter until the new mode is set)
     * only towards another mode: not on its first scroll, to the mode already on.
     */
    @Test
    public void pickerReportsAScrollOnlyTowardsAnotherMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A horizontal, non-reversed layout manager on a bare RecyclerView is enough to drive its
        // scroll reports.
        PickerLayoutManager picker = new PickerLayoutManager(activity, 0, false);
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(picker);
        final int[] reported = {0};
        picker.setScrollListener(new PickerLayoutManager.ScrollListener() {
            @Override
            public void onItemFocused(int index) {
            }

            @Override
            public void onScrollDone() {
                reported[0]++;
            }
        });
        // The mode list is fetched before the current index is read, so that index refers to this
        // list.
        ShootingMode.getInstance().getAvailableModes();
        int on = ShootingMode.getInstance().getCurrentIndex();
        picker.smoothScrollToPosition(view, null, on);
        assertEquals(0, reported[0]);
        // Scrolling to the current index reports nothing; one step past it reports exactly once.
        picker.smoothScrollToPosition(view, null, on + 1);
        assertEquals(1, reported[0]);
    }

    /** The self-timer setting 0-3 gives the countdowns 0, 3, 10 and 10 then 3 seconds. */
    @Test
    public void selfTimerSettingGivesTheCountdowns() {
        RemoteLiveViewActions actions = new RemoteLiveViewActions();
        // Setting 0 gives [0] with the timer off; settings 1-3 give [3], [10] and [10, 3] with the
        // timer on.
        int[][] countdowns = {{0}, {3}, {10}, {10, 3}};
        for (int setting = 0; setting < countdowns.length; setting++) {
            PlayerSettings.getInstance().setSelfTimer(setting);
            assertEquals(setting != 0, actions.isTimerEnabled());
            // The list's toString and Arrays.toString both print "[10, 3]" style, so the two
            // strings compare equal.
            assertEquals(Arrays.toString(countdowns[setting]), actions.getSupportedModes().toString());
        }
    }

    /** Countdowns [3, 2] step 3, 2, 1, fire, then 2, 1, fire: one shot per countdown. */
    @Test
    public void eachCountdownStepsDownThenFires() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RepeatingSequenceTask task = new RepeatingSequenceTask(new ArrayList<>(Arrays.asList(3, 2)), activity);
        final StringBuilder seen = new StringBuilder();
        task.setListener(new RepeatingSequenceTask.RepeatingSequenceListener() {
            @Override
            public void onStep(int actual) {
                seen.append(actual);
            }

            @Override
            public void onFinished() {
                seen.append('!');
            }
        });
        // Each run() is one tick: 3, 2, 1 and a fire take 4 ticks, and 2, 1 and a fire take 3, so
        // 7 ticks cover both countdowns exactly.
        for (int tick = 0; tick < 7; tick++) task.run();
        assertEquals("321!21!", seen.toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
