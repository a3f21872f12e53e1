/*
 * Turns numbered control messages into Wi-Fi and Wi-Fi Direct actions on WifiConnectionManager and
 * WfdController, answers each through the EventCallback carried in the message, and reports
 * outcomes that arrive later through the eventBus. The constructor creates the Wi-Fi manager and
 * registers it in NetworkConfig, which CameraClient needs to build its clients. The listener
 * fields turn connection, disconnection and discovery callbacks into eventBus messages and set the
 * camera IP in NetworkConfig when the target network or a WFD peer is reached. Every WFD case
 * except initialisation uses the controller stored by that case, so it must run first.
 */
package app.camera;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Message;

import app.MessageHelper;
import app.log.LogUtil;
import app.protocol.MessageIds;
import app.protocol.ResponseTypes;
import remote.RemoteControlServer;
import remote.ResultCallback;
import app.wfd.codes.ChannelCodes;
import app.wifidirect.WfdController;
import app.wifi.connection.WifiConnectionManager;

import java.util.ArrayList;
import java.util.List;

/*
 * Handles the Wi-Fi and Wi-Fi Direct connection messages.
 */
public class WifiMessageHandler{

    private final int initialState = 0;
    /**
     * The camera address is set to this value when Wi-Fi reaches the target SSID, and to wfdIp
     * after a WFD connect succeeds. The system property camera.address points both at another
     * host (e.g. a camera stand-in on this machine).
     */
    private final String defaultIp = System.getProperty("camera.address", "192.168.1.1");
    private final String wfdIp = System.getProperty("camera.address", "192.168.10.1");

    /**
     * Assigned only by the WFD initialisation case; the scan, connect, cancel, disconnect and
     * deinitialisation cases dereference it.
     */
    private WfdController wfdController = null;
    private Context context = null;
    private WifiConnectionManager wifiController = null;
    private NetworkConfig config = null;
    /**
     * Receives notifications that are not answers to a particular message; direct answers go to
     * the callback in msg.obj.
     */
    private ResultCallback eventBus = null;

    /**
     * Updated by the status and init cases and by onConnected; sent with the disconnect
     * notification.
     */
    private String lastSsid = null;
    /**
     * Set by the connect case; while it is null, onConnected only records the SSID and sends
     * nothing.
     */
    private String targetSsid = null;


    /**
     * Passed to each WFD connect call: success points later CameraClient URLs at wfdIp, failure
     * posts a TagRequest with 255.
     */
    WfdController.WfdConnectListener wfdConnectListener = new WfdController.WfdConnectListener() {
        @Override
        public void onConnectSuccess() {
            log("[WFD] connect successful", 1);
            config.setDeviceIp(wfdIp);

        }

        @Override
        public void onConnectFailure() {
            log("[WFD] connect failure", 1);
            {
                ResponseTypes.TagRequest conMsg =
                        new ResponseTypes.TagRequest(255);
                eventBus.onResult(conMsg);
            }
        }
    };

    /**
     * Registered before each WFD connect; onConnected posts TagRequest(0), the same type that a
     * failed connect posts with 255.
     */
    private WfdController.WfdStateListener wfdStateListener = new WfdController.WfdStateListener() {
        @Override
        public void onConnected() {

            log("[WFD] onConnected , notify "+
                    "event connect done ", 1);

            {
                ResponseTypes.TagRequest conMsg = new ResponseTypes.TagRequest(
                        0);
                eventBus.onResult(conMsg);
            }
        }

        @Override
        public void onDisconnected() {

            log("[WFD] onDisconnected -> notify wfd disconnected",1);
            {
                ResponseTypes.WidthRequest ntc =
                        new ResponseTypes.WidthRequest(0);
                eventBus.onResult(ntc);
            }

            // every time you connect its connect listener will be the new listener.
            wfdController.setConnectionStateListener(null);
        }
    };

