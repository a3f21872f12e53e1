/*
 * Routes android Message objects from the camera link to one of eight handlers, chosen by
 * ChannelCodes.getChannelMask applied to message.what. The constructor creates every handler and
 * passes this processor to each, so handlers can reach the shared listeners through the getters:
 * the ResultCallback for events, the playback byte-frame listener and the online video frame
 * listener. An IOException thrown by any handler is turned into an empty CommandFrame sent to the
 * event listener as a disconnect notice.
 */
package app.camera;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.log.LogUtil;
import app.protocol.Frames;
import app.camera.setting.CgiConfigProcess;
import app.camera.setting.DataTransHandler;
import app.camera.setting.DscEventHandler;
import app.camera.setting.GetAllSettingHandler;
import app.camera.setting.InformationHandler;
import app.camera.setting.KeepAliveHandler;
import app.camera.setting.WifiCommandProcessor;
import app.camera.setting.WifiStateProcessor;
import app.wfd.codes.ChannelCodes;
import remote.ResultCallback;

import java.io.IOException;

/**
 * deleg xml message for wifi setting
 */
public class WifiXmlProcessor {

    private ResultCallback eventListener = null;

    private Frames.ByteFrameCallback playbackListener = null;

    //store online video frame listener
    private Frames.FrameCallback onlineVideoFrameListener = null;

    private GetAllSettingHandler getAllSettingHandler = null;

    private WifiCommandProcessor settingsHandler = null;

    private CgiConfigProcess connectionHandler = null;

    private DataTransHandler fileHandler = null;

    private DscEventHandler liveViewHandler = null;

    private InformationHandler eventHandler = null;

    private KeepAliveHandler playbackHandler = null;

    private WifiStateProcessor storageHandler = null;

    /**
     * log main
     *
     * @param logMsg log evn
     * @param level  log level
     */
    private void log(String logMsg, int level) {
        LogUtil.logAt(logMsg, level);
    }

    /**
     * constructor for wifixmlprocess
     */
    public WifiXmlProcessor(Context context, ResultCallback event) {
        // The handlers are built once here and kept for this processor's lifetime; fileHandler is
        // the only one that also receives the Context.
        eventListener = event;
        getAllSettingHandler = new GetAllSettingHandler(this);
        settingsHandler = new WifiCommandProcessor(this);
        connectionHandler = new CgiConfigProcess(this);
        fileHandler = new DataTransHandler(context, this);
        liveViewHandler = new DscEventHandler(this);
        eventHandler = new InformationHandler(this);
        playbackHandler = new KeepAliveHandler(this);
        storageHandler = new WifiStateProcessor(this);
    }

    public ResultCallback getEventListener() {
        return eventListener;
    }

    public void setPlaybackListener(Frames.ByteFrameCallback listener) {
        playbackListener = listener;
    }

    public Frames.ByteFrameCallback getPlaybackListener() {
        return playbackListener;
    }

    /**
     * A null argument keeps the listener already registered and returns 0, or returns -1 if none
     * is registered; a non-null argument always replaces the current listener and returns 0.
     */
    public int registerOnlineVideoListener(Frames.FrameCallback listener) {
        if (listener == null) {
            if (onlineVideoFrameListener == null) {
                log("ERROR!! there is no registered listener for online playback", 0);
                return -1;
            } else {
                log("no input online video listener, use default hash:" +
                        onlineVideoFrameListener.hashCode(), Log.VERBOSE);
            }
        } else {
            if (onlineVideoFrameListener == null) {
                log("Register new online video listener with " + listener.hashCode(), Log.VERBOSE);
                onlineVideoFrameListener = listener;
            } else {
                log("update onlineVideoFrameListener!! " +
                        onlineVideoFrameListener.hashCode() + " " + listener.hashCode(), Log.VERBOSE);
                onlineVideoFrameListener = listener;
            }
        }

        return 0;
    }

    public Frames.FrameCallback getOnlineVideoFrameListener() {
        return onlineVideoFrameListener;
    }

    /**
     * pre-processing hook; no message group needs it at the moment
     *
     * @param message message
     */
    private void preprocessMessage(Message message) {
        int msgId = ChannelCodes.getChannelMask(message.what);
        switch (msgId) {
            default:
                break;
        }
    }

    /**
     * handle message report from WiFi camera
     *
     * @param message message
     * @return true if msg group is right, else return false
     */
    public boolean handleMessage(Message message) {
        preprocessMessage(message);
        // Only the default branch sets false, so a message whose handler throws IOException still
        // returns true after the disconnect event is sent.
        boolean result = true;
        try {
            // The mask of message.what alone picks the handler; all codes within a group go to the
            // same handler, which tells them apart itself.
            switch (ChannelCodes.getChannelMask(message.what)) {
                case 270592:
                    settingsHandler.handleMessage(message);
                    break;
                case 270848:
                    connectionHandler.processMessage(message);
                    break;
                case 271872:
                    fileHandler.processMessage(message);
                    break;
                case 272128:
                    eventHandler.handleInformationMessage(message);
                    break;
                case 271360:
                    liveViewHandler.startEventRetrieval(message);
                    break;
                case 274176:
                    playbackHandler.handleKeepAliveMessage(message);
                    break;
                case 271616:
                    getAllSettingHandler.handleGetAllSettings(message);
                    break;
                case 271104:
                    storageHandler.handleMessage(message);
                    break;
                // An unknown group is only logged, with the full message.what in hex, and reported
                // back as false.
                default:
                    result = false;
                    log("WARNING! message 0x:" + Integer.toHexString(message.what) + " group wrong",
                            1);
                    break;
            }
        } catch (IOException e) {
            log("-----------------------------------------------------------------------------------",
                    1);
            log("WARNING!! WiFiXmlProcess get IOException !!! send event to notify socket disconnect",
                    1);
            log("-----------------------------------------------------------------------------------",
                    1);
            // A newly created CommandFrame with no fields set is the disconnect signal; the
            // listener receives it on the thread that called handleMessage.
            Frames.CommandFrame event = new Frames.CommandFrame();
            eventListener.onResult(event);
        }

        return result;
    }
}
