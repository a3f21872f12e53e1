package app;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import app.log.LogUtil;
import app.protocol.Frames;
import app.protocol.MessageIds;
import app.protocol.ResponseTypes;
import remote.RemoteControlServer;
import remote.ResultCallback;
import app.camera.KeepAliveManager;
import app.camera.NetworkConfig;
import app.wireless.BleConnectionStateMachine;
import app.wireless.SystemStateMachine;
import app.wireless.WifiConnectionStateMachine;
import app.wireless.WifiLegacyStateMachine;
import app.camera.control.CameraSession;
import app.camera.control.FeatureTable;

import java.util.List;

/**
 * The interface for upper application<br />
 * It initiates the {@link RemoteControlServer} and the state machines: {@link SystemStateMachine},
 * {@link WifiLegacyStateMachine} for Wifi, {@link WifiConnectionStateMachine} for WFD and {@link BleConnectionStateMachine} for BLE,
 * and routes requests and responses between them.<br />
 * A callback will perform with the <i>onResponse</i> be called after the message processing in {@link AbilityInterface} finished,
 * so Callback.onResponse should not spend 100 ms or more
 */
public class AbilityInterface {

    private static AbilityInterface instance = null;
    private SystemStateMachine systemStateMachine = null;
    private WifiLegacyStateMachine wifiStateMachine = null;
    private WifiConnectionStateMachine wfdStateMachine = null;
    private BleConnectionStateMachine bleStateMachine = null;
    private RemoteControlServer connectionManager = null;
    private boolean multiConnectionEnabled = false;
    AbilityListener callback = null;

    /**
     * All state machines share one handler thread, so their messages are handled one at a time in
     * order.
     */
    private AbilityInterface(Context context, AbilityListener _callback) {
        HandlerThread handlerThread = new HandlerThread("AbilityInterface");
        handlerThread.start();
        // initialize system components
        connectionManager = new RemoteControlServer(context, eventListener);
        connectionManager.start();
        // The wrapped callback times and filters every response before the upper listener sees it.
        callback = wrapCallback(_callback);
        // initialize system state machines all included
        systemStateMachine = SystemStateMachine.create(handlerThread.getLooper());
        systemStateMachine.initSettings(connectionManager, callback);
        wifiStateMachine = WifiLegacyStateMachine.create(handlerThread.getLooper());
        wifiStateMachine.initSettings(connectionManager, callback);
        wfdStateMachine = WifiConnectionStateMachine.create(handlerThread.getLooper());
        wfdStateMachine.initSettings(connectionManager, callback);
        bleStateMachine = BleConnectionStateMachine.create(handlerThread.getLooper());
        bleStateMachine.initSettings(connectionManager, callback);
    }

    /**
     * Log the message with the given report level
     * @param content of the message the user wants to report
     * @param reportLevel the level to report the message
     */
    private static void logWithLevel(String content, int reportLevel) {
        LogUtil.logAt(content, reportLevel);
    }

    /**
     * Log the message with the given type and depth
     * @param content of the message the user wants to report
     * @param type the type to report the message
     */
    private void logWithFlags(String content, int type, int depth) {
        LogUtil.logAtDepth(content, type, depth);
    }

    /**
     * Log only for SDK, following the level and type set in the logging pattern
     * @param content of debug describe be shown and withheld according to the type and level
     */
    private static void logInfo(String content) {
        LogUtil.logMisc(content);
    }