    private WifiConnectionManager.ConnectionListener wifiStateListener =
            new WifiConnectionManager.ConnectionListener() {

        @Override
        public void onConnected(String ssid) {

            // Logs the reported, previous and target SSIDs before lastSsid is overwritten.
            log("-WiFi onConnected "+"Notify if CN==TA: "+
                    "CN:" + ssid +
                    " last:" +lastSsid+
                    " mac:" + wifiController.getMacAddress() +
                    " target:" + targetSsid +
                    " ip:" + wifiController.getIpAddress2(), 2);

            lastSsid = ssid;

            if (targetSsid == null) {
                return;
            }

            // The reported SSID carries double quotes, so target cam matches only "\"cam\""; a
            // match sets the camera IP to defaultIp and posts ValueRequest(0).
            if (lastSsid.equals("\"" +targetSsid+ "\"")) { // send wifi connection event
                config.setDeviceIp(defaultIp);
                {
                    ResponseTypes.ValueRequest connectMsg =
                            new ResponseTypes.ValueRequest(0);
                    eventBus.onResult(connectMsg);
                }
            }
        }

        @Override
        public void onDisconnected() {

            log("-Received WiFi onDisconnected "+"notify if CN==TA : "+
                    "CN:"+lastSsid+" TA:"+targetSsid, 2);

            log("---Notify disconnection --- " + lastSsid+" done", 2);
            // Posted for any disconnect, whether or not lastSsid matches targetSsid.
            ResponseTypes.NamedRequest ntc =
                    new ResponseTypes.NamedRequest(lastSsid);
            eventBus.onResult(ntc);
            // After this no further Wi-Fi changes are reported until the connect or scan case
            // registers the receiver again.
            wifiController.unregisterWifiReceiver();
        }
    };

    private WfdController.WfdScanListener wfdScanListener = new WfdController.WfdScanListener(){

        @Override
        public void onDiscover(List<WifiP2pDevice> devices) {
            // refresh device list by copying data
            List<WifiP2pDevice> devs = new ArrayList<>();
            // The message gets its own list, so later changes to the controller's list do not
            // reach the eventBus receiver.
            devs.addAll(devices);

            ResponseTypes.DeviceListMessage devListMsg=
                    new ResponseTypes.DeviceListMessage(devs);

            eventBus.onResult(devListMsg);
        }
    };

