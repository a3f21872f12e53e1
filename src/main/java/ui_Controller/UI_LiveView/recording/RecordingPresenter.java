/*
 * Drives the recording panel as a state machine over state values 0, 2 and 10. A tap either starts
 * a SequenceTask countdown or goes straight to a start request, and the next tap stops the
 * recording or cancels the countdown. Start and stop requests go through the LiveViewActions model
 * with UpdateCallbacks that switch state and call the fragment's show* methods. Incoming event-bus
 * messages feed storage figures and return a recording to idle, so the presenter must be detached
 * to leave the bus. Countdown steps and cancellations are broadcast as events 8705 and 8706.
 */
package ui_Controller.UI_LiveView.recording;

import android.app.Activity;

import com.abilitycorp.SeaLife.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.protocol.Frames;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.sound.SoundPlayer;
import ui_Controller.UI_LiveView.LiveViewActions;
import ui_Controller.UI_LiveView.Model.SequenceTask;
import ui_Controller.UI_LiveView.Model.UpdateCallback;
import ui_Controller.state.AppSession;
import ui_Controller.state.PlayerSettings;

public class RecordingPresenter {

    /**
     * Holds the fragment whose show* methods render each state; detach clears it, which is why the
     * request callbacks check for null.
     */
    private RecordingFragment callback;
    private LiveViewActions model;

    private SequenceTask dialog;
    // 0 = idle, 2 = recording, 10 = countdown running
    private int state = 0;
    /**
     * Baseline taken from the first timestamp frame after a reset; 0 means there is no baseline
     * yet.
     */
    private int count = 0;

    RecordingPresenter(RecordingFragment callback, LiveViewActions model) {
        this.callback = callback;
        this.model = model;

        // Must be paired with detach, otherwise the bus keeps delivering events to a presenter
        // whose fragment is gone.
        EventBusHelper.register2(this);
    }

    void detach() {
        EventBusHelper.unregister2(this);
        callback = null;
    }

    //Update view based on the model status
    void updateView() {

        // Shutter button
        if (model.isTimerEnabled())
            callback.showReady();
        else
            callback.showIdle();

        // Runs after showReady or showIdle, so when connected the shutter ends up disabled with
        // its icon restored whichever branch ran.
        if (model.isConnected())
            callback.resetRecordingView();

    }

    void onRecordTapped() {

        // Example with the timer on: the first tap moves 0 to 10 and starts the countdown, a tap
        // during it moves 10 to 0 and cancels it, and a tap in 2 stops recording.
        switch (getState()) {
            case 0:
                if (model.isTimerEnabled()) {
                    setState(10);
                    startDialog();
                } else {
                    // State becomes 2 before the request is sent, so a second tap during startup
                    // already routes to stop.
                    setState(2);
                    requestStart();
                }
                break;

            case 2:
                setState(0);
                requestStop();
                break;

            case 10:
                setState(0);
                cancelDialog();
                break;
        }
    }

    private void setState(int state) {
        this.state = state;
    }

    private int getState() {
        return this.state;
    }

    private void requestStart() {
        // retryProgress carries the start request; onResponse sets state 2 even if a stop tap
        // reset it in the meantime.
        model.retryProgress(new UpdateCallback() {
            @Override
            public void onStart() {
                if (callback != null)
                    callback.showRecordingStarting();
            }

            @Override
            public void onResponse(Object o) {
                setState(2);
                if (callback != null)
                    callback.showRecording();
            }
        });
    }

    private void requestStop() {
        // startProgress carries the stop request; onResponse returns to 0, marks the view busy and
        // redraws it so the quick view loads.
        model.startProgress(new UpdateCallback() {
            @Override
            public void onStart() {
                if (callback != null)
                    callback.showSaving();
            }

            @Override
            public void onResponse(Object o) {
                setState(0);
                if (callback == null)
                    return;
                callback.showRecordingStopped();
                updateView();
            }
        });
    }

    private void onSavingStarted() {
        callback.showSaving();
    }

