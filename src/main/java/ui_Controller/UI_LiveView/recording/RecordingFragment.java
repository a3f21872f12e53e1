/*
 * Hosts the recording control panel. Button clicks go to a RecordingPresenter, which picks the
 * next state and calls back the show* methods to restyle the shutter, gallery, settings and
 * storage widgets inherited from ControlPanelFragment. Each visible state change is also passed to
 * the host context as an int code through RecordingCallback. The presenter is built in
 * onViewCreated and detached in onDetach, so clicks and presenter calls are expected between those
 * two.
 */
package ui_Controller.UI_LiveView.recording;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_LiveView.LiveViewActionsFactory;
import ui_Controller.UI_LiveView.View.ControlPanelFragment;

public class RecordingFragment extends ControlPanelFragment {

    private RecordingPresenter presenter;
    private RecordingCallback callback;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter registers itself on the event bus in its constructor, so it is created
        // once the view exists and is released through detach in onDetach.
        presenter = new RecordingPresenter(this, LiveViewActionsFactory.getActions(getActivity()));
        presenter.updateView();
    }

    @Override
    public void onShutterClick() {
        presenter.onRecordTapped();
    }

    @Override
    public void onGalleryClick() {
        presenter.openModel();
    }

    @Override
    public void onSettingClick() {
        presenter.notifyStopRequest();
    }

    @Override
    public boolean interceptBack() {
        // True when a countdown was cancelled or a running recording was asked to stop, false when
        // idle.
        return presenter.cancelIfPendingAndUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels a running countdown, so its finish cannot start recording in the
        // background; an active recording is not stopped here.
        presenter.cancelIfPending();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RecordingCallback; a failed cast is rethrown with the context's
        // description, so attaching fails at once.
        try {
            callback = (RecordingCallback) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + "does not implement RecordingCallback interface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter leaves the event bus before callback is cleared, because event handlers
        // reach the show* methods, which use callback without a null check.
        presenter.detach();
        callback = null;
    }


    public void showIdle() {
        showControls();
        setGalleryIcon(R.drawable.shooting_previewthumbnail);
        setShutterIcon(R.drawable.shooting_sh_red, R.drawable.shooting_sh_red_gray);
        setSettingEnabled(true);
        callback.onRecordingStateChanged(0);
        // isBusy is set by showRecordingStopped, so the first idle or ready redraw after a stop
        // loads the quick view.
        if (isBusy) loadQuickView();
    }

    public void showReady() {
        showControls();
        setGalleryIcon(R.drawable.shooting_previewthumbnail);

        // The shutter icon comes from the presenter's self-timer lookup rather than the fixed icon
        // used by showIdle.
        setShutterIcon(presenter.getRecordIcon(), R.drawable.shooting_sh_red_gray);

        setSettingEnabled(true);
        callback.onRecordingStateChanged(0);
        if (isBusy) loadQuickView();
    }

    public void showRecordingStarting() {
        hideControls();
        showRecordingTime();
        // Placeholder text until the first updateStorage call from the presenter replaces it.
        showEmptyStorage();
        showRemainSpace();
        setShutterIcon(R.drawable.shooting_sh_red_stop, R.drawable.shooting_sh_red_gray);
        // The shutter stays disabled until the start request answers and showRecording enables it
        // again.
        setShutterEnabled(false);
        callback.onRecordingStateChanged(1);
    }

    public void showRecording() {
        startRecordingTimer();
        setShutterEnabled(true);
        setSettingEnabled(true);
    }

    public void showSaving() {
        hideRecordingTime();
        stopRecordingTimer();
        setSavingRedState(true);
        hideRemainSpace();
    }


    public void updateStorage(int remaining_space, int totalSpace) {
        // Joins the two formatted values with " / "; remaining_space 2 and totalSpace 3 give
        // formatSpace(2) + " / " + formatSpace(3).
        setRemainSpaceText(formatSpace(remaining_space) + " / " + formatSpace(totalSpace));
    }

    public void showEmptyStorage() {
        setRemainSpaceText("0 MB / 0 GB");
    }

    public void showRecordingStopped() {
        setSavingRedState(false);
        isBusy = true;
    }

    public void resetRecordingView() {
        setShutterEnabled(false);
        restoreShutterIcon();
    }

    public void showPaused() {
        hideRecordingTime();
        stopRecordingTimer();
        // Unlike showFull, a pause leaves the shutter disabled and reports no state code; the
        // presenter follows this with showRecordingStopped and updateView.
        setShutterEnabled(false);
    }

    public void showFull() {
        hideRecordingTime();
        stopRecordingTimer();
        setShutterEnabled(true);
        setSettingEnabled(true);
        // Reports code 3, whereas idle and ready report 0 and starting reports 1.
        callback.onRecordingStateChanged(3);
    }
}
