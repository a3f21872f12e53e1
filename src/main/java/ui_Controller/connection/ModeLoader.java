/*
 * Switches screens and camera modes in response to UI events, and reports confirmed camera mode
 * changes. putEvent either starts a new activity and records its request code as the sort key, or
 * stores a VideoCommand and sends the matching mode request, setting modeBusy. putRemoteResponse
 * clears modeBusy and checks the reply against the stored command's mode. On some mismatches it
 * resends the command. On acceptance it passes the reply id to ListOptions.setSortOrder and a
 * translated code to the listener. Both a stored VideoCommand and a listener are needed before a
 * mode reply arrives.
 */
package ui_Controller.connection;

import GeneralFunction.BaseActivity;
import GeneralFunction.Logger;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.bundle.BundleMessage;
import GeneralFunction.event.command.mode.video.VideoCommand;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import app.AbilityInterface;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageIds.Request;
import app.protocol.Frames.FileListRequest;
import app.protocol.Frames.ByteFrameCallback;
import app.protocol.Frames.CallbackListRequest;
import app.protocol.Frames.ModeListRequest;
import app.protocol.Frames.ListInfoRequest;
import app.protocol.Frames.ListRequestNum;
import ui_Controller.UI_CameraConnecting.UI_CameraConnecting;
import ui_Controller.UI_CameraSSID.UI_CameraSSIDController;
import ui_Controller.UI_CameraSSID.UI_CameraSSIDDone;
import ui_Controller.UI_FwUpdate.UI_FwUpdateActivity;
import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;
import ui_Controller.UI_Gallery.UI_SingleGallery.UI_SingleGalleryController;
import ui_Controller.UI_LiveView.UI_LiveViewController;
import ui_Controller.UI_Setting.UI_SettingsController;

/**
 * Switches activities and camera modes on request and reports
 * finished camera mode changes to its listener.
 */

public class ModeLoader implements Loader {
    /**
     * Logs under the tag ModeControlLoader and passes type through unchanged.
     */
    private void log(String msg, int type) {
        Logger.log("ModeControlLoader", msg, type);
    }

    private static class CallbackHolder {
        protected Callback callback;
    }

    public void setCallback(Callback callback) {
        getHolder().callback = callback;
    }


    /**
     * notify stays -1 for any id outside the listed group, and also when handleRemoteCallback
     * rejects or resends, so nothing is stored or reported. Example: reply 8465 with stored mode 1
     * yields 8465, which is saved through setSortOrder and reported as 13330.
     */
    public void putRemoteResponse(Message2 msg) {
        int notify = -1;
        switch (msg.getMessageId()) {
        case 8464:
        case 8465:
        case 8466:
        case 8467:
        case 8468:
        case 8469:
        case 8471:
            notify = handleRemoteCallback(msg);
               break;
        }
       if (notify != -1) {
            ui_Controller.state.ListOptions.setSortOrder(notify);
            notifyMode(notify);
       }
    }


    /**
     * Every mode request goes out through the AbilityInterface singleton.
     */
    private void sendCommand(Request cmd) {
        AbilityInterface.getInstance().dispatchRequest(cmd);
    }

    public void putEvent(EventMessage msg) {
        log("putEvent:" + msg.getWhat(), 2);
        switch (msg.getWhat()) {
            case 4353:
                final BundleMessage b = (BundleMessage) msg;
                // changeActivity returns 0 when the screen switches, so the sort key is then set
                // to the request code.
                if (changeActivity(b.context, b.requestCode, b.extras) == 0) {
                    ui_Controller.state.ListOptions.setSortKey(b.requestCode);
                }

                break;
            case 13313:
                // The field is overwritten even when the request is then refused as busy, so a
                // later resend uses the newest command. changeCameraMode returns 0 for any mode
                // while not busy, including modes with no case such as 3, so modeBusy is set then
                // too.
                modeRequest = (VideoCommand) msg;
                if (changeCameraMode(modeRequest.mode, modeRequest.startFrame, modeRequest.endFrame, modeRequest.action) == 0) {
                    modeBusy = true;
                }

                break;
        }
    }

    /**
     * Maps a screen code to an activity class. For example, 4096 and 8192 both open
     * UI_LiveViewController, and 28672 opens UI_CameraConnecting.
     */
    private int changeActivity(BaseActivity context, int code, Bundle bundle) {
        Class<?> target;
        log("changeMode:" + code, 2);
        switch (code) {
            case 4096:
            case 8192:
                target = UI_LiveViewController.class;
                break;
            case 12288:
                target = UI_PhoneGalleryController.class;
                break;
            case 12544:
                target = UI_SingleGalleryController.class;
                break;
            case 16384:
                target = UI_SettingsController.class;
                break;
            case 17664:
                target = UI_CameraSSIDController.class;
                break;
            case 17744:
                target = UI_CameraSSIDDone.class;
                break;
            case 24576:
                target = UI_FwUpdateActivity.class;
                break;
            case 28672:
                target = UI_CameraConnecting.class;
                break;
            default:
                target = null;
                break;
        }
        // An unknown code leaves the target null and nothing is switched. Otherwise the current
        // activity is finished after startActivity.
        if (target == null) return -1;
        // Extras are copied into the intent only when a bundle is given.
        Intent intent = new Intent(context, target);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
        context.finish();
        return 0;

    }

