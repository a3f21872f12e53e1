/*
 * Presenter that joins the ShootingMode model, event-bus messages and LiveViewActions to the
 * UI_LiveViewController screen. The constructor subscribes to both the model and the bus, and
 * release removes both subscriptions. Mode changes arrive through propertyChange and go to
 * handleShootingState, which shows the single or burst UI. When actions is ready, it also sends a
 * start request whose callbacks update the panel and whose type-1 byte frames are passed to the
 * view. Bus messages toggle the self-timer, store a value for initialize, report an ended session
 * and reset the model, and wakeup statuses become warnings on the view.
 */
package ui_Controller.UI_LiveView.presenter;

import app.protocol.Frames;

import android.os.Bundle;

import com.abilitycorp.SeaLife.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import GeneralFunction.Logger;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import ui_Controller.UI_LiveView.UI_LiveViewController;
import ui_Controller.UI_LiveView.Model.ShootingMode;
import ui_Controller.UI_LiveView.Model.UpdateCallback;
import ui_Controller.UI_LiveView.LiveViewActions;
import ui_Controller.state.PlayerSettings;

public class LiveViewPresenter implements PropertyChangeListener {

    private final  String logTag = getClass().getSimpleName();

    private UI_LiveViewController viewController = null;
    private final ShootingMode liveViewModel = ShootingMode.getInstance();
    private PlayerSettings settings = PlayerSettings.getInstance();
    private android.os.Bundle savedState = null;
    /**
     * Set by the first start and never cleared in this class, so every later start shows a message
     * and sets errorShown.
     */
    private boolean shootingStarted = false;
    public boolean errorShown = false;

    private LiveViewActions actions;

    /**
     * Registers straight away, and release undoes both registrations.
     */
    public LiveViewPresenter(UI_LiveViewController view, LiveViewActions actions) {
        this.viewController = view;
        liveViewModel.addListener(LiveViewPresenter.this);
        EventBusHelper.register2(this);
        this.actions = actions;
    }

    /** shows the wakeup status stored in the saved state, if it is flagged to be shown */
    public void checkWakeupStatus() {
        // With no state from setSavedState, nothing happens. A missing flag reads as false through
        // the Bundle default.
        if (this.savedState == null)
            return;
        if (!this.savedState.getBoolean("isShowWakeupWrongStatus")) return;
        handleWakeupStatus(this.savedState.getInt("wakeupStatus"));
    }

    public void setSavedState(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
    }

    /**
     * When actions is not ready, only the live view is shown. Otherwise the order is release, then
     * send the value stored by the 13137 event, then apply the current mode, then signal the
     * shutter release when connected.
     */
    public void initialize() {
        if (!actions.isReady()) {
            viewController.showLiveView();
            return;
        }

        actions.release();
        actions.sendValue(Frames.storedValue());
        handleShootingState(this.liveViewModel.getMode());

        if (actions.isConnected()) {
            viewController.onShutterReleased();
        }
    }

    /**
     * Handles the shooting states and updates the UI accordingly.
     *
     * @param shootingState The current shooting state represented by an integer value.
     */

    private void handleShootingState(int shootingState) {
        // Only modes 0 (single shot) and 1 (burst) are handled, and other values do nothing. When
        // actions is not ready, only the mode UI is shown. The burst path also clears the saving
        // state before starting. In both modes onStart sets panel state 0 and onResponse puts the
        // view in its saving state.
        switch (shootingState) {
            case 0:
            {
                if (actions.isReady()) {
                    viewController.showSingleShotMode();
                    // a repeated start shows a message and flags it
                    if (shootingStarted) {
                        viewController.showMessage(R.string.shooting_00_00);
                        errorShown = true;
                    } else {
                        shootingStarted = true;
                    }
                    actions.sendVideoStart(new UpdateCallback() {
                        @Override
                        public void onStart() {
                            viewController.setPanelState(0);
                        }

                        @Override
                        public void onResponse(Object object) {
                            viewController.setSavingState(true);
                            viewController.refreshControls();
                        }
                    }, shootingCallback);
                    return;
                }
                viewController.showSingleShotMode();
                return;
            }
            case 1:
            {
                if (actions.isReady()) {
                    viewController.setSavingState(false);
                    viewController.showBurstShotMode();
                    // a repeated start shows a message and flags it
                    if (shootingStarted) {
                        viewController.showMessage(R.string.shooting_00_01);
                        errorShown = true;
                    } else {
                        shootingStarted = true;
                    }
                    actions.sendVideoStart(new UpdateCallback() {
                        @Override
                        public void onStart() {
                            viewController.setPanelState(0);
                        }

                        @Override
                        public void onResponse(Object object) {
                            viewController.setSavingState(true);
                            viewController.refreshControls();
                        }
                    }, shootingCallback);
                    return;
                }
                viewController.showBurstShotMode();
                return;
            }
        }
    }

