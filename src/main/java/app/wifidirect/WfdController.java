/*
 * Wraps WifiP2pManager as a process-wide singleton that discovers peers, connects to a chosen
 * device, and removes or cancels groups. The first getInstance call opens a channel on the main
 * looper and registers a P2pBroadcastReceiver. From then on the receiver calls the protected
 * setters to update the enabled flag, peer list, connection state and device address. Discovery,
 * stop, removeGroup, cancelConnect and synchronous connect each start an asynchronous manager
 * call, then poll the shared operationDone flag every 50 ms until the call's listener sets it.
 * Peer reports reach callers through PeerListHandler and the current discover listener.
 */
package app.wifidirect;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import app.log.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Interface on Wifi direct, can be used for getting connection status of wifi p2p
 * connection, control connect state: connect, disconnect, cancel; getting p2p scanned device info
 */
public class WfdController {

    /**
     * Created on the first getInstance call with the context given then; contexts passed to later
     * calls are ignored.
     */
    private static WfdController instance = null;
    /**
     * Filled with the four P2P actions in the constructor, before initialize registers the
     * receiver with it.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    private Context context = null;
    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel channel;
    private P2pBroadcastReceiver receiver;
    private WfdScanListener discoverListener = null;
    private WfdStateListener connectionStateListener = null;
    /**
     * Package-visible so the receiver can pass it to requestConnectionInfo.
     */
    GroupInfoHandler connectionInfoHandler;
    /**
     * Set only through setWifiP2pEnabled by the receiver; it starts false, so discovery returns -1
     * until a state broadcast reports P2P enabled.
     */
    private boolean wifiP2pEnabled = false;
    private boolean discoverSuccess = false;
    private boolean connected = false;
    /**
     * One flag shared by every blocking operation: set false before each request and true by that
     * request's listener.
     */
    private boolean operationDone = false;
    /**
     * Result returned by removeGroup and cancelConnect.
     */
    private boolean operationSuccess = false;
    private String deviceAddress = null;
    private WfdConnectListener connectCallback = null;
    /**
     * Set once autoConnect finds its target, so later discovery reports do not start a second
     * connect.
     */
    private boolean autoConnecting = false;
    private int selectedIndex = -1;
    public PeerListHandler peerListHandler;
    /**
     * Bridge from PeerListHandler to whichever discover listener is current; a report that arrives
     * with no listener set is dropped with a warning.
     */
    private PeerListHandler.PeerListCallback peerListCallback = new PeerListHandler.PeerListCallback() {
        @Override
        public void onPeersFound(List<WifiP2pDevice> peerList) {
            if (discoverListener == null) {
                log("WARNING!! pfDiscoverListener is null", 1);
                return;
            }
            discoverListener.onDiscover(peerList);
        }
    };

    /**
     * Only builds the filter and handlers; the channel and receiver come from initialize, so the
     * controller cannot issue requests until that has run.
     */
    private WfdController(Context context) {
        this.context = context;
        wifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        peerListHandler = new PeerListHandler(peerListCallback);
        connectionInfoHandler = new GroupInfoHandler();
    }

    static private void log(String s, int level) {
        LogUtil.logAt(s, level);
    }

    /**
     * Every call, not only the first, runs deletePersistentGroups before returning the instance.
     */
    public static WfdController getInstance(Context context) {
        if (instance == null) {
            instance = new WfdController(context);
            instance.initialize();
        }

        instance.deletePersistentGroups();
        return instance;
    }

    private void initialize() {
        // The main looper is where the manager delivers its callbacks, including the
        // ActionListeners below.
        channel = wifiP2pManager.initialize(context, Looper.getMainLooper(), null);
        receiver = new P2pBroadcastReceiver(wifiP2pManager, channel, this);
        // Registered once, because initialize runs only when the instance is first created.
        context.registerReceiver(receiver, intentFilter);
    }

    public void setDiscoverListener(WfdScanListener listener) {
        discoverListener = listener;
    }

    public void setConnectionStateListener(WfdStateListener listener) {
        connectionStateListener = listener;
    }


