/*
 * Holds camera session state in a lazily created singleton and intercepts a few incoming messages.
 * For id 370 or 357 with channel 0, it sends a capability query whose reply fills ConfigTable and
 * FeatureTable, and a battery query whose reply sets batteryState, forwards the original message
 * and then forwards a CountFrame with the battery count. Ids 8681 and 4576 update batteryState and
 * wifiSsid in place and are passed on. setBridge must be called before either query is sent.
 * CameraEventHandler writes memoryState, dcfState and remoteFlag directly through package access.
 */
package app.camera.control;

import app.AbilityListener;
import app.MessageHelper;
import app.log.LogUtil;
import app.protocol.Frames.TextRequest;
import app.protocol.Frames.DualValueRequest;
import app.protocol.Frames.DualValueResult;
import app.protocol.Frames.CountFrame;
import app.protocol.Frames.TextFrame;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageIds.Request;
import app.protocol.MessageTypes.TitledRequest;
import remote.RemoteControlServer;
import remote.RemoteControlServer.EventCallback;

/**
 * CameraSession (camera-side session state)
 *
 * Holds camera-side runtime state (WiFi SSID, memory state, battery state, etc.).
 * When the WiFi connection is done it queries the camera for its capability and battery state
 * and caches the results.
 */
public class CameraSession {
    private String wifiSsid = null;
    /**
     * Static and set by setBridge; while it is null, sendCommand throws NullPointerException on
     * dispatch.
     */
    private static RemoteControlServer bridge;
    private static CameraSession instance;

    /**
     * Written by CameraEventHandler from the channel of the remaining-seconds reply.
     */
    int remoteFlag = 0;

    int logLevel = 4;
    int bufferSize = 256;
    int pendingCount = 0;

    int timeout = 48;
    int retryCount = 2;
    int port = 562;
    int sequence = 0;

    int protocolVersion = 2;
    int lastError = 0;
    int mode = 0;

    boolean connected = false;
    int maxRetries = 7;
    int batchSize = 5;
    int priority = 1;

    String ssidBuffer = null;
    String passwordBuffer = null;

    int cardState = 0;
    boolean dirty = false;
    boolean busy = false;
    int featureLevel = 1;

    private CameraSession() {}

    public static CameraSession getInstance() {
        if (instance == null) { instance = new CameraSession(); }
        return instance;
    }

    /**
     * Set by CameraEventHandler from id 8470 values and from query replies; getMemoryState is read
     * there to decide whether id 8550 is held.
     */
    int memoryState = 0;
    int dcfState = 0;
    int remainSeconds = 0;
    int remainNumber = 0;

    public int getMemoryState(){
        return memoryState;
    }

    /**
     * Stays 6 until a battery query reply or an id 8681 frame replaces it.
     */
    public int batteryState = 6;

    public int getBatteryState(){
        return batteryState;
    }

    protected static void log(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    private void setWifiSsid(String ssid) {
        wifiSsid = ssid;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setBridge(RemoteControlServer connection){
        bridge = connection;
    }

    int lensState = 0;
    int exposureState = 0;
    int focusState = 1;

    /**
     * Returns true only for id 370 or 357 with channel 0, where the original msg is forwarded
     * later from the battery reply.
     */
    public boolean handleMessage(Message2 msg, AbilityListener msgListener){
        Message2 P = msg;
        boolean should_return = false;

        switch (P.getMessageId()) {
            case 370:
            case 357:
                // Both ids take the same path. An error is passed on at once; on success the
                // capability query is sent first, and then the battery query that holds back the
                // original message.
                if (P.getChannel() != 0) break;
                log("Intercept for battery state and capability while wifi connect done", 2);
                should_return = true;

                // The two replies are handled by separate callbacks; nothing here makes the
                // battery callback wait for the capability reply.
                updateCapability();
                /* send temp command for get a battery result */
                queueTask(wrapCommand(msg, msgListener), msgListener);
                break;
            case 8681:
                // battery state reported by the camera
                batteryState = ((CountFrame)P).getCount();
                break;
            case 4576:
            {
                // setWifiSsid is private, so this case is the only place wifiSsid is written.
                setWifiSsid(((TitledRequest)P).getDetail());
                break;
            }
            default:
                break;
        }

        return should_return;
    }

    /**
     * Defers forwarding the original msg until the battery reply handler runs it.
     */
    private Task wrapCommand(final Message2 msg, final AbilityListener msgListener)
    {

        return( new Task() {
            public void run() {
                msgListener.onResponse(msg);
            }
        } );
    }

    /**
     * The reply handler travels with the message through setObject; the static bridge must be set.
     */
    private void sendCommand(final Request req, final EventCallback cb) {
        MessageHelper helper = new MessageHelper(req.getSecondId());
        helper.setRequest(req);
        helper.setObject(cb);
        bridge.dispatch(helper.getMessage());
    }

    private void queueTask(final Task task, final AbilityListener msgListener)
    {
        /* callback */
        EventCallback response = new EventCallback() {
            public void onResponse(Message2 msg) {
                // Assumes the reply to DualValueRequest is always a DualValueResult; any
                // other type throws ClassCastException here.
                DualValueResult P = (DualValueResult)msg;
                // The reply's channel and value are rebuilt as a CountFrame, and its count becomes
                // batteryState. The listener then gets two calls in order: the original msg from
                // task.run, then this CountFrame.
                CountFrame question = new CountFrame(P.getChannel(), P.getValue());
                CameraSession.this.batteryState = question.getCount();
                log("battery update state for first time "+CameraSession.this.batteryState+"  notify that WiFi Has Been Connected", 4);
                /* continue task */
                task.run();

                msgListener.onResponse(question);
            }
        };
        sendCommand( new DualValueRequest(), response);
    }

    private void updateCapability()
    {
        EventCallback response = new EventCallback() {
            public void onResponse(Message2 msg) {
                // The reply's value holds the comma-separated config names for ConfigTable and its
                // title holds the feature names for FeatureTable.
                TextFrame question = (TextFrame)msg;
                ConfigTable.getInstance().parseConfigs(question.getValue());
                FeatureTable.getInstance().loadFeatures(question.getTitle());
                log("Update capability Features and Settings done " , 4);
            }
        };
        sendCommand( new TextRequest(), response);
    }

    /**
     * Deferred action run from a reply callback.
     */
    interface Task {
        void run();
    }
}
