/*
 * Runs the live-view screen. It lays out a MultiMediaPlayer for incoming frames, a shooting-mode
 * picker with an indicator dot, a swappable control-panel fragment and a self-timer label, then
 * hands the logic to a LiveViewPresenter built over the actions from LiveViewActionsFactory.
 * onCreate fixes the order: views first, then presenter creation, initialize, saved state from the
 * intent extras and the wakeup check. The public show, set and refresh methods update these views,
 * and the two fragment callbacks show or hide the picker and dot according to state. Back presses
 * go first to an optional BackInterceptor and otherwise need a second press within two seconds to
 * end the process.
 */
package ui_Controller.UI_LiveView;

import GeneralFunction.BaseActivity;
import GeneralFunction.media.ByteChunk;
import GeneralFunction.render.MultiMediaPlayer;
import GeneralFunction.display.DensityUtil;

import app.protocol.Frames;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_LiveView.Model.ShootingMode;
import ui_Controller.UI_LiveView.View.ControlPanelFragment;
import ui_Controller.UI_LiveView.recording.RecordingCallback;
import ui_Controller.UI_LiveView.recording.RecordingFragment;
import ui_Controller.UI_LiveView.shooting.ShootingCallback;
import ui_Controller.UI_LiveView.shooting.ShootingFragment;
import ui_Controller.UI_LiveView.presenter.LiveViewPresenter;
import ui_Controller.UI_LiveView.View.ShootingModePicker.PickerLayoutManager;
import ui_Controller.UI_LiveView.View.ShootingModePicker.ShootingModePicker;

public class UI_LiveViewController extends BaseActivity implements ShootingCallback, RecordingCallback {
    private LiveViewPresenter liveViewActions = null;
    private FrameLayout playerLayout;
    private MultiMediaPlayer multimediaPlayer = null;
    private ControlPanelFragment controlPanelFragment;
    private ShootingModePicker shootingModePicker = null;
    private ImageView shootingDot;
    private BackInterceptor backInterceptor;
    /**
     * Starts true so showMessage stays silent until the first onResume; onPause sets it back to
     * true.
     */
    private boolean paused = true;
    /**
     * Because this starts at 0, the first back press always counts as a first press, since the
     * elapsed time exceeds 2000 ms.
     */
    private long lastBackPressTime = 0;
    /**
     * A single toast, reused by showMessage and cancelled by cancelToast and by the player's ready
     * listener.
     */
    Toast toast = null;
    private TextView selfTimerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.setDensity(this);
        /////////////////////////////////////////////////////////////////////////////////////
        setContentView(R.layout.ui_live_view);