    /**
     * Unregistering twice makes the framework throw IllegalArgumentException, which is logged here
     * instead of being passed on.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            log("WARNING get IllegalArgumentException, is unregister too more times?", 1);
        }
    }

    /**
     * Blocks the caller until the framework answers. Returns 0 when the scan starts, and -1 when
     * P2P is disabled or the request fails. Found peers arrive later through the discover
     * listener.
     */
    public int discoverPeers() {
        if (wifiP2pEnabled == false) {
            return -1;
        }
        log("StartPeerDiscover", 0);
        // Reset before the request so the loop below waits for this call's listener and not for an
        // earlier one.
        operationDone = false;
        wifiP2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                log("StartPeerDiscover onSuccess", 3);
                discoverSuccess = true;
                operationDone = true;
            }

            @Override
            public void onFailure(int reasonCode) {
                log("StartPeerDiscover onFailure:" + reasonCode + " P2P_UNSUPPORTED :(1) ERROR :(1)or BUSY (2", 3);
                discoverSuccess = false;
                operationDone = true;
            }
        });
        // Polls every 50 ms; an interrupt is printed and the wait goes on.
        while (operationDone == false) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (discoverSuccess == true) {
            return 0;
        }

        log("WARING! scan start failed", 1);
        return -1;
    }

    /**
     * Returns -1 only when P2P is disabled; it waits for the framework's answer, but a failure
     * still returns 0.
     */
    public int stopPeerDiscovery() {
        if (wifiP2pEnabled == false) {
            return -1;
        }

        operationDone = false;

        log("StopPeerDiscover", 3);
        wifiP2pManager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                log("StopPeerDiscover onSuccess", 3);
                operationDone = true;
            }

            @Override
            public void onFailure(int reasonCode) {
                log("P2P_UNSUPPORTED :(1) ERROR :(1)or BUSY (2", 3);
                log("StopPeerDiscover onFailure", 3);
                operationDone = true;
            }
        });
        while (operationDone == false) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Replaces the discover listener with one that connects, without blocking, to the first
     * reported peer whose address matches, then starts discovery. The outcome reaches the caller
     * only through callback, so nothing happens until a matching peer is reported.
     */
    public void autoConnect(final int groupOwnerIntent, final String deviceAddress, final WfdConnectListener callback) {
        // Cleared so that a new call can connect even if an earlier auto connect left the flag
        // set.
        autoConnecting = false;
        setDiscoverListener(new WfdScanListener() {
            @Override
            public void onDiscover(List<WifiP2pDevice> deviceList) {
                // Once a connect has started, later peer reports are ignored until a -1 result
                // clears the flag.
                if (autoConnecting) {
                    log("OnDiscover P2P but auto connect has been started, waiting connect result", 1);
                    return;
                }
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).deviceAddress.equals(deviceAddress)) {
                        autoConnecting = true;
                        int ret = connect(groupOwnerIntent, deviceAddress, callback, false);
                        if (ret == -1) {
                            log("[WFD] Warning !!! failed to connect wit auto scanning", 3);
                            callback.onConnectFailure();
                            autoConnecting = false;
                        }
                        break;
                    }

                }
            }
        });
        discoverPeers();

    }

    /**
     * Builds a push-button WPS config with the given group owner intent, which the framework takes
     * in the range 0 to 15. With synchronous true it waits and returns 0 or -1 from the connected
     * flag; otherwise it returns 0 as soon as the request is sent. Success means the framework
     * accepted the request, and the link itself is reported by the connection broadcast.
     */
    public int connect(final int groupOwnerIntent, final String deviceAddress, final WfdConnectListener callback, boolean synchronous) {

        log("[WFD] WiFiDirect Service connect to device:" + deviceAddress + " " + groupOwnerIntent, 1);
        WifiP2pConfig config = new WifiP2pConfig();
        config.groupOwnerIntent = groupOwnerIntent;
        config.deviceAddress = deviceAddress;
        config.wps.setup = WpsInfo.PBC;
        operationDone = false;
        // Kept in a field, so a later connect replaces the callback that a pending listener will
        // call.
        connectCallback = callback;
        wifiP2pManager.connect(channel, config, new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
                log("[WFD]  connect onSuccess", 3);
                connected = true;
                operationDone = true;
                connectCallback.onConnectSuccess();
            }

            @Override
            public void onFailure(int reason) {
                log("[WFD] WARNING! WFD connect onFailure: " + reason + " P2P_UNSUPPORTED :(1) ERROR :(0)or BUSY (2", 1);
                connected = false;
                operationDone = true;
                connectCallback.onConnectFailure();
            }
        });

        if (synchronous == true) {
            while (operationDone == false) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (connected == true) {
                return 0;
            } else {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Blocks until the framework answers and returns true only if the group was removed.
     */
    public boolean removeGroup() {
        log("[DEBUG] disconnect", 3);
        operationDone = false;
        // Starts true; only the failure listener sets it false.
        operationSuccess = true;

        wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {

            @Override
            public void onFailure(int reasonCode) {

                log("[WFD] Disconnect failed. Reason :" + reasonCode, 1);
                log("[WFD] P2P_UNSUPPORTED :(1) ERROR :(0)or BUSY (2", 1);

                operationDone = true;
                operationSuccess = false;
            }

            @Override
            public void onSuccess() {
                log("Disconnect onSuccess", 3);
                connected = false;
                operationSuccess = true;
                operationDone = true;
            }

        });

        while (operationDone == false) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return operationSuccess;
    }

    /**
     * Same blocking pattern as removeGroup, but it aborts a connection still being negotiated
     * instead of leaving a formed group.
     */
    public boolean cancelConnect() {
        log("[DEBUG] disconnect", 3);
        operationDone = false;
        operationSuccess = true;
        wifiP2pManager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onFailure(int reasonCode) {

                log("[WFD] cancelConnect failed. Reason :" + reasonCode, 1);
                log("[WFD] P2P_UNSUPPORTED :(1) ERROR :(0)or BUSY (2", 1);
                operationDone = true;
                operationSuccess = false;
            }

            @Override
            public void onSuccess() {
                log("cancelConnect onSuccess", 3);
                connected = false;
                operationSuccess = true;
                operationDone = true;
            }

        });
        while (operationDone == false) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return operationSuccess;
    }

    /**
     * Looks up deletePersistentGroup by name at runtime and, if it is present, calls it for
     * network ids 0 to 31 with no listener. The first exception stops the loop and is printed.
     */
    public void deletePersistentGroups() {

        try {
            Method[] methods = WifiP2pManager.class.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("deletePersistentGroup")) {
                    // Delete any persistent group
                    for (int netid = 0; netid < 32; netid++) {
                        // Each id is tried whether or not a saved group uses it.
                        methods[i].invoke(wifiP2pManager, channel, netid, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setWifiP2pEnabled(boolean enabled) {
        log("[DEBUG] setIsWifiP2pEnabled:" + enabled, 4);
        wifiP2pEnabled = enabled;
    }

    /**
     * Also clears the connected flag, so a later synchronous connect result is not confused with
     * an old link.
     */
    protected void resetPeers() {
        if (peerListHandler != null) {
            peerListHandler.clear();
        }
        connected = false;
    }

    /**
     * The state listener is optional; events that arrive while none is set are dropped.
     */
    protected void notifyConnected() {
        if (connectionStateListener != null) {
            connectionStateListener.onConnected();
        }
    }

    protected void notifyDisconnected() {
        if (connectionStateListener != null) {
            connectionStateListener.onDisconnected();
        }
    }

    /**
     * Fed by the this-device broadcast, so getDeviceAddress returns null until the first one
     * arrives.
     */
    protected void setDeviceAddress(String address) {
        deviceAddress = address;
        log("[WFD] update device's mac address as :" + address, 1);

    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * onConnectSuccess means the framework accepted the connect request, not that a group has
     * formed.
     */
    public interface WfdConnectListener {
        void onConnectSuccess();

        void onConnectFailure();
    }

    public interface WfdStateListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * Receives the PeerListHandler's live list, which changes on the next report.
     */
    public interface WfdScanListener {
        void onDiscover(List<WifiP2pDevice> deviceList);
    }
}
