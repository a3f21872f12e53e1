/*
 * Implements LiveViewActions locally without sending anything: every progress, retry and video
 * request calls onStart at once and onResponse(null) on the UI thread 3000 ms later. Readiness is
 * a flag that an event bus message with code 12838 turns off, and nothing here turns it back on.
 * The mode list is fixed at one entry, and gallery and settings open through direct intents. The
 * instance registers on the event bus in its constructor.
 */
package ui_Controller.UI_LiveView;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import app.protocol.Frames;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;
import ui_Controller.UI_LiveView.Model.UpdateCallback;
import ui_Controller.UI_Setting.UI_SettingsController;

public class MainLiveViewActions implements LiveViewActions {
    /**
     * Starts true; only the bus handler changes it, and only to false.
     */
    private boolean enabled = true;
    private boolean connected = false;
    private Activity activity;

    public MainLiveViewActions(Activity activity) {
        this.activity = activity;
        EventBusHelper.register2(this);
    }

    @Override
    public void release() {

    }

    /**
     * Runs on the main thread because of the ThreadMode; every other message code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg.getWhat() == 12838) {
            enabled = false;
        }
    }

    private void runDelayed(final UpdateCallback callback) {
        runAfterDelay(callback, 3000);
    }

    /**
     * onStart runs synchronously on the caller's thread. Each call creates a new Timer whose
     * thread posts onResponse through the activity captured in the constructor, not the one passed
     * to openGallery or openSettings.
     */
    private void runAfterDelay(final UpdateCallback callback, int delay) {
        callback.onStart();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response is always null here, so callbacks must accept a null
                        // result.
                        callback.onResponse(null);
                    }
                });
            }
        }, delay);
    }

    @Override
    public boolean isReady() {
        return enabled;
    }

    @Override
    public void startProgress(UpdateCallback callback) {
        runDelayed(callback);
    }

    @Override
    public void sendVideoStart(UpdateCallback callback, Frames.ByteFrameCallback frameCallback) {
        runDelayed(callback);
    }

    @Override
    public ArrayList<Integer> getSupportedModes() {
        ArrayList<Integer> modes = new ArrayList<>();
        // Always a single mode, 5, whatever the settings say.
        modes.add(5);
        return modes;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void stopProgress(UpdateCallback callback) {
        runDelayed(callback);
    }

    @Override
    public void sendVideoStop(UpdateCallback callback, Frames.ByteFrameCallback frameCallback) {
        runDelayed(callback);
    }

    @Override
    public void openGallery(Activity activity) {
        Intent intent = new Intent(activity, UI_PhoneGalleryController.class);
        activity.startActivity(intent);
    }

    @Override
    public void openSettings(Activity activity) {
        Intent intent = new Intent(activity, UI_SettingsController.class);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public boolean isTimerEnabled() {
        return false;
    }

    @Override
    public void retryProgress(UpdateCallback callback) {
        runDelayed(callback);
    }

    @Override
    public void sendValue(long value) {

    }
}