    /**
     * Builds the Wi-Fi manager here, so it is never null afterwards, while the WFD controller
     * waits for its initialisation message.
     */
    public WifiMessageHandler(Context context, ResultCallback eventBus) {
        this.context = context;
        this.eventBus = eventBus;

        this.wifiController = new WifiConnectionManager(context);
        this.config = NetworkConfig.getInstance();
        // Without this registration CameraClient cannot build any HTTP client.
        this.config.setNetworkController(this.wifiController);
    }
    private void log(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    /**
     * Asks the manager to enable Wi-Fi only when it reports Wi-Fi disabled.
     */
    private void ensureWifiOn() {
        final boolean isWifiOpened = wifiController.isWifiEnabled();
        if (!isWifiOpened) {
            log("[WiFi]~Wifi not open ~ open it!!! ~", 2);
            wifiController.enableWifiIfNeeded();
        }
    }
    
    private String getWifiSsid() {

        if (wifiController == null) {
            log("ERROR!! objNetworkController is null", 0);
            return null;
        }

        return wifiController.getCurrentSsid();
    }

    /**
     * Always returns true. Cases that leave generalResData null (WFD_CONNECT, CANCEL_CONNECT) send
     * no response here; CANCEL_CONNECT responds itself when a callback is present.
     */
    public boolean handleMessage(Message msg) {

        MessageIds.Request requestData = new MessageHelper(msg).getRequest();
        // May be null; the response at the end is then skipped, and the cancel case checks it
        // itself.
        RemoteControlServer.EventCallback callback =
                (RemoteControlServer.EventCallback)msg.obj;
        MessageIds.Message2 generalResData = null;

        log("wiFiConnectionProcess received msg :0x"+
                Integer.toHexString(msg.what), 4);

        switch (msg.what) {
            case 270349:
            {
                log("~RemoteWifiMsgDef.CONNECTION_WIFI_STATUS~", 4);

                // Reports the current connected flag and SSID through the eventBus and also
                // answers the caller with code 0.
                lastSsid = getWifiSsid();

                ResponseTypes.FlaggedNameRequest st =
                        new ResponseTypes.FlaggedNameRequest(0,
                                wifiController.isWifiConnected(), lastSsid);

                eventBus.onResult(st);
                generalResData = new ChannelCodes.ChannelCode125(0);
            }
            break;

            case 270339:
            log("~RemoteWifiMsgDef.CONNECTION_WIFI_INIT~", 4);

            ensureWifiOn();
            // Resets the camera IP to defaultIp, so a wfdIp set by an earlier WFD connect is not
            // kept.
            config.setDeviceIp(defaultIp);
            generalResData = new ChannelCodes.ChannelCode112(0);

            lastSsid = getWifiSsid();

            break;

            case 270340: {
            log("~RemoteWifiMsgDef.CONNECTION_WIFI_DEINIT~", 4);
                wifiController.unregisterWifiReceiver();
                generalResData = new ChannelCodes.ChannelCode113(0);
            }
            break;

            case 270341:
            {
                ResponseTypes.KeyValuePair pair =
                        (ResponseTypes.KeyValuePair) requestData;

                // Stored before the check so that wifiStateListener can match the network when it
                // connects later.
                targetSsid = pair.getKey();

                log("~RemoteWifiMsgDef.CONNECTION_WIFI_CONNECT~" + pair.getKey(), 4);

                // already connected to the requested network
                if (getWifiSsid() != null && getWifiSsid().equals("\""+targetSsid+"\"")) {
                    ResponseTypes.ValueRequest connectMsg =
                            new ResponseTypes.ValueRequest(0);
                    eventBus.onResult(connectMsg);

                    generalResData = new ChannelCodes.ChannelCode114(0);
                    break;
                }

                // A netId of -1 answers 255; any other value answers 0, which only means the
                // request was accepted, and the arrival itself is posted later by
                // wifiStateListener.
                int netId = this.wifiController.connect(pair.getKey(), pair.getValue());
                wifiController.setListener(wifiStateListener);
                wifiController.registerWifiReceiver();

                if(netId == -1){
                    log("~WARNING!! autoConnectNetwork failed~" + pair.getKey(), 1);

                    generalResData =
                            new ChannelCodes.ChannelCode114(255);
                } else {
                    generalResData = new ChannelCodes.ChannelCode114(0);
                }

            }
            break;

            case 270342:
            log("~RemoteWifiMsgDef.CONNECTION_WIFI_DISCONNECT~", 4);
                // Drops CameraClient's clients and handler thread before leaving the network, so
                // later requests build new clients.
                CameraClient.getInstance().disconnectAll();
                wifiController.disconnect();
                generalResData = new ChannelCodes.ChannelCode115(0);
                break;

            case 270343:
            // listen for Wi-Fi state changes and report the scan start

            wifiController.setListener(wifiStateListener);
            // Registers the same listener as the connect case and posts CountRequest(0) through
            // the eventBus.
            wifiController.registerWifiReceiver();
            {
                ResponseTypes.CountRequest devListMsg =
                        new ResponseTypes.CountRequest(0);
                eventBus.onResult(devListMsg);

                generalResData = new ChannelCodes.ChannelCode116(0);
            }
            break;

            /*-----------------WFD ---------------------*/
            case 270352:
            {
                log("RemoteWifiMsgDef.WFD_INITIAL ", 2);
                ensureWifiOn();

                wfdController = WfdController.getInstance(context);
                String devAddr = null;

                // Polls the device address every 30 ms for up to 30,000 ms, blocking the calling
                // thread; an address that appears after 90 ms ends the loop after about three
                // sleeps.
                final int TIME_OUT_MSEC = 1000 * 30;
                long startTime = System.currentTimeMillis();

                // wait until the WFD device address is available or the timeout expires
                while((devAddr = wfdController.getDeviceAddress()) == null){
                    long estimateTime = System.currentTimeMillis() - startTime;
                    if(TIME_OUT_MSEC >= estimateTime){
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    log("ERROR!! failed to init WFD for timeout "+estimateTime, 0);
                    break;
                }

                if(devAddr != null) {
                    generalResData = new ChannelCodes.ChannelLabel96(devAddr,0);
                }else {
                    // On timeout the answer carries the all-zero address with code 255.
                    generalResData = new ChannelCodes.ChannelLabel96("0:0:0:0:0:0",255);
                }
            }
            break;

            case 270355:
            log("RemoteWifiMsgDef.WFD_SCAN_START ", 2);

            wfdController.setDiscoverListener(wfdScanListener);
            // A return of 0 answers 0; any other value answers 255.
            if(wfdController.discoverPeers() == 0) {
                generalResData = new ChannelCodes.ChannelCode100(0);
            }
            else{
                log("[WFD] WANRING start scan failed", 1);
                generalResData = new ChannelCodes.ChannelCode100(255);
            }

            break;

            case 270356:
            log("RemoteWifiMsgDef.WFD_SCAN_STOP ", 2);

            wfdController.stopPeerDiscovery();
            generalResData = new ChannelCodes.ChannelCode101(0);

            break;

            case 270353:
            {
                ResponseTypes.AddressMessage contentData =
                        (ResponseTypes.AddressMessage)requestData;
                log("[WFD] RemoteWifiMsgDef.WFD_CONNECT "+
                        contentData.getAddress(), 2);

                wfdController.setConnectionStateListener(wfdStateListener);
                // No direct answer is built; the outcome reaches the eventBus through
                // wfdConnectListener and wfdStateListener.
                wfdController.connect(0, contentData.getAddress(), wfdConnectListener, false);
            }
            break;

            case 270366:
            log("RemoteWifiMsgDef.CONNECTION_WFD_CANCEL_CONNECT  ", 2);

            {
                CameraClient.getInstance().disconnectAll();

                wfdController.stopPeerDiscovery();

                // removeGroup is tried only when cancelConnect does not return true; the result of
                // the fallback is only logged.
                if (wfdController.cancelConnect() != true) {
                    log("cancel connect fail, try to disconnect directly!!", 2);

                    if (wfdController.removeGroup() != true) {
                        log("WFD disconnect fail, try to disconnect directly!!", 2);
                    }
                }

                // Answers 0 and posts HeightRequest(0) whatever the cancel and fallback calls
                // returned.
                if (callback != null) callback.onResponse(new ChannelCodes.ChannelCode110(0));
                ResponseTypes.HeightRequest ntc =
                        new  ResponseTypes.HeightRequest(0);
                eventBus.onResult(ntc);
            }
            break;

            case 270354:
            log("RemoteWifiMsgDef.CONNECTION_WFD_DISCONNECT  ", 2);

            CameraClient.getInstance().disconnectAll();

            wfdController.stopPeerDiscovery();
            // The removeGroup result is ignored and the answer is always 0.
            wfdController.removeGroup();
            generalResData = new ChannelCodes.ChannelCode99(0);

            break;

            case 270357:
            log("RemoteWifiMsgDef.WFD_DEINITIAL ", 2);

            // Leaves wfdController set, so the WFD cases can still reach it until the
            // initialisation case replaces it.
            wfdController.removeGroup();
            wfdController.unregister();
            generalResData = new ChannelCodes.ChannelCode97(0);
            break;

            default:
                // Unhandled message codes are answered with a message that echoes the request's
                // message id.
                generalResData = new MessageIds.SimpleMessage(requestData.getMessageId());
                break;
        }

        if(generalResData == null ){
            log("WARNING generalResData is null", 1);
            return true;
        }

        if(callback == null ){
            log("WARNING abCallbackNotify is null", 1);
            return true;
        }

        callback.onResponse(generalResData);
        return true;
    }
}
