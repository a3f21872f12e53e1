/*
 * Shows the camera-connecting screen and drives it from bus events. onCreate binds the views, adds
 * a control-panel fragment marked busy, sets up a mode picker whose selection is locked, and only
 * then posts an event. Incoming main-thread events either open firmware update, send a start
 * command, or reveal the connection guide. The back key does nothing, so the user can only leave
 * through what the events trigger.
 */
package ui_Controller.UI_CameraConnecting;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.bundle.BundleMessage;
import GeneralFunction.BaseActivity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.abilitycorp.SeaLife.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui_Controller.UI_LiveView.View.ShootingModePicker.PickerLayoutManager;
import ui_Controller.UI_LiveView.View.ShootingModePicker.ShootingModePicker;
import ui_Controller.UI_LiveView.shooting.ShootingFragment;
import ui_Controller.UI_LiveView.Model.ShootingMode;

public class UI_CameraConnecting extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_connecting_layout);
        initViews();
        // Posted only after initViews, so the control panel and picker already exist when replies
        // arrive.
        EventBusHelper.post2(new EventMessage(12840));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // BaseActivity sees every event first; this switch only adds this screen's reactions.
        super.onEventMainThread(event);
        switch (event.getWhat()) {
            case 12842:
                openFirmwareUpdate(false);
                break;

            // Both codes lead to the same start command.
            case 12844:
            case 12858:
                sendStartCommand();
                break;

            // Within this class the guide is only ever made visible, never hidden again.
            case 12857:
                setConnectionGuideVisible(true);
                break;
        }
    }

    private void sendStartCommand() {
        // Sends code 8192 with this activity as context and no Bundle payload.
        EventBusHelper.post2(new BundleMessage(this, 8192, null));
    }

    private void initViews() {
        // An empty click listener makes the layout clickable, so it takes the taps that would
        // otherwise reach the views beneath it.
        findViewById(R.id.protect_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.shootingModePickerDot).setAlpha(0.5f);
        showControlPanel();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The same padding goes on both sides, leaving 10% of the width for content: on a 1080 px
        // screen each side gets 486 px and the middle 108 px.
        float width = displayMetrics.widthPixels * 0.45f;

        findViewById(R.id.shootingModePicker).setPadding((int) width, 0, (int) width, 0);
        ((ShootingModePicker) findViewById(R.id.shootingModePicker)).setUpPicker(this, this, ShootingMode.getInstance().getAvailableModes(), new PickerLayoutManager.ScrollListener() {
            @Override
            public void onItemFocused(int position) {

            }

            @Override
            public void onScrollDone() {

            }
        });
        ((ShootingModePicker) findViewById(R.id.shootingModePicker)).lockSelection();
    }

    public void setConnectionGuideVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.CL_ConnectionGuide).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.CL_ConnectionGuide).setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Each call creates a new busy ShootingFragment that replaces whatever the container holds.
     * commitAllowingStateLoss lets the commit run even after state was saved. The back-stack entry
     * is never popped by the back key, because onBackPressed is overridden.
     */
    public void showControlPanel() {
        ShootingFragment shootingFragment = new ShootingFragment();
        shootingFragment.busy = true;
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.control_panel_container, shootingFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss();
    }

    /**
     * super is not called, so the activity neither finishes nor pops the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        // The back key is ignored on this screen
    }
}
