/*
 * Hosts the shooting control panel. Clicks go to a ShootingPresenter, which picks the next state
 * and calls back the show*, startShooting and resetView methods to restyle the widgets inherited
 * from ControlPanelFragment. State changes are reported as int codes to the host context when it
 * implements ShootingCallback. The presenter exists from onViewCreated until onDetach, and the
 * public busy flag lets it force the idle and stopped look.
 */
package ui_Controller.UI_LiveView.shooting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_LiveView.LiveViewActionsFactory;
import ui_Controller.UI_LiveView.View.ControlPanelFragment;

public class ShootingFragment extends ControlPanelFragment {

    /**
     * ShootingPresenter.updateView reads this: when true, the shutter gets the idle icon and
     * showStopped disables the shutter and settings. It is separate from the inherited isBusy.
     */
    public boolean busy = false;

    private ShootingPresenter presenter;
    private ShootingCallback callback;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ShootingPresenter(this, LiveViewActionsFactory.getActions(getActivity()));
        presenter.updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a running countdown when the fragment pauses.
        presenter.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks ShootingCallback is only logged and callback stays null; showIdle
        // checks for that case.
        try {
            callback = (ShootingCallback) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // presenter is still null if the view was never created.
        if (presenter != null) presenter.detach();
        callback = null;
    }

    @Override
    public void onShutterClick() {
        presenter.onShutterPressed();
    }

    @Override
    public void onSettingClick() {
        presenter.notifyStopRequest();
    }

    @Override
    public void onGalleryClick() {
        presenter.refreshModel();
    }

    @Override
    public boolean interceptBack() {
        // True only when a countdown was cancelled.
        return presenter.cancelIfPending();
    }

    public void showIdle() {
        setShutterIcon(R.drawable.shooting_sh, R.drawable.shooting_sh_gray);
        setGalleryIcon(R.drawable.shooting_previewthumbnail);
        setSettingEnabled(true);
        showControls();
        if (callback != null) callback.onShootingStateChanged(0);
        // isBusy is set by showFinished, so the first idle or ready redraw after a shot loads the
        // quick view.
        if (isBusy) loadQuickView();
    }

    public void showReady() {
        setShutterIcon(presenter.getShutterIcon(), R.drawable.shooting_sh_gray);
        setGalleryIcon(R.drawable.shooting_previewthumbnail);
        setSettingEnabled(true);
        showControls();
        callback.onShootingStateChanged(0);
        if (isBusy) loadQuickView();
    }

    public void showStopped() {
        // Disables both the shutter and settings; updateView calls this whenever the model is not
        // ready or busy is set.
        setShutterEnabled(false);
        restoreShutterIcon();
        setSettingEnabled(false);
        setGalleryIcon(R.drawable.shooting_previewthumbnail);
    }

    public void startShooting() {
        // Reports code 1 and hides the controls while the saving state shows, until showFinished
        // or showFailed runs.
        callback.onShootingStateChanged(1);
        hideControls();
        setSavingState(true);
    }

    public void showFinished() {
        showControls();
        setSavingState(false);
        // requestStart's response calls this before updateView, so the showIdle or showReady that
        // follows sees isBusy.
        isBusy = true;
    }

    public void showFailed() {
        showControls();
        setSavingState(false);
        // The controls come back, but the shutter stays disabled with its icon restored.
        setShutterEnabled(false);
        restoreShutterIcon();
    }

    public void resetView() {
        setShutterEnabled(false);
        restoreShutterIcon();
    }
}