    /**
     * Initialize the keep alive manager: its messages are sent through the RemoteControlServer
     * and battery state changes are reported to the callback
     */
    private void setupResponseHandlers() {
        // Called on each connection event on channel 0; init and the setters run again, replacing
        // the sink and provider.
        KeepAliveManager.init();
        KeepAliveManager.getInstance().setMessageSink(new KeepAliveManager.MessageSink() {
            @Override
            public void send(Message msg) {
                connectionManager.dispatch(msg);
            }
        });
        KeepAliveManager.getInstance().setCommandProvider(new KeepAliveManager.KeepAliveProvider() {
            @Override
            public MessageIds.Request createRequest() {
                return new Frames.DualValueRequest();
            }

            @Override
            public void onResponse(MessageIds.Message2 response) {
                Frames.DualValueResult request = (Frames.DualValueResult) response;
                // Only a change of battery state is passed upward; equal reports are dropped.
                if (CameraSession.getInstance().getBatteryState() != request.getValue()) {
                    logWithLevel("INFO! Battery state has been changed " + request.getValue(), 2);
                    //update and transferred to upper layer
                    Frames.CountFrame orc = new Frames.CountFrame(request.getChannel(), request.getValue());
                    callback.onResponse(orc);
                }
            }
        });
    }

    /**
     * Destroy the Dispatcher
     */
    private void stopDispatcher() {
        if (KeepAliveManager.getInstance() != null) {
            KeepAliveManager.getInstance().destroy();
        }
    }

    /**
     * The externally method make the AbilityInterface initiated
     * @param context of the application
     * @param listener the callback of the upper application
     * @return s the only one of AbilityInterface instance through which functions can be fulfilled
    */
    public static AbilityInterface initialize(Context context, AbilityListener listener) {
        if (null == instance) {
            synchronized (AbilityInterface.class) {
                if (null == instance) {
                    // listener.hashCode throws when listener is null, before any instance is made.
                    logWithLevel("AbilityInterface is setup AbilityInterfaceListener as " + listener.hashCode(), 2);
                    instance = new AbilityInterface(context, listener);
                }
            }
        } else {
            // A second call keeps the first context and listener; the new ones are ignored.
            logWithLevel("WANRING!!! the abilityInterface was initialized ", 1);
        }

        return instance;
    }

    /**
     * Get the only one AbilityInterface instance
     * @return the only one of AbilityInterface instance through which functions can be fulfilled
     */
    public static AbilityInterface getInstance() {
        if (null == instance) {
            logWithLevel("WANRING!!! the abilityInterface is null", 1);
        }
        return instance;
    }

    /**
     * Get device information of the connected camera
     * @return device information of the connected camera
     */
    public CameraSession getDeviceInfo() {
        return CameraSession.getInstance();
    }

    /**
     * Get the type of the connected camera from its guid
     * @return 1 or 2 for a known camera, 0 otherwise
     */
    public int getDscType() {
        // The value read is the Wifi SSID, compared with two fixed values; anything else gives 0.
        String guid = CameraSession.getInstance().getWifiSsid();
        int dscType = 0;
        if (null == guid) {
            logWithLevel("WARNING!! get the DSC guid is null please check", 1);
            return dscType;
        }
        if (guid.equals("AB20161020030010")) {
            dscType = 1;
        } else if (guid.equals("AB20181020030003")) {
            dscType = 2;
        } else {
            logWithLevel("WARNING!! can't analyze dsc guid successful, please check " + guid, 1);
        }
        return dscType;
    }

    /**
     * Determine whether Multi connection function enabled<br />
     * The message with particular format in this case can be dispatched by {@link #dispatchRequest(MessageIds.Request)}
     * @return TRUE if it's has been enabled, FALSE otherwise
     */
    public boolean isMultiConnectionEnabled() {
        return multiConnectionEnabled;
    }

    /**
     * BLE connected state acquirement
     * @return whether the BLE connection is completed
     */

    public boolean isBleConnected() {
        return bleStateMachine.isConnected();
    }

    /**
     * Determination for states of wifi and wfd, if one of these is still being connected return TRUE
     * otherwise not connecting, return FALSE
     * @return if either was connected
     */
    public boolean isWifiOrWfdConnected() {
        return wifiStateMachine.isConnected() || wfdStateMachine.isConnected();
    }

    /**
     * Reset information after disconnection and this internal method won't be called externally
     */
    private void resetStateMachines() {
        systemStateMachine.setLiveviewStatus(0);
        systemStateMachine.recordController.reset();
        systemStateMachine.captureController.reset();
        systemStateMachine.headerParser.reset();
    }