    private void onRecordingStopped() {
        callback.showRecordingStopped();
    }

    private void startDialog() {
        final SoundPlayer soundPlayer = new SoundPlayer(callback.getContext());

        // SequenceTask gets the model's supported modes and the host Activity; the cast assumes
        // the fragment's context is an Activity.
        dialog = new SequenceTask(model.getSupportedModes(), ((Activity) callback.getContext()));
        dialog.setListener(new SequenceTask.SequenceListener() {
            @Override
            public void onStep(int i) {
                // countdown step
                EventMessage message = new EventMessage(8705);
                // Attaches the step value i as the message object; each step also plays a sound.
                message.setObj(i);
                EventBusHelper.post2(message);
                soundPlayer.playSound();
            }

            @Override
            public void onFinished() {
                EventBusHelper.post2(new EventMessage(8706));
                // State moves from 10 to 2 before the start request, so a tap during startup stops
                // recording instead of cancelling a countdown that has already ended.
                setState(2);
                requestStart();
            }
        });
        dialog.start();
    }

    private void cancelDialog() {
        // Requires dialog to be non-null. This holds because callers only get here in state 10,
        // which is set just before startDialog.
        EventBusHelper.post2(new EventMessage(8706));
        dialog.cancel();
        dialog = null;
    }

    public int getRecordIcon() {
        int volume = PlayerSettings.getInstance().getSelfTimer();
        return volume != 0 ? R.drawable.shooting_sh_red : R.drawable.shooting_sh_red;
    }

    public void openModel() {
        model.openGallery(callback.getActivity());
    }

    public void notifyStopRequest() {
        // The settings button only posts event 13571; this presenter opens settings when event
        // 13590 arrives.
        EventBusHelper.post2(new EventMessage(13571));
    }

    public void cancelIfPending() {
        // Only a running countdown is cancelled; the idle and recording states are left as they
        // are.
        if (state == 10) {
            state = 0;
            cancelDialog();
            updateView();
        }
    }

    public boolean cancelIfPendingAndUpdate() {
        // Returns true when something was undone: a recording stopped from 2 or a countdown
        // cancelled from 10.
        switch (getState()) {
            case 0: return false;
            case 2:
                setState(0);
                requestStop();
                return true;
            case 10:
                setState(0);
                cancelDialog();
                updateView();
                return true;
            default:
                return false;
        }
    }

    /**
     * MAIN thread mode delivers these events on the main thread, so the fragment's views can be
     * updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        int eventId = eventMessage.getWhat();
        switch (eventId) {
            case 13837:
                Frames.TimestampFrame frame = (Frames.TimestampFrame) eventMessage.getObj();
                // Divides the frame timestamp by 1024 twice, so 5,242,880 becomes 5; the result is
                // stored in AppSession and used below.
                int timestamp = (int) (Long.valueOf(frame.getTimestamp()) / 1024 / 1024);
                AppSession.getInstance().setCount(timestamp);
                if (count == 0)
                    count = timestamp;
                // The first frame after a reset sets the baseline: with count 5, a frame giving 3
                // yields remaining_space 2 and totalSpace 3.
                int remaining_space = count - timestamp;
                callback.updateStorage(remaining_space, timestamp);
                break;

            case 13827:
                // Clearing count makes the next timestamp frame set a new baseline.
                count = 0;
                if (state == 2)
                    onSavingStarted();
                break;

            case 13828:
                // Acts only while recording, so the event is ignored after a local stop request
                // has already set 0.
                if (state == 2) {
                    onRecordingStopped();
                    setState(0);
                    updateView();
                }
                break;

            case 13836:
                // Handled in every state: the paused view is shown, then the stopped view marks it
                // busy and updateView redraws it.
                setState(0);
                callback.showPaused();
                onRecordingStopped();
                updateView();
                break;

            case 13835:
                setState(0);
                // showFull reports code 3 before updateView redraws the idle or ready shutter.
                callback.showFull();
                updateView();
                break;

            case 13590:
                model.openSettings(callback.getActivity());
                break;

        }
    }
}
