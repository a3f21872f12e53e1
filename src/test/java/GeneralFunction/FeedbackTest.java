/*
 * Checks user feedback under Robolectric. A custom toast shows its text and cancels itself after
 * its duration. Two-button dialogs report the pressed button and hold a result id only while open.
 * A dialog fragment is rebuilt on a recreated activity but dropped when a new activity is set up
 * from saved state. The self-timer sound reaches a SoundPool. The dialog tests initialize
 * AbilityInterface before building BaseActivity.
 */
package GeneralFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import GeneralFunction.sound.SoundPlayer;
import app.AbilityInterface;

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
        // The main looper clock must move the full 2000 ms before the delayed cancel runs; until
        // then the toast stays uncancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shadowOf(toast).isCancelled());
    }

    @Test
    public void twoButtonDialogReportsTheButtonAndCloses() {
        AbilityInterface.initialize(context, response -> {});
        BaseActivity<?> activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        // A one-element array lets the anonymous listener record the pressed button, since inner
        // classes capture only effectively final locals.
        int[] clicked = new int[1];

        DialogUtils.showTwoButtonDialog(activity, new DialogUtils.DialogButtonListener() {
            public void onLeftClick() { clicked[0] = 1; }
            public void onRightClick() { clicked[0] = 2; }
        }, true, 5, false, "Title", "Message", new String[]{"No", "Yes"});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open, getDialogResult returns the id 5 passed above.
        assertEquals(5, DialogUtils.getDialogResult(activity));
        // The right button must call onRightClick (clicked becomes 2), dismiss the dialog and
        // reset the result to -1.
        dialog.findViewById(R.id.B_dialog_rightButton).performClick();

        assertEquals(2, clicked[0]);
        assertFalse(dialog.isShowing());
        assertEquals(-1, DialogUtils.getDialogResult(activity));
    }

    @Test
    public void aDialogOpenedFromAButtonStaysOpen() {
        AbilityInterface.initialize(context, response -> {});
        BaseActivity<?> activity = Robolectric.buildActivity(BaseActivity.class).create().get();

        DialogUtils.showTwoButtonDialog(activity, new DialogUtils.DialogButtonListener() {
            public void onLeftClick() {}
            public void onRightClick() {
                // This dialog opens from inside the first dialog's click handler, so dismissing
                // the first must neither close this one nor reset its result; the result read
                // below is 7, not -1.
                DialogUtils.showTwoButtonDialog(activity, null, true, 7, false, "Next", "Message", new String[]{"No", "Yes"});
            }
        }, true, 5, false, "Title", "Message", new String[]{"No", "Yes"});
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.B_dialog_rightButton).performClick();

        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(7, DialogUtils.getDialogResult(activity));
    }

    @Test
    public void anAlertDialogIsRebuiltOnTheRecreatedActivityAndDroppedAfterTheProcessDied() {
        AbilityInterface.initialize(context, response -> {});
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        controller.get().showLocationDisabledDialog();
        // Runs the pending transaction that adds the dialog fragment.
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        Dialog dialog = ((DialogFragment) controller.get().getSupportFragmentManager().getFragments().get(0)).getDialog();
        // The dialog's context can be a wrapper, so base contexts are unwrapped down to the
        // Activity, which must be the recreated activity rather than the destroyed one.
        Context owner = dialog.getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        assertSame(controller.get(), owner);
        assertTrue(dialog.isShowing());

        Bundle saved = new Bundle();
        // Setting up a separate activity from this bundle mimics a restart after the process died;
        // the dialog fragment must not be restored then, so the fragment list is empty.
        controller.saveInstanceState(saved);
        BaseActivity<?> restored = Robolectric.buildActivity(BaseActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(restored.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void selfTimerSoundIsPlayed() throws Exception {
        SoundPlayer player = new SoundPlayer(context);
        // soundPool is private, so reflection reads it to ask the shadow what was played.
        SoundPool pool = ReflectionHelpers.getField(player, "soundPool");

        player.playSound();

        // Playback may follow an asynchronous load, so the check polls every 10 ms for up to 5000
        // ms; the final assertion fails only if the sound never played in that time.
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(pool).wasResourcePlayed(R.raw.selftimer) && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.selftimer));
    }
}
