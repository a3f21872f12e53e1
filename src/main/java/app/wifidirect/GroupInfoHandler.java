package app.wifidirect;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import app.log.LogUtil;

/**
 * Receives and logs the connection info of the wifi p2p group.
 */
public class GroupInfoHandler implements WifiP2pManager.ConnectionInfoListener {

    /**
     * Last info received; replaced on every callback.
     */
    private WifiP2pInfo connectionInfo;

    static void log(String s, int level) {
        LogUtil.logAt(s, level);
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        connectionInfo = info;

        // The owner address can be null, so it is logged only when present.
        if (info.groupOwnerAddress != null) {
            log("Group Owner IP - " + info.groupOwnerAddress.getHostAddress(), 3);
        }

        log("groupFormed " + info.groupFormed, 4);
        log("isGroupOwner " + info.isGroupOwner, 4);
        log("other info:\n" + info.toString(), 4);

        if (info.groupFormed && info.isGroupOwner) {
            // I am the group owner of a connection
        } else if (info.groupFormed) {
            // I am the client of a connection
        }
    }
}