    /**
     * Handle the response with id 382: while WFD is connected a replacement response on the same channel is sent,
     * otherwise the response itself
     * @param response the event to test
     * @return TRUE if event be handled, FALSE otherwise
     */
    private boolean handleWfdResponse(MessageIds.Message2 response) {
        // Only event 382 is handled here; for all others the caller sends the event itself.
        if (response.getMessageId() != 382) {
            return false;
        }
        if (NetworkConfig.getInstance().isWfdConnected()) {
            sendResponse(new ResponseTypes.LengthRequest(response.getChannel()));
        } else{
            sendResponse(response);
        }
        return true;
    }

    /**
     * Send response after handle interception when the on going message would not be indicated to upper level,
     * or it's automatic response from group machine
     * @param response to be sent to upper level
     */
    private void sendResponse(MessageIds.Message2 response) {
        MessageHelper msgWrapper = new MessageHelper(response.getMessageId());
        msgWrapper.setResponse(response);
        dispatchMessage(msgWrapper.getMessage());
    }

    /**
     * The event handler of the RemoteControlServer<br />
     * Every event is forwarded as response, then the connection states and the system state machine
     * are updated according to the event
     */
    private ResultCallback eventListener = new ResultCallback() {
        @Override
        public void onResult(MessageIds.Message2 msg) {
            // The event is forwarded before the state updates below, so the callback sees states
            // from before this event.
            if (handleWfdResponse(msg)) {
                logWithLevel("WFD Connected? " + NetworkConfig.getInstance().isWfdConnected() +
                        "WiFi Connected? " + NetworkConfig.getInstance().isWifiConnected(), 2);
            } else {
                sendResponse(msg);
            }
            // state transition condition handling if necessary on basis of event occurred
            switch (msg.getMessageId()) {
                // BLE disconnected complete
                case 296:
                    if (isWifiOrWfdConnected()) {
                        logWithLevel("for BLE still connected, keep state of systemStateMachine", 2);
                        break;
                    }
                    logWithLevel("WARNING! EVENT_BLE_DISCONNECT_DONE systemStateMachine gointo IDLE 2", 2);
                    systemStateMachine.transitionTo(2);
                    resetStateMachines();
                    break;
                // WFD connection complete
                case 357:
                    // Only channel 0 marks the link connected and starts keep alive.
                    if (msg.getChannel() == 0) {
                        NetworkConfig.getInstance().setWfdConnected(true);
                        setupResponseHandlers();
                    }
                    break;
                // WFD disconnected complete
                case 358:
                    NetworkConfig.getInstance().setWfdConnected(false);
                    if (isBleConnected()) {
                        logWithLevel("for BLE still connected, keep state of systemStateMachine", 2);
                    } else {
                        logWithLevel("WARNING! EVENT_WFD_DISCONNECT_DONE systemStateMachine gointo  IDLE 2", 2);
                        systemStateMachine.transitionTo(2);
                        resetStateMachines();
                    }
                    // Keep alive stops even while BLE stays connected.
                    stopDispatcher();
                    break;
                // WiFi connection complete
                case 370:
                    if (msg.getChannel() == 0) {
                        NetworkConfig.getInstance().setWifiConnected(true);
                        setupResponseHandlers();
                    }
                    break;
                // WIFI disconnected complete
                case 371:
                    NetworkConfig.getInstance().setWifiConnected(false);
                    if (isBleConnected()) {
                        logWithLevel("for BLE still connected, keep state of systemStateMachine", 2);
                    } else {
                        logWithLevel("WARNING! EVENT_WIFI_DISCONNECT_DONE systemStateMachine gointo 2", 2);
                        systemStateMachine.transitionTo(2);
                        resetStateMachines();
                    }
                    stopDispatcher();
                    break;
                case 382:
                    if (msg.getChannel() == 0) {
                        NetworkConfig.getInstance().setWifiConnected(true);
                        setupResponseHandlers();
                    }
                    break;
                // liveview started
                case 8480:
                    systemStateMachine.setLiveviewStatus(1);
                    break;
                // liveview stopped
                case 8481:
                case 8499:
                    systemStateMachine.setLiveviewStatus(0);
                    break;
                // socket disconnected: disconnect WFD and wifi which are still connected
                case 8585:
                    if (NetworkConfig.getInstance().isWfdConnected()) {
                        logWithLevel("WARNING! For socket disconnected -> send Remote to disconnect WFD",
                                1);
                        ResponseTypes.ClearRequest disconnect2wfd = new ResponseTypes.ClearRequest();
                        connectionManager.handleRequest(disconnect2wfd);
                    }
                    if (NetworkConfig.getInstance().isWifiConnected()) {
                        logWithLevel("WARNING! For socket disconnected -> send !Remote! to disconnect wifi",
                                1);
                        ResponseTypes.StopRequest disconnect2wifi = new ResponseTypes.StopRequest();
                        connectionManager.handleRequest(disconnect2wifi);
                    }
                    resetStateMachines();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The external method be provide to manage the message sent
     * @param message stands for primary instructions for retrieving camera information including image taking,
     * start or end video recording and others
     * @return whether the method has been conducted successfully
     */
    public boolean dispatchRequest(MessageIds.Request message) {
        // only multi connection messages are accepted while multi connection is enabled
        if (this.isMultiConnectionEnabled()) {
            // Only flagged messages are checked; an unflagged message passes even in multi
            // connection mode.
            if (message.isFlag()) {
                if(MessageIds.extractTypeBits(message.getMessageId()) != 28672){
                    logWithLevel("ERROR!!! For Multi Connection function does be enabled , message 0x"
                            + Integer.toHexString(message.getMessageId())
                            + " is not handled, please use definition in AbilityMultiConnectionMsg.java " + " or disable multi connection function", 0);
                    return false;
                }
            }
        }

        MessageHelper command = new MessageHelper(message.getMessageId());
        command.setRequest(message);
        return dispatchMessage(command.getMessage());
    }

    /**
     * Dispatch the message according to its type bits
     *
     * @param message of different stands for instructions from server
     * @return whether the message has been sent successfully
     */
    private boolean dispatchMessage(Message message) {
        // The type bits pick the group: 8192 Wifi, 4096 BLE, 0 core, 28672 multi connection.
        int type = MessageIds.extractTypeBits(message.what);
        boolean isHandled = false;
        switch (type) {
            case 8192:
                isHandled = handleWifiMessage(message);
                break;
            case 4096:
                isHandled = handleBleMessage(message);
                break;
            case 0:
                isHandled = handleCoreMessage(message);
                break;
            case 28672:
                isHandled = handleMultiConnection(message);
                break;
            default:
                logWithLevel("ERROR!!! msg:0x" + Integer.toHexString(message.what) + " not be handled ", 0);
                break;
        }
        return isHandled;
    }

    /**
     * For Multi Connection, message with multi connection type be handled
     * @param message of Multi Connection request
     * @return the handled result
     */
    private boolean handleMultiConnection(Message message) {
        if (!this.isMultiConnectionEnabled()) {
            logWithLevel("Error!! not handle 0x" + Integer.toHexString(message.what) + " please enableMultiConnectionMsg first ", 0);
            return false;
        }
        logInfo("in multiconnection, send to selection 0x" + Integer.toHexString(message.what));
        return handleGeneralMessage(message);
    }

    /**
     * For Wifi(LEGACY and WFD) Connected the message would be handled by the system state machine
     * @param message of wifi request
     * @return the handled result
     */
    private boolean handleWifiMessage(Message message) {
        if (!isWifiOrWfdConnected()) {
            logWithLevel("ERROR!! wifi current state: " + wifiStateMachine.getCurrentState()
                    + " AND wfd state " + wfdStateMachine.getCurrentState() + " not connected 0x"
                    + Integer.toHexString(message.what), 0);
            return false;
        }
        logInfo("in group_wifi, send to system state machine 0x"
                + Integer.toHexString(message.what));
        return systemStateMachine.processMessage(message);
    }

    /**
     * For Bluetooth connected the message would be handled by the system state machine
     * @param message of BLE request
     * @return the handled result
     */
    private boolean handleBleMessage(Message message) {
        if (!isBleConnected()) {
            logWithLevel("ERROR!! BLE current state: " + bleStateMachine.getCurrentState()
                    + " not connected 0x" + Integer.toHexString(message.what), 0);
            return false;
        }
        logInfo("in group BLE, send to system state machine 0x"
                + Integer.toHexString(message.what));
        // let system state machine deal with the request form BLE protocol module
        return systemStateMachine.processMessage(message);
    }

    /**
     * For Core information fulfilled with socket connection
     * @param message of the group core request
     * @return the handled result
     */
    private boolean handleCoreMessage(Message message) {
        logInfo("in group core , send to connection state machine according protocol 0x"
                + Integer.toHexString(message.what));
        return handleProtocolMessage(message);
    }

    /**
     * Pass the message to the connection state machine of its protocol
     * @param message of the protocol request
     * @return the handled result
     */
    private boolean handleProtocolMessage(Message message) {
        boolean isHandled = true;
        // Core messages are sent to the state machine of their protocol byte: 32 BLE, 96 WFD, 112
        // Wifi.
        switch (MessageIds.extractSub(message.what)) {
            case 32:
                logWithLevel("BLE Connection State is " + bleStateMachine.getCurrentState(), 4);
                isHandled = bleStateMachine.processMessage(message);
                break;
            case 96:
                logWithLevel("WFD Connection State is " + wfdStateMachine.getCurrentState(), 4);
                isHandled = wfdStateMachine.processMessage(message);
                break;
            case 112:
                logWithLevel("WiFi Connection State is " + wifiStateMachine.getCurrentState(), 4);
                isHandled = wifiStateMachine.processMessage(message);
                break;
            default:
                isHandled = false;
                logWithFlags("[WARNING] Event 0x" + Integer.toHexString(message.what) + " not be handled",
                        1, 4);
        }
        return isHandled;
    }

    /**
     * The internal method for general message whose multiConnection request contains a wifi and a BLE request
     * @param message of the general request
     * @return the handled result
     */
    private boolean handleGeneralMessage(Message message) {
        if (!(MessageHelper.extractRequest(message) instanceof MessageIds.RequestPair)) {
            logWithLevel("Warning! can't get multiconnct request 0x" + Integer.toHexString(message.what), 1);
            return false;
        }
        // Wifi is tried first; BLE is tried only when Wifi did not handle it. True is returned
        // when either handled it.
        if (handleGeneralWifi(message) || handleGeneralBle(message)) {
            return true;
        }
        logWithLevel("Warning! general message for multi connection but not be handled 0x" + Integer.toHexString(message.what), 1);
        return false;
    }

    /**
     * General wifi request handler, sends the wifi request of the pair while wifi or WFD is connected
     * @param general_msg is the general request
     * @return the result of this handling
     */
    private boolean handleGeneralWifi(Message general_msg) {
        MessageHelper command = new MessageHelper(general_msg);
        MessageIds.RequestPair pair = (MessageIds.RequestPair) command.getRequest();
        if (pair.getWifiRequest() == null) {
            logWithLevel("general message 0x" + Integer.toHexString(general_msg.what)
                    + " no wifi message, test with next protocol", 2);
            return false;
        }
        boolean isHandled = false;
        if (isWifiOrWfdConnected()) {
            // The same Message is rewritten in place; it is restored when Wifi refused it, so the
            // BLE handler afterwards sees the original request.
            int generalWhat = general_msg.what;
            general_msg.what = pair.getWifiRequest().getMessageId();
            command.setRequest(pair.getWifiRequest());
            isHandled = systemStateMachine.processMessage(general_msg);
            if (!isHandled) {
                general_msg.what = generalWhat;
                command.setRequest(pair);
            }
        }
        if (isHandled) {
            logWithLevel("general message 0x" + Integer.toHexString(general_msg.what) + " Handled by WiFI", 3);
        }
        return isHandled;

    }

    /**
     * General BLE request handler, is the same as wifi situation only with the BLE connection
     * @param general_msg is the general request
     * @return the result of this handling
     */
    private boolean handleGeneralBle(Message general_msg) {
        MessageHelper command = new MessageHelper(general_msg);
        MessageIds.RequestPair pair = (MessageIds.RequestPair) command.getRequest();
        if (pair.getBleRequest() == null) {
            logWithLevel("general message 0x" + Integer.toHexString(general_msg.what)
                    + " no Ble message, test with next protocol", 2);
            return false;
        }
        boolean isHandled = false;
        if (isBleConnected()) {
            general_msg.what = pair.getBleRequest().getMessageId();
            command.setRequest(pair.getBleRequest());
            isHandled = systemStateMachine.processMessage(general_msg);
        }
        if (isHandled) {
            logWithLevel("general message 0x" + Integer.toHexString(general_msg.what)
                    + " Handled by Ble", 3);
        }
        return isHandled;
    }

    /**
     * Acquire a particular camera function is supported or not
     * @param id of particular camera function
     * @return TRUE if be supported, FALSE otherwise
     */
    public boolean isFeatureEnabled(int id) {
        return FeatureTable.getInstance().isAvailable(id);
    }

    /**
     * Acquire the function list the connected camera supported
     * @return The acceptable function list supported by current connected camera
     */
    public List<Integer> getFeatureList() {
        return FeatureTable.getInstance().getAvailableFeatures();
    }

    /**
     * Wrap the callback so that responses intercepted by the system state machine are delivered later,
     * and assert that the callback does not take 100 ms or more
     *
     * @param init_callback the callback made by {@link #wrapResponseHandler(AbilityListener)}
     * @return the wrapped callback
     */
    private AbilityListener wrapTimedCallback(final AbilityListener init_callback) {
        return new AbilityListener() {
            @Override
            public void onResponse(MessageIds.Message2 response) {
                long begin = System.currentTimeMillis();
                // An intercepted response is held by the system state machine and delivered later
                // through the inner callback, so the time limit is not checked.
                if (systemStateMachine.interceptMessage(response, init_callback)) {
                    logWithLevel("msg 0x" + Integer.toHexString(response.getMessageId()) +
                            " intercept by systemStateMachin, response will be later", 2);
                    return;
                }
                init_callback.onResponse(response);
                // A callback taking 100 ms or more throws on the state machine thread after the
                // response has been delivered.
                if (System.currentTimeMillis() - begin >= 100) {
                    throw new RuntimeException("ERROR!! assert for Call back spend more than 100 ms, please do not block SKD thread 0x"
                            + Integer.toHexString(response.getMessageId()));
                }
            }
        };
    }

    /**
     * Wrap the callback to drop null responses and to refresh the multi id of responses
     * while multi connection is enabled
     *
     * @param init_callback of wrapCallback
     * @return the wrapped callback
     */
    private AbilityListener wrapResponseHandler(final AbilityListener init_callback) {
        return new AbilityListener() {
            @Override
            public void onResponse(MessageIds.Message2 response) {
                if (null == response) {
                    logWithLevel("ERROR! input for response is null ", 0);
                    return;
                }
                if (isMultiConnectionEnabled() && response.isMultiFlag()) {
                    response.refreshMultiId();
                }
                init_callback.onResponse(response);
            }
        };
    }

    /**
     * The initiate callback, wrapped by {@link #wrapResponseHandler(AbilityListener)} and {@link #wrapTimedCallback(AbilityListener)}
     * @param callback of the UI level
     * @return the synthetic callback
     */
    private AbilityListener wrapCallback(final AbilityListener callback) {
        // Timing and interception run outermost, then the null filter and multi id refresh, then
        // the upper listener.
        return wrapTimedCallback(wrapResponseHandler(callback));
    }

}
