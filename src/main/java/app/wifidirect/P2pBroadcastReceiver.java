/*
 * Turns Wi-Fi P2P system broadcasts into calls on the shared WfdController. Each action is handled
 * on its own: a state change sets the enabled flag and drops peers when P2P is off, and a peer
 * change asks the manager for a fresh list that goes to the controller's PeerListHandler. A
 * connection change notifies the state listener and, when connected, requests group info for
 * GroupInfoHandler. A this-device change records the local device and its P2P MAC address. The
 * receiver uses the manager and channel that the controller passes in and opens no channel of its
 * own.
 */
package app.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import app.log.LogUtil;

public class P2pBroadcastReceiver extends BroadcastReceiver {

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private WfdController wifiDirect;

    static void log(String s, int level) {
        LogUtil.logAt(s, level);
    }

    /**
     * The controller passes the manager and channel it got in initialize, so requests made here go
     * through the same channel as the controller's own calls.
     */
    public P2pBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, WfdController activity) {
        super();
        this.manager = manager;
        this.channel = channel;
        this.wifiDirect = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        log("onReceive:" + action, 3);
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // Determine if Wifi P2P mode is enabled or not, alert the Activity.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            // Any state other than enabled, including the -1 default when the extra is absent,
            // counts as disabled and empties the cached peer list.
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                wifiDirect.setWifiP2pEnabled(true);
            } else {
                wifiDirect.setWifiP2pEnabled(false);
                wifiDirect.resetPeers();
            }

            log("P2P state changed : " + state, 4);

        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            if (manager == null) {
                log("ERROR! manager is null", 0);
                return;
            }
            // Request available peers from the wifi p2p manager. This is an
            // asynchronous call and the calling activity is notified with a
            // callback on PeerListListener.onPeersAvailable()
            log("P2P peers changed update peers info", 4);
            // The list arrives later through PeerListHandler.onPeersAvailable, which forwards it
            // to the controller's current discover listener.
            manager.requestPeers(channel, wifiDirect.peerListHandler);
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            if (manager == null) {
                return;
            }

            // The network info extra describes the P2P link itself, and its connected flag decides
            // which branch runs below.
            NetworkInfo networkInfo = (NetworkInfo) intent
                    .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);


            log("networkInfo connected ?:" + networkInfo.isConnected(), 3);
            log("networkInfo:" + networkInfo.toString(), 3);

            WifiP2pGroup p2pGroup = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
            if (p2pGroup != null) {
                log("WifiP2pGroup:" + p2pGroup.toString(), 3);
            }
            WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            if (wifiP2pDevice != null) {
                log("wifiP2pDevice:" + wifiP2pDevice.toString(), 3);
            }

            // Listeners hear of the connection before group info is requested, so onConnected runs
            // before GroupInfoHandler logs the owner address.
            if (networkInfo.isConnected()) {
                wifiDirect.notifyConnected();
                // Request connection info found on WIFI_P2P_CONNECTION_CHANGED_ACTION
                manager.requestConnectionInfo(channel, wifiDirect.connectionInfoHandler);

            } else {
                // It's a disconnect
                wifiDirect.notifyDisconnected();
                // resetPeers also clears the controller's connected flag, so a later connect
                // starts from a disconnected state.
                wifiDirect.resetPeers();
            }


        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            // The device extra is read once here to store it in the peer handler and once more
            // below for its MAC address.
            wifiDirect.peerListHandler.setThisDevice(wifiP2pDevice);

            String mac_address = ((WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)).deviceAddress;
            log("WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION P2p MAC Address: " + mac_address, 3);
            wifiDirect.setDeviceAddress(mac_address);
        }

    }

}