    /**
     * True from an accepted mode request until the next reply in the mode group arrives. While it
     * is true, every new request is refused with -1.
     */
    private boolean modeBusy = false;
    private VideoCommand modeRequest;

    /**
     * Returns -1 only when busy. Any other call returns 0 after sending one request, or none for a
     * mode without a case.
     */
    private int changeCameraMode(int cameraMode, int startFrame, int endFrame, ByteFrameCallback action) {
        log("changeCameraMode:" + cameraMode + "," + modeBusy, 2);
        if (modeBusy) return -1;

        switch (cameraMode) {
            case 0:
                requestIdle();
                break;
            case 1:
                requestPreview(startFrame, endFrame, action);
                break;
            case 2:
                requestVideoPreview(endFrame, action);
                break;
            case 4:
                requestBroadcast(action);
                break;
            case 5:
                requestCameraBroadcast();
                break;
        }
        return 0;
    }

    /**
     * Resends the stored command. handleRemoteCallback has already cleared modeBusy, so the resend
     * is not refused.
     */
    private void retryModeRequest() {
        changeCameraMode(modeRequest.mode, modeRequest.startFrame, modeRequest.endFrame, modeRequest.action);
    }

    private void requestIdle() {
        log("IdleModeRequest:", 2);
        sendCommand(new ListInfoRequest());
    }

    /**
     * skip and session carry startFrame and endFrame from the command into the
     * CallbackListRequest.
     */
    private void requestPreview(int skip, int session, @NonNull ByteFrameCallback action) {
        log("PreviewModeRequest:", 2);
        sendCommand(new CallbackListRequest(skip, session, action));
    }

    /**
     * Only endFrame is passed on, as data; startFrame is dropped for this mode.
     */
    private void requestVideoPreview(int data, @NonNull ByteFrameCallback action) {
        log("VideoPreviewModeRequest:", 2);
        sendCommand(new ListRequestNum(data, action));
    }


    private void requestBroadcast(@NonNull ByteFrameCallback action) {
        log("BroadcastModeRequest:", 2);
        sendCommand(new FileListRequest(action));
    }

    private void requestCameraBroadcast() {
        log("CameraBroadcastModeRequest:", 2);
        sendCommand(new ModeListRequest());
    }


    /**
     * Clears modeBusy first, so any reply in the group frees the loader for the next request. For
     * 8464, 8465 and 8466 a mode mismatch resends the stored command and returns -1. For 8467,
     * 8468 and 8471 a mismatch only returns -1. 8469 reaches the default and is accepted whatever
     * the stored mode is.
     */
    private int handleRemoteCallback(Message2 msg) {
        int result = -1;
        final int messageId = msg.getMessageId();
        modeBusy = false;
        log("handleRemoteCallback:" + messageId, 2);
        switch (msg.getMessageId()) {
            case 8464:
                if (modeRequest.mode != 0) {
                    retryModeRequest();
                    return -1;
                }
                result = messageId;
                break;
            case 8465:
                if (modeRequest.mode != 1) {
                    retryModeRequest();
                    return -1;
                } else {
                    result = messageId;
                }
                break;
            case 8466:
                if (modeRequest.mode != 2) {
                    retryModeRequest();
                    return -1;
                }
                result = messageId;
                break;
            case 8467:
                if (modeRequest.mode != 3) return -1;
                result = messageId;
                break;
            case 8468:
                if (modeRequest.mode != 4) return -1;
                result = messageId;
                break;
            case 8471:
                if (modeRequest.mode != 5) return -1;
                result = messageId;
                break;
            default:
                result = messageId;
                break;
        }
        return result;
    }

    /**
     * Translates accepted reply ids into event codes. Both 8464 and 8469 become 13329, and any id
     * without a case is passed through unchanged.
     */
    private void notifyMode(final int mode) {
        int x = mode;
        switch (mode) {
            case 8464:
            case 8469:
                x = 13329;
                break;
            case 8465:
                x = 13330;
                break;
            case 8466:
                x = 13331;
                break;
            case 8467:
                x = 13332;
                break;
            case 8468:
                x = 13333;
                break;
            case 8471:
                x = 13334;
                break;
        }
        listener.onModeChanged(x);
    }

    /**
     * Receives the translated mode code after a reply is accepted.
     */
    public interface ModeEventListener {
        void onModeChanged(int what);
    }

    /**
     * Must be set before any mode reply is accepted, since notifyMode calls it directly.
     */
    private ModeEventListener listener = null;

    public void setListener(ModeEventListener listener) {
        this.listener = listener;
    }

    private CallbackHolder holder = null;

    /**
     * Created on first use; the same holder is reused afterwards.
     */
    private CallbackHolder getHolder() {
        if (null != holder) {
            return holder;
        }
        holder = new CallbackHolder();
        return holder;
    }
}
