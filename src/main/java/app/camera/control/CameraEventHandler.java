/*
 * Intercepts selected camera messages by id and, for most of them, holds back the listener's
 * response until a follow-up query for remaining seconds or remaining number has been answered and
 * its values written into the CameraSession singleton. dispatch returns true when the message is
 * held here and is later handed to msgListener.onResponse from the query's reply callback, and
 * false when the caller should handle it. Each query is an android.os.Message built from a
 * request, with an EventCallback stored in its obj field and sent through the bridge. setup must
 * run before getInstance.
 */
package app.camera.control;

import android.os.Message;
import app.AbilityListener;
import app.MessageHelper;
import app.log.LogUtil;
import app.protocol.Frames.StatusFrame;
import app.protocol.Frames.ConfigRequest;
import app.protocol.Frames.TripleValueRequest;
import app.protocol.Frames.TripleValueResult;
import app.protocol.Frames.ValueQuery;
import app.protocol.Frames.TripleValueFrame;
import app.protocol.MessageIds.Frame;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageIds.Request;
import remote.RemoteControlServer;
import remote.RemoteControlServer.EventCallback;

/**
 * CameraEventHandler
 *
 * Handles camera state events (memory status, mode switching, all-settings results and
 * general UI notifications).
 *
 * Responsibilities:
 *  - Decide whether an event is intercepted here or passed on;
 *  - Send follow-up queries when needed (e.g., after a mode switch, to get remaining time/number);
 *  - Update {@link CameraSession} state fields with the results.
 *
 * Requests are sent to the camera via {@link RemoteControlServer}.
 */
public class CameraEventHandler {
    /**
     * Created only by setup; getInstance returns null until then.
     */
    private static CameraEventHandler instance;
    private RemoteControlServer bridge = null;

    private CameraEventHandler(RemoteControlServer connection) {
        this.bridge = connection;
    }