        /////////////////////////////////////////////////////////////////////////////////////
        initViews();
        shootingDot = (ImageView) findViewById(R.id.shootingModePickerDot);
        // The views are bound before the presenter is built and initialized, so view methods such
        // as showLiveView find non-null fields if they are called during that setup.
        liveViewActions = new LiveViewPresenter(this, LiveViewActionsFactory.getActions(this));
        liveViewActions.initialize();
        // getExtras returns null when the intent has no extras, and that null is passed on
        // unchanged.
        liveViewActions.setSavedState(getIntent().getExtras());
        liveViewActions.checkWakeupStatus();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch dismisses a shown error toast and clears the presenter's errorShown flag.
        if (liveViewActions.errorShown) {
            cancelToast();
            liveViewActions.errorShown = false;
        }
    }

    public void showBatteryCycleLow() {

    }

    public void showBatteryTempHigh() {

    }

    public void showBatteryTempLow() {

    }

    public void showBatteryHardwareLow() {

    }

    public void showFocusingError() {

    }

    public void setSelfTimerVisible(boolean visible) {
        if (visible) {
            selfTimerText.setVisibility(View.VISIBLE);
        } else {
            selfTimerText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the seconds as text; for example, 3 becomes "3".
     */
    public void mapOrientation(int seconds) {
        selfTimerText.setText("" + seconds);
    }

    @Override
    public void onShootingStateChanged(int position) {
        // State 0 shows the picker and dot, states 1 and 2 hide them, and any other value leaves
        // them as they are; onRecordingStateChanged maps states the same way.
        switch (position) {
            case 0:
                showShootingControls();
                break;
            case 1:
                hideShootingControls();
                break;
            case 2:
                hideShootingControls();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordingStateChanged(int position) {
        switch (position) {
            case 0:
                showShootingControls();
                break;
            case 1:
                hideShootingControls();
                break;
            case 2:
                hideShootingControls();
                break;
            default:
                break;
        }
    }

    /**
     * Makes the memory_full view visible and slides it down from translationY -100 px to 0.
     */
    public void onShutterReleased() {
        findViewById(R.id.memory_full).setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(findViewById(R.id.memory_full),
                "translationY", -100, 0)
                .start();
    }

    /**
     * Hides the memory_full view that onShutterReleased reveals; showLiveView calls this as its
     * last step.
     */
    public void handleLocationPermission() {
        findViewById(R.id.memory_full).setVisibility(View.INVISIBLE);
        ObjectAnimator.ofFloat(findViewById(R.id.memory_full),
                "translationY", -100, 0)
                .cancel();
    }

    public void setBackInterceptor(BackInterceptor interceptor) {
        this.backInterceptor = interceptor;
    }

    @Override
    public void onBackPressed() {
        // The interceptor gets the first chance at the press, and returning true consumes it
        // entirely.
        if (backInterceptor != null) {
            if (backInterceptor.interceptBack()) {
                return;
            }
        }

        // Example: a press at 10000 ms shows message_01_00 and records 10000. A press at 11500 ms
        // comes 1500 ms later, which is not over 2000, so the process is killed; a press at 12500
        // ms would instead show the message again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000){
            cancelToast();
            Toast.makeText(this, getResources().getString(R.string.message_01_00), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        }
    }

    /**
     * Lets another object claim back presses; it is set through setBackInterceptor, and null
     * restores the default handling.
     */
    public interface BackInterceptor {
        public boolean interceptBack();
    }

    private void showShootingControls() {
        shootingModePicker.setVisibility(View.VISIBLE);
        shootingDot.setVisibility(View.VISIBLE);
    }

    private void hideShootingControls() {
        shootingModePicker.setVisibility(View.INVISIBLE);
        shootingDot.setVisibility(View.INVISIBLE);
    }

    /**
     * Full opacity when enabled and half opacity otherwise; showLiveView dims the dot and
     * refreshControls restores it.
     */
    private void setDotAlpha(boolean enabled) {
        if (enabled) {
            shootingDot.setAlpha(1f);
        } else {
            shootingDot.setAlpha(0.5f);
        }
    }

    private void initViews() {
        playerLayout = (FrameLayout)findViewById(R.id.FL_LiveViewMultimediaPlayer);
        multimediaPlayer = new MultiMediaPlayer(playerLayout);
        // Once the player reports ready, any toast still showing is cancelled.
        multimediaPlayer.setReadyListener(new MultiMediaPlayer.OnReadyListener() {
            @Override
            public void onReady() {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });

        multimediaPlayer.setViewType(4);
        multimediaPlayer.setScaleMode(0);

        shootingModePicker = (ShootingModePicker) findViewById(R.id.shootingModePicker);
        // The padding on each side is 45% of the screen width, so a 1080 px screen gets 486 px per
        // side, leaving 108 px between them.
        int padding = (int) (0.45f * getResources().getDisplayMetrics().widthPixels);
        shootingModePicker.setPadding(padding, 0, padding, 0);
        // Finishing a scroll disables the shutter, and the focused item's position goes to the
        // presenter as the new live-view mode.
        shootingModePicker.setUpPicker(this, this, ShootingMode.getInstance().getAvailableModes(), new PickerLayoutManager.ScrollListener() {
            @Override
            public void onScrollDone() {
                if (controlPanelFragment != null) {
                    controlPanelFragment.setShutterEnabled(false);
                }
            }

            @Override
            public void onItemFocused(int pos) {
                liveViewActions.setLiveViewMode(pos);
            }
        });
        selfTimerText = (TextView) findViewById(R.id.TV_selfTimer);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown runs.
        liveViewActions.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelToast();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public void showLiveView() {
        //Show connection guide page
        final ConstraintLayout gpsDialog = (ConstraintLayout) findViewById(R.id.CL_ConnectionGuide);
        // Tapping the connection guide overlay asks the presenter to reset.
        gpsDialog.setVisibility(View.VISIBLE);
        gpsDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveViewActions.reset();
            }
        });
        // Forces position 0 with the single-shot panel, locks the picker, dims the dot and hides
        // the player; setPanelState and refreshControls undo the last two.
        shootingModePicker.selectPosition(0);
        showSingleShotMode();
        shootingModePicker.lockSelection();
        setDotAlpha(false);
        playerLayout.setVisibility(View.INVISIBLE);
        handleLocationPermission();
    }

    /**
     * Swaps in the shooting panel. commitAllowingStateLoss lets this run after state is saved; the
     * panel replaced is not kept on a back stack, so it leaves the bus.
     */
    public void showSingleShotMode() {
        controlPanelFragment = new ShootingFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.control_panel_container, controlPanelFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Swaps in the recording panel, with the same commit behaviour as showSingleShotMode.
     */
    public void showBurstShotMode() {
        controlPanelFragment = new RecordingFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.control_panel_container, controlPanelFragment)
                .commitAllowingStateLoss();
    }

    public void onShootingFrame(Frames.ByteFrameData frame) {
        ByteChunk byteChunk = new ByteChunk(frame.data);
        // Each frame is wrapped in a new ByteChunk and passed to the player with that frame's own
        // width and height.
        multimediaPlayer.setRawVideoSource(byteChunk, frame.frameWidth, frame.frameHeight, 0x1e, 0, null, null);
    }

    public void setSavingState(boolean enabled) {
        // Does nothing until one of the show methods has swapped in a control panel.
        if (controlPanelFragment != null) {
            controlPanelFragment.setShutterEnabled(enabled);
        }
    }

    /**
     * Sets the player's visibility (0 = View.VISIBLE) when a preview request starts; showLiveView
     * hides it.
     */
    public void setPanelState(int visibility) {
        playerLayout.setVisibility(visibility);
    }

    /**
     * Undims the picker dot once the preview reply has arrived.
     */
    public void refreshControls() {
        setDotAlpha(true);
    }

    @SuppressLint("ShowToast")
    public void showMessage(int resID) {
        // Messages that arrive while paused are dropped, not queued.
        if (paused) {
            return;
        }
        Toast toast;
        // The toast is created once with empty text; later calls only change its text and
        // position.
        if (this.toast == null) {
            this.toast = Toast.makeText(UI_LiveViewController.this, "", Toast.LENGTH_SHORT);
        }
        toast = this.toast;
        // The toast sits above the bottom edge by the picker's height plus 10 px; for example, a
        // 200 px picker gives a 210 px offset.
        float y = shootingModePicker.getHeight();
        toast.setText(resID);
        toast.setGravity(Gravity.BOTTOM, 0, (int) y + 10);
        toast.show();
    }

    public void cancelToast() {
        // errorShown is cleared only when a toast exists; with no toast the flag is left as it is.
        if (toast != null) {
            toast.cancel();
            if (liveViewActions.errorShown) {
                liveViewActions.errorShown = false;
            }
        }
    }
}
