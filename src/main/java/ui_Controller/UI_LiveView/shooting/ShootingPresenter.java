/*
 * Runs the shooting panel as a state machine over state values 0, 1 and 2. A shutter press either
 * starts a RepeatingSequenceTask countdown or sends the shooting request at once, and a press
 * during the countdown cancels it. The request goes through LiveViewActions.stopProgress with an
 * UpdateCallback that moves to 2 on start and back to 0 on response before redrawing the fragment.
 * Event 13833 ends a shot in progress with the failed view, and the presenter must be detached to
 * leave the event bus.
 */
package ui_Controller.UI_LiveView.shooting;

import android.app.Activity;

import com.abilitycorp.SeaLife.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.sound.SoundPlayer;
import ui_Controller.UI_LiveView.LiveViewActions;
import ui_Controller.UI_LiveView.Model.RepeatingSequenceTask;
import ui_Controller.UI_LiveView.Model.UpdateCallback;
import ui_Controller.state.PlayerSettings;

public class ShootingPresenter {

    private ShootingFragment view;
    private LiveViewActions model;
    /**
     * Set by startDialog and cleared by cancelDialog; cancelDialog relies on it being set whenever
     * state is 1.
     */
    private RepeatingSequenceTask dialog;
    // 0 = idle, 1 = countdown running, 2 = shooting in progress
    private int state = 0;

    ShootingPresenter(ShootingFragment view, LiveViewActions model) {
        this.view = view;
        this.model = model;

        EventBusHelper.register2(this);
    }

    void detach() {
        EventBusHelper.unregister2(this);
        view = null;
    }


    //Update view based on the model status
    public void updateView() {

        // Shutter Button
        if (model.isTimerEnabled() && !view.busy)
            view.showReady();
        else
            view.showIdle();

        // Example: with the timer off, busy false and the model ready and connected, showIdle runs
        // and then resetView; with busy true, showIdle runs and then showStopped.
        if (model.isReady() && !view.busy) {
            if (model.isConnected())
                view.resetView();
        } else {
            view.showStopped();
        }
    }

    void onShutterPressed() {

        // State 2 has no case, so presses during a shot in progress are ignored.
        switch (state) {
            case 0:
                if (model.isTimerEnabled()) {
                    state = 1;
                    startDialog();
                } else {
                    // Without a timer, state stays 0 until the request's onStart sets it to 2.
                    requestStart();
                }

                break;

            case 1:
                state = 0;
                cancelDialog();
                break;
        }

    }

    private void requestStart() {
        // onStart sets state 2 and hides the controls; onResponse returns to 0 and, if the view is
        // still attached, shows the result and redraws.
        model.stopProgress(new UpdateCallback() {
            @Override
            public void onStart() {
                state = 2;
                view.startShooting();
            }

            @Override
            public void onResponse(Object o) {
                state = 0;
                if (view == null)
                    return;
                view.showFinished();
                updateView();
            }
        });
    }

    private void startDialog() {

        final SoundPlayer soundPlayer = new SoundPlayer(view.getContext());

        // The cast assumes the fragment's context is an Activity.
        dialog = new RepeatingSequenceTask(model.getSupportedModes(), ((Activity) view.getContext()));
        dialog.setListener(new RepeatingSequenceTask.RepeatingSequenceListener() {
            @Override
            public void onStep(int i) {
                // countdown step
                EventMessage message = new EventMessage(8705);
                message.setObj(i);
                EventBusHelper.post2(message);
                soundPlayer.playSound();
            }

            @Override
            public void onFinished() {
                // State is still 1 here and becomes 2 only when the request's onStart runs.
                EventBusHelper.post2(new EventMessage(8706));
                requestStart();
            }
        });
        dialog.start();
    }

    private void cancelDialog() {
        EventBusHelper.post2(new EventMessage(8706));
        // Callers get here only in state 1, after startDialog has set dialog.
        dialog.cancel();
        dialog = null;
    }

    public int getShutterIcon() {
        int volume = PlayerSettings.getInstance().getSelfTimer();
        return volume != 0 ? R.drawable.shooting_sh : R.drawable.shooting_sh;
    }

    public void onPause() {
        // Only a running countdown is cancelled on pause; a shot already in progress continues.
        if (state == 1) {
            state = 0;
            cancelDialog();
            updateView();
        }
    }

    public boolean cancelIfPending() {
        switch (state) {
            case 0: return false;
            case 1:
                // Returns true only for a cancelled countdown and false while idle or shooting.
                cancelDialog();
                updateView();
                state = 0;
                return true;
            default: return false;
        }
    }

    public void refreshModel() {
        model.openGallery(view.getActivity());
    }

    public void notifyStopRequest() {
        // Settings open only when event 13590 arrives, not as a direct result of this post.
        EventBusHelper.post2(new EventMessage(13571));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getWhat()) {
            case 13833:
                // In state 2 the shot is abandoned: updateView redraws, then showFailed brings
                // back the controls with the shutter disabled. In state 0 only the shutter is
                // reset, and state 1 ignores the event.
                if (state == 2) {
                    state = 0;
                    updateView();
                    view.showFailed();
                } else if (state == 0) {
                    view.resetView();
                }
                break;

            case 13590:
                model.openSettings(view.getActivity());
                break;
        }
    }
}