    protected static void log(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    /**
     * Before setup this logs a level-1 warning and returns null, so callers get no handler.
     */
    public static CameraEventHandler getInstance() {
        if (instance == null) {
            log("WARNING!!!! the instance need to be setup first", 1);
        }
        return instance;
    }

    /**
     * Initialize the singleton instance; later calls are ignored.
     *
     * @param bridge the control connection bridge to the camera
     */
    public static void setup(RemoteControlServer bridge) {
        // Only the first bridge is kept; a later call with a different bridge has no effect.
        if (instance == null) {
            instance = new CameraEventHandler(bridge);
        }
    }

    /**
     * Continuation run after a query reply has been written into CameraSession; it receives the
     * reply frame.
     */
    private interface ResultCallback {
        void onResult(Message2 msg);
    }

    /* ------------------------- internal send helper ------------------------- */

    private Message buildMessage(Request req) {
        // The message is keyed by the request's second id; callers then set obj to the reply
        // handler before dispatching.
        MessageHelper helper = new MessageHelper(req.getSecondId());
        helper.setRequest(req);
        return helper.getMessage();
    }

    /**
     * A true result means msgListener will get the original msg only after the query reply
     * arrives; id 8470 and unlisted ids return false.
     */
    public boolean dispatch(final Message2 msg, final AbilityListener msgListener) {
        boolean should_return = true;
        switch(msg.getMessageId()) {
            // Held here only when memoryState is already 1 or 2; otherwise handleMemoryStatus
            // returns false.
            case 8550:
                return handleMemoryStatus(msg, msgListener);
            // A value of 1 or 2 is stored as memoryState and other values leave it unchanged; the
            // break leads to the final return false, so the message is still passed on.
            case 8470: {
                ConfigRequest tmp = (ConfigRequest)msg;
                switch(tmp.getValue()){
                    case 1:
                        log("Get ui callback msg that memory full -> update remote system info", 4);
                        CameraSession.getInstance().memoryState = 1;
                        break;
                    case 2:
                        log("Get ui callback msg that dcf full -> update remote system info", 4);
                        CameraSession.getInstance().memoryState = 2;
                        break;
                    default:
                        break;
                }
                break;
            }
            // All three ids take the mode-change path, which returns true in every case.
            case 8464:
            case 8465:
            case 8466:
                return handleModeChange(msg, msgListener);
            // Nonzero videoType picks the seconds query and zero picks the number query; the
            // listener gets msgData, not the query reply. For example, videoType 1 sends
            // ValueQuery, and msgData is delivered after memoryState and remoteFlag are set.
            case 8704: {
                final StatusFrame msgData = (StatusFrame)msg;
                if (msgData.videoType != 0)
                {
                    log("get all setting done, current mode : VIDEO update memory status",2);
                    requestRemainSeconds((Message2 result) -> {
                        msgListener.onResponse(msgData);
                    });
                }else{
                    log("get all setting done, current mode : PHOTO update memory status",2);
                    requestRemainNumber((Message2 result) -> {
                        msgListener.onResponse(msgData);
                    });
                }
                // should_return is never changed, so this path returns true.
                return should_return;
            }
            default:
                return false;
        }
        // Reached only through the break in case 8470.
        return false;
    }

    private boolean handleModeChange(Message2 msg, AbilityListener msgListener) {
        // The cast assumes all three ids arrive as a Frame; a nonzero getVt picks the seconds
        // query.
        final Frame msgData = (Frame)msg;

        if(msgData.getVt() != 0){
            log("Intercept mode change for video none -> get remain time ",4);
            requestRemainSeconds((Message2 result) -> {
                msgListener.onResponse(msgData);
            });
        }else{
            log("Intercept mode change else case -> get remain num ",4);
            requestRemainNumber((Message2 result) -> {
                msgListener.onResponse(msgData);
            });
        }
        // The frame reaches the listener only if the reply callback runs.
        return true;
    }

    private void requestRemainSeconds(final ResultCallback cb) {
        Message msg = buildMessage(new ValueQuery());
        msg.obj = new EventCallback() {
            public void onResponse(Message2 mm) {
                // Assumes the reply is a TripleValueFrame; any other type throws
                // ClassCastException.
                TripleValueFrame result = (TripleValueFrame)mm;
                // State is written before cb runs, so the listener's handler already sees the new
                // memoryState and remoteFlag.
                CameraSession.getInstance().memoryState = result.getSecond();
                CameraSession.getInstance().remoteFlag = result.getChannel();
                log("intecept get remain seconds result:  "+CameraSession.getInstance().memoryState+" "+CameraSession.getInstance().remoteFlag,4);
                cb.onResult(mm);
            }
        };
        bridge.dispatch(msg);
    }

    private void requestRemainNumber(final ResultCallback cb) {
        Message msg = buildMessage(new TripleValueRequest());
        msg.obj = new EventCallback() {
            public void onResponse(Message2 mm) {
                // Here the reply's second value goes to memoryState and its channel goes to
                // dcfState rather than remoteFlag.
                TripleValueResult result = (TripleValueResult)mm;
                CameraSession.getInstance().memoryState = result.getSecond();
                CameraSession.getInstance().dcfState = result.getChannel();
                    log("intecept get remain number result: "+CameraSession.getInstance().memoryState+" "+CameraSession.getInstance().dcfState, 4);
                cb.onResult(result);
            }
        };
        bridge.dispatch(msg);
    }

    private boolean handleMemoryStatus(final Message2 msg, final AbilityListener msgListener) {
        // Whatever the current mode, this path uses the seconds query, which overwrites
        // memoryState with the reply before the original msg is forwarded.
        if ( CameraSession.getInstance().getMemoryState() == 1 ||
                CameraSession.getInstance().getMemoryState() == 2)
        {
            log("[CP] for memory status is "+CameraSession.getInstance().getMemoryState()+" update with video type",1);
            requestRemainSeconds((Message2 result) -> {
                msgListener.onResponse(msg);
            });
            return true;
        }
        return false;
    }
}
