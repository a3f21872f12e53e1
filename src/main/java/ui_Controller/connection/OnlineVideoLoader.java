/*
 * Drives online video playback on the camera and relays the camera's replies. putEvent stores each
 * handled VideoTask, dispatches the request that matches its code, and records in busy whether the
 * dispatch succeeded. putRemoteResponse routes replies 8528 to 8533 through handleRemoteCallback.
 * That method maps each reply to an event code, but for 8529 and 8530 while not busy it resends
 * the stored task instead. Results reach the listener, which must be set before any reply arrives.
 */
package ui_Controller.connection;

import GeneralFunction.Logger;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.video.VideoTask;

import app.AbilityInterface;
import app.protocol.MessageIds.Message2;
import app.protocol.Frames.StateRequest;
import app.protocol.Frames.FrameCallback;
import app.protocol.Frames.FirmwareRequest;
import app.protocol.Frames.UrlFrame;

/**
 * Sends online video requests to the camera and reports
 * the camera's stream responses to its listener.
 */

public class OnlineVideoLoader implements Loader {
    /**
     * Logs under the tag OnlineVideoLoader and passes type through unchanged.
     */
    private void log(String msg, int type) {
        Logger.log("OnlineVideoLoader", msg, type);
    }

    private static class CallbackHolder {
        protected Callback callback;
    }

    public void setCallback(Callback callback) {
        getHolder().callback = callback;
    }


    /**
     * Replies outside 8528 to 8533 are ignored here.
     */
    public void putRemoteResponse(Message2 msg) {
        switch (msg.getMessageId()) {
            case 8528:
            case 8529:
            case 8530:
            case 8531:
            case 8532:
            case 8533:
                handleRemoteCallback(msg);
                break;
        }

    }


    /**
     * All three codes take the same path; the stored task's own code later picks the request in
     * dispatchOnlineControl. busy holds the dispatch result, so a failed send leaves it false.
     */
    public void putEvent(EventMessage msg) {
        log("putEvent:" + msg.getWhat(), 2);
        switch (msg.getWhat()) {
            case 14081:
                onlineRequest = (VideoTask) msg;
                busy = dispatchOnlineControl();
                break;
            case 14082:
                onlineRequest = (VideoTask) msg;
                busy = dispatchOnlineControl();
                break;
            case 14083:
                onlineRequest = (VideoTask) msg;
                busy = dispatchOnlineControl();
                break;
        }
    }

    /**
     * The last task received. It is resent when reply 8529 or 8530 arrives while busy is false.
     */
    private VideoTask onlineRequest;
    /**
     * True when the last dispatch returned true. Replies 8529 and 8530 check it to choose between
     * resending and reporting.
     */
    private boolean busy = false;

    /**
     * Returns false and sends nothing when no task is stored or its code has no case. Otherwise it
     * returns what the chosen send returns.
     */
    private boolean dispatchOnlineControl() {
        if (onlineRequest == null) {
            return false;
        }
        log("changeOnlineVideoControl:" + onlineRequest.getWhat(), 2);
        switch (onlineRequest.getWhat()) {
            case 14081:
                return startStream(onlineRequest.getInputFilePath(), onlineRequest.getListener());
            case 14082:
                return sendVideoParams(onlineRequest.isUseTimeOffset(), onlineRequest.getTimeOffset(), onlineRequest.getAction());
            case 14083:
                return sendStop();
        }
        return false;
    }

    /**
     * Builds a UrlFrame for the given path, sets its mode to 1, and returns the dispatch result.
     */
    private boolean startStream(String filePath, FrameCallback action) {
        final UrlFrame urlFrame = new UrlFrame(filePath, action);
        urlFrame.setMode(1);

        return AbilityInterface.getInstance().dispatchRequest(urlFrame);
    }


    /**
     * Packs the time offset flag, the offset value and the action code into one StateRequest.
     */
    private boolean sendVideoParams(boolean useTimeOffset, long timeOffset, int action) {
        StateRequest flagLongFrame = new StateRequest();
        flagLongFrame.setUseTimeOffset(useTimeOffset);
        flagLongFrame.setValue(timeOffset);
        flagLongFrame.setCode(action);
        return AbilityInterface.getInstance().dispatchRequest(flagLongFrame);
    }

    /**
     * The stop request carries no parameters.
     */
    private boolean sendStop() {
        FirmwareRequest stopFrame = new FirmwareRequest();
        return AbilityInterface.getInstance().dispatchRequest(stopFrame);
    }


    /**
     * Each case chooses an event code and, for some ids, uses the reply channel as data; 8531 and
     * 8533 send no data. The listener is called for every id, so on the resend path what stays -1
     * and data stays null.
     */
    private void handleRemoteCallback(Message2 msg) {
        log("handleRemoteCallback:" + msg.getMessageId() + "," + msg.getChannel(), 2);
        final int messageId = msg.getMessageId();
        int what = -1;
        Object data = null;
        switch (messageId) {
            case 8528:
                what = 14161;
                data = msg.getChannel();
                break;
            case 8529:
                // When busy is false, the stored task is sent again instead of reporting 14164.
                if(!busy) {
                    // The return value is stored, so busy becomes true once this retry succeeds.
                    busy = dispatchOnlineControl();
                    break;
                }
                what = 14164;
                data = msg.getChannel();
                break;
            case 8530:
                // Same as the 8529 case: resend when not busy, otherwise report 14167 with the
                // channel.
                if(!busy) {
                    busy = dispatchOnlineControl();
                    break;
                }
                what = 14167;
                data = msg.getChannel();
                break;
            case 8531:
                what = 14166;
                break;
            case 8532:
                what = 14168;
                data = msg.getChannel();
                break;
            case 8533:
                what = 14169;
                break;
        }
        listener.onOnlineEvent(what, data);
    }

    /**
     * Receives the mapped event code and the optional channel for each camera reply.
     */
    public interface OnlineEventListener {
        void onOnlineEvent(int what, Object arg);
    }

    private OnlineEventListener listener = null;

    public void setListener(OnlineEventListener listener) {
        this.listener = listener;
    }

    private CallbackHolder holder = null;

    /**
     * Created on first use; later calls return the same holder.
     */
    private CallbackHolder getHolder() {
        if (null != holder) {
            return holder;
        }
        holder = new CallbackHolder();
        return holder;
    }
}
