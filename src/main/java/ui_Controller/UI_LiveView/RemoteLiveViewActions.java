/*
 * Implements LiveViewActions against the connected device. Progress, retry and video calls each
 * put a request frame, the response message id to wait for and the caller's UpdateCallback into a
 * new ModeUpdateTask, then execute it. Readiness and connection state come from the
 * AbilityInterface singleton, timer and modes come from PlayerSettings, and gallery, settings and
 * pause are posted as BundleMessages on the event bus. The constructor registers the instance on
 * the bus.
 */
package ui_Controller.UI_LiveView;

import GeneralFunction.BaseActivity;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.bundle.BundleMessage;
import GeneralFunction.event.command.mode.video.VideoCommand;

import app.AbilityInterface;
import app.protocol.Frames;

import android.app.Activity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui_Controller.UI_LiveView.Model.ModeUpdateTask;
import ui_Controller.UI_LiveView.Model.UpdateCallback;
import ui_Controller.state.PlayerSettings;
import ui_Controller.storage.StoragePaths;

public class RemoteLiveViewActions implements LiveViewActions {

    public RemoteLiveViewActions() {
        EventBusHelper.register2(this);
    }

    @Override
    public void retryProgress(UpdateCallback callback) {
        // Retry sends a FlagMessage naming QuickView.jpg in StoragePaths.quickViewDir and waits
        // for reply 13830; stopProgress targets the same file with a DownloadRequest and reply
        // 13826.
        Frames.FlagMessage requestFrame = new Frames.FlagMessage(true, 3, StoragePaths.quickViewDir, "QuickView.jpg");
        new ModeUpdateTask.Builder()
                .setRequest(requestFrame)
                .setResponseMessageId(13830)
                .setCallback(callback).build()
                .execute();
    }

    @Override
    public void startProgress(UpdateCallback callback) {
        // A plain SyncRequest with no arguments, answered by message 13828.
        Frames.SyncRequest requestFrame = new Frames.SyncRequest();
        new ModeUpdateTask.Builder()
                .setRequest(requestFrame)
                .setResponseMessageId(13828)
                .setCallback(callback).build()
                .execute();
    }

    @Override
    public boolean isReady() {
        return AbilityInterface.getInstance().isWifiOrWfdConnected();
    }

    @Override
    public void stopProgress(UpdateCallback callback) {
        Frames.DownloadRequest requestFrame = new Frames.DownloadRequest(true, 3, StoragePaths.quickViewDir, "QuickView.jpg");
        new ModeUpdateTask.Builder()
                .setRequest(requestFrame)
                .setResponseMessageId(13826)
                .setCallback(callback).build()
                .execute();
    }

    @Override
    public boolean isTimerEnabled() {
        // The timer counts as enabled whenever the self-timer setting is not 0.
        return PlayerSettings.getInstance().getSelfTimer() != 0;
    }

    @Override
    public ArrayList<Integer> getSupportedModes() {
        ArrayList<Integer> modes = new ArrayList<>();
        // The self-timer setting selects the modes: 0→[0], 1→[3], 2→[10], 3→[10,3], anything else→[0].
        int time = PlayerSettings.getInstance().getSelfTimer();
        switch (time) {
            case 0:
                modes.add(0);
                break;
            case 1:
                modes.add(3);
                break;
            case 2:
                modes.add(10);
                break;
            case 3:
                modes.add(10);
                modes.add(3);
                break;
            default:
                modes.add(0);
                break;
        }
        return modes;
    }

    @Override
    public void sendVideoStart(UpdateCallback callback, Frames.ByteFrameCallback frameCallback) {
        // Start and stop differ only in the second and third VideoCommand arguments: (1, 0) for
        // start and (0, 1) for stop. Both pass frameCallback and wait for the same reply id 13330,
        // so the reply id alone does not tell which command was answered.
        VideoCommand requestFrame = new VideoCommand(1, 1, 0, frameCallback);
        new ModeUpdateTask.Builder()
                .setRequest(requestFrame)
                .setCallback(callback)
                .setResponseMessageId(13330).build()
                .execute();
    }

    @Override
    public void sendVideoStop(UpdateCallback callback, Frames.ByteFrameCallback frameCallback) {
        VideoCommand requestFrame = new VideoCommand(1, 0, 1, frameCallback);
        new ModeUpdateTask.Builder()
                .setRequest(requestFrame)
                .setCallback(callback)
                .setResponseMessageId(13330).build()
                .execute();
    }

    @Override
    public void openGallery(Activity activity) {
        // The cast requires a BaseActivity, and any other Activity throws ClassCastException.
        // Gallery, settings and pause post codes 12288, 16384 and 28672 respectively, each with a
        // null payload.
        EventBusHelper.post2(new BundleMessage((BaseActivity)activity, 12288, null));
    }

    @Override
    public void openSettings(Activity activity) {
        EventBusHelper.post2(new BundleMessage((BaseActivity)activity, 16384, null));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EventBusHelper.post2(new BundleMessage((BaseActivity)activity, 28672, null));
    }

    @Override
    public boolean isConnected() {
        // Memory state 1 (camera memory full) locks the shutter.
        return AbilityInterface.getInstance().getDeviceInfo().getMemoryState() == 1;
    }

    @Override
    public void release() {
        // Sends a DualValueRequest straight through dispatchRequest rather than through a
        // ModeUpdateTask, so no callback or reply id is attached.
        AbilityInterface.getInstance().dispatchRequest(new Frames.DualValueRequest());
    }

    @Override
    public void sendValue(long value) {
        // The long is boxed to a Long and stored as the message object, and message code 13070
        // carries it to any subscriber.
        EventMessage msg = new EventMessage(13070);
        msg.setObj(value);
        EventBusHelper.post2(msg);
    }

    /**
     * Subscribed on the main thread, but it ignores every message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {

    }
}
