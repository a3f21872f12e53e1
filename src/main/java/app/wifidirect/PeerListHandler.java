/*
 * Holds the latest peer list from the Wi-Fi P2P framework and passes it to the one callback given
 * at construction. Each report replaces the list's contents, and clear lets the controller empty
 * it when P2P turns off or the link drops.
 */
package app.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import app.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PeerListHandler implements WifiP2pManager.PeerListListener {

    private List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();
    private WifiP2pDevice thisDevice;
    private PeerListCallback callback;


    public PeerListHandler(PeerListCallback cb) {
        callback = cb;
    }

    static void log(String s, int level) {
        LogUtil.logAt(s, level);
    }

    public void setThisDevice(WifiP2pDevice thisDevice) {
        this.thisDevice = thisDevice;
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peerList) {
        // The contents are replaced, not merged, so a device missing from this report drops out of
        // the list.
        peers.clear();
        peers.addAll(peerList.getDeviceList());
        log("onPeersAvailable:" + peers.size(), 3);

        // The callback gets the handler's own list object, not a copy, so a later report or clear
        // changes what the callback holder sees.
        callback.onPeersFound(peers);

        for (int i = 0; i < peers.size(); ++i) {
            log("peer[" + i + "]:" + peers.get(i).deviceName, 4);
            log("peer[" + i + "]:" + peers.get(i).deviceAddress, 4);
        }
        if (peers.size() == 0) {
            log("No devices found", 1);
            return;
        }
    }

    // Empty the peer list.
    public void clear() {
        peers.clear();
    }

    public interface PeerListCallback {
        void onPeersFound(List<WifiP2pDevice> peerList);
    }

}