    public void reset() {
    }

    /**
     * One instance, created with the presenter, is passed to every sendVideoStart. Frames whose
     * type is not 1 are dropped.
     */
    private Frames.ByteFrameCallback shootingCallback = new Frames.ByteFrameCallback() {
        @Override
        public void onByteFrame(Frames.ByteFrameData response) {
            if (response.frameType == 1) {
                viewController.onShootingFrame(response);
            }
        }
    };

    public void release() {
        this.liveViewModel.removeListener(this);
        EventBusHelper.unregister2(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        Logger.log("LiveViewPresenter", "propertyChange evt.getNewValue():" + propertyChangeEvent.getNewValue(), 3);
        // Only the mode property is acted on. The new value must be an Integer for the unboxing
        // cast to work.
        switch (propertyChangeEvent.getPropertyName()) {
            case "ui_Controller.UI_LiveView.Model.LiveViewMode":
                // The new value is the mode itself (0 or 1), which handleShootingState
                // takes as it is.
                int newMode = (int)propertyChangeEvent.getNewValue();
                int modeResult = newMode;
                handleShootingState(modeResult);
                break;
        }
    }


    public void setLiveViewMode(int currentMode){

        // Only forwards the index to the shared model.
        this.liveViewModel.setModeByIndex(currentMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Each branch needs getObj to hold the type it casts to; otherwise a ClassCastException,
        // or a NullPointerException on null, is thrown.
        switch (event.getWhat()) {
            case 8705:
                int fn = (int) event.getObj();
                // The self-timer is shown before mapOrientation receives the event's integer.
                this.viewController.setSelfTimerVisible(true);
                this.viewController.mapOrientation(fn);
                return;
            case 8706:
                this.viewController.setSelfTimerVisible(false);
                break;
            case 13137:
                long currentVolume = (long) event.getObj();
                // Stored here and read back by initialize through Frames.storedValue().
                Frames.storeValue(currentVolume);
                break;
            case 12838:
                this.viewController.showLiveView();

                // Style 4 shows no message, 1, 5 and 8 each have their own message, and every
                // other style shows the general one.
                int style = (int) event.getObj();
                switch (style) {
                    case 1:
                        this.viewController.showMessage(R.string.message_01_07);
                        break;
                    case 4:
                        break;
                    case 5:
                        this.viewController.showMessage(R.string.message_01_08);
                        break;
                    case 8:
                        this.viewController.showMessage(R.string.message_01_06);
                        break;
                    default:
                        this.viewController.showMessage(R.string.message_01_01);
                        break;
                }
                // The model is reset only after the live view and the message are shown.
                liveViewModel.reset();
                break;
            case 12843:
                actions.onActivityPaused(this.viewController);
                break;
            case 13833:
                this.viewController.onShutterReleased();
                break;
            case 13834: {
                int batteryState;
                // The battery payload may be either frame type, and any other type fails the cast.
                // Every value currently returns without further action.
                if (event.getObj() instanceof Frames.DualValueResult) {
                    batteryState = ((Frames.DualValueResult) event.getObj()).getValue();
                } else {
                    batteryState = ((Frames.CountFrame) event.getObj()).getCount();
                }
                switch (batteryState) {
                    default:
                        return;
                }
            }
        }
    }

    /**
     * true if status is handled
     *
     */
    public boolean handleWakeupStatus(int wake) {
        // Statuses 17 to 20 and 23 show a warning and return true. 22 returns true without showing
        // anything, and 21 or any other value returns false. For example, 18 shows the
        // high-temperature warning and returns true.
        switch (wake) {
            case 17: {
                viewController.showBatteryCycleLow();
            }
            return true;
            case 18: {
                viewController.showBatteryTempHigh();
            }
            return true;
            case 19: {
                viewController.showBatteryTempLow();
            }
            return true;
            case 20: {
                viewController.showBatteryHardwareLow();
            }
            return true;
            case 21: {
                return false;
            }
            case 22: {
                return true;
            }
            case 23: {
                viewController.showFocusingError();
            }
            return true;
        }
        return false;
    }
}
