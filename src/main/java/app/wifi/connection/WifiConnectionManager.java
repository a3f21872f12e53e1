/*
 * Wraps WifiManager and ConnectivityManager to report the current SSID, MAC and IP address and to
 * join a named network. On Q and later it joins with requestNetwork; below that it adds or updates
 * a saved WifiConfiguration and enables it. Connection changes arrive through a NetworkCallback on
 * N and later, or through WifiStateReceiver on older releases. Both routes end in onConnected and
 * onDisconnected, which forward to the ConnectionListener, so setListener has to run before
 * registerWifiReceiver or events are only logged as errors.
 */
package app.wifi.connection;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.log.LogUtil;

@SuppressWarnings("SameParameterValue")
public class WifiConnectionManager {
    private WifiManager wifiManager = null;
    private WifiInfo connectionInfo;
    /**
     * Static, so all instances share it and each constructor call overwrites it with its own
     * context's service.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Callback for registerNetworkCallback; a pending network request uses requestCallback,
     * which unregisterNetworkCallback also drops.
     */
    private ConnectivityManager.NetworkCallback networkCallback = newNetworkCallback();
    /**
     * Non-null only while a requestNetwork call from connect is outstanding; connect and
     * unregisterNetworkCallback release it.
     */
    private ConnectivityManager.NetworkCallback requestCallback = null;
    /**
     * Set only on releases below N, where broadcasts are used instead of a network callback.
     */
    WifiStateReceiver receiver = null;

    @SuppressWarnings("rawtypes")
    private Method setWifiApEnabledMethod;
    @SuppressWarnings("rawtypes")
    private Method getWifiApConfigurationMethod;
    @SuppressWarnings("rawtypes")
    private Method getWifiApStateMethod;
    private Context context;
    private int lastNetworkId;
    private ConnectionListener listener = null;

    /**
     * Takes snapshots of the connection info here, and getMacAddress falls back to that snapshot
     * on SDK 23 and later.
     */
    public WifiConnectionManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();

        try {
            setWifiApEnabledMethod = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            getWifiApConfigurationMethod = wifiManager.getClass().getMethod("getWifiApConfiguration");
            getWifiApStateMethod = wifiManager.getClass().getMethod("getWifiApState");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        lastNetworkId = -1;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void log(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    public String getCurrentSsid() {
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A zero IP address means no address has been assigned yet, so a network that is
            // associated but has no address yields null. The SSID is returned as WifiInfo reports
            // it, usually in quotes.
            if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getIpAddress() != 0) {
                return wifiInfo.getSSID();
            }
        }

        return null;
    }

    public void enableWifiIfNeeded() {
        // Only below Q, where an app can still switch Wi-Fi on through setWifiEnabled.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            if (!isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * On SDK 23 and later it reads the wlan0 interface's hardware address and formats each byte as
     * two hex digits with colons, so bytes 0A 1B become "0A:1B". It returns "" when the interface
     * has no address. If wlan0 is missing or the lookup throws, it falls through to the stored
     * connection info, or returns "NULL" when that is absent.
     */
    public String getMacAddress() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    // Drops the trailing colon that the loop leaves after the last byte.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            } catch (Exception ex) {
                log("ERROR!! can't get exception for get macaddress", 0);
            }
        } else {
            // Below SDK 23 the connection info is refreshed before its MAC address is read.
            connectionInfo = wifiManager.getConnectionInfo();
        }
        return (connectionInfo == null) ? "NULL" : connectionInfo.getMacAddress();
    }

    public String getIpAddress2() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipString = String.format(Locale.US, "%d.%d.%d.%d",
                (ip & 0xff),
                (ip >> 8 & 0xff),
                (ip >> 16 & 0xff),
                (ip >> 24 & 0xff));
        return ipString;
    }

    /**
     * Returns the first network whose type is Wi-Fi and whose state is CONNECTED, or null when
     * there is none. It asks the context for a fresh ConnectivityManager instead of using the
     * static one.
     */
    public Network getConnectedWifiNetwork() {
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = mConnectivity.getAllNetworks();
        for (int i = 0; i < networks.length; i++) {
            Network network = networks[i];
            NetworkInfo networkInfo = mConnectivity.getNetworkInfo(network);
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return network;
                }
            }
        }
        return null;
    }

    public void disconnect() {
        wifiManager.disconnect();
    }

    /**
     * Highest priority among the saved configurations, or 0 when there are none. Example: with
     * saved priorities 3 and 7 it returns 7, so a new WPA config gets 8.
     */
    private int getMaxPriority() {
        int priority = 0;

        List<WifiConfiguration> nets = wifiManager.getConfiguredNetworks();
        if (nets == null) {
            return 0;
        }
        for (WifiConfiguration config : nets) {
            log("\nconfig.SSID" + config.SSID + "\nconfig.priority" + config.priority, 3);
            if (config.priority > priority) {
                priority = config.priority;
            }
        }
        return priority;
    }

    public void setWifiEnabled(boolean enable) {
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enable);
        }
    }

    public boolean isWifiEnabled() {
        boolean res = true;
        if (wifiManager == null) {
            log("Error, objWiFiManager not initialized", 0);
            res = false;
        } else {
            res = wifiManager.isWifiEnabled();
        }
        return res;
    }

    /**
     * Compares SSIDs exactly, quotes included, so callers must pass the quoted form that
     * createConfiguration stores. It returns the first match, or null.
     */
    private WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : configs) {
            if (existingConfig.SSID.equals(ssid)) {
                log("wifi config has : " + ssid, 1);
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * Returns 0 on success and -1 when the network could not be added or enabled; on the legacy
     * path type selects the security settings in createConfiguration.
     */
    public int connect(String ssid, String pwd, int type) {
        // From Q on, network creation is done through requestNetwork, and the result arrives
        // asynchronously via requestCallback; 0 only means the request was made. This path always
        // uses WPA2 and ignores type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            log("SDK_INT >= 29, requestNetwork flow", 1);
            WifiNetworkSpecifier.Builder specBuilder = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid);
            if (pwd != null) {
                specBuilder.setWpa2Passphrase(pwd);
            }
            WifiNetworkSpecifier specifier = specBuilder.build();
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(specifier)
                    .build();
            // Releasing the previous request first leaves at most one requestNetwork call
            // outstanding.
            if (requestCallback != null) {
                connectivityManager.unregisterNetworkCallback(requestCallback);
            }
            requestCallback = newNetworkCallback();
            connectivityManager.requestNetwork(request, requestCallback);
            return 0;
        } else {
            // The legacy path switches Wi-Fi on first, because configurations are added and
            // enabled through WifiManager.
            if (!isWifiEnabled()) {
                log("WiFi is disable -> enable WiFi", 1);
                setWifiEnabled(true);
            }

            WifiConfiguration conf = createConfiguration(ssid, pwd, type);
            boolean res = false;
            int n = -1;

            // Quotes are added to match the stored SSID form.
            WifiConfiguration inetConf = findConfiguration("\"" + ssid + "\"");
            if (inetConf == null) {
                log("New network setting -> add it !!!!", 2);
            } else {
                log("Find old one -> update it!!!!", 2);
                // Copying the saved network id makes addNetwork target that existing entry instead
                // of a new one.
                conf.networkId = inetConf.networkId;
            }

            n = wifiManager.addNetwork(conf);
            // When adding fails but a saved entry exists, that saved entry is enabled instead, so
            // connecting can still succeed.
            if (n == -1) {
                if (inetConf == null) {
                    res = false;
                    log("ERROR!! can't add or update network config ", 2);
                } else {
                    log("WARNING! Workaround => use old one to connect!! " + ssid, 1);
                    res = wifiManager.enableNetwork(inetConf.networkId, true);
                }
            } else {
                log("Enable network!! -> connect it: " + ssid, 2);
                // Passing true to enableNetwork asks the system to disable the other networks and
                // connect to this one.
                res = wifiManager.enableNetwork(n, true);
            }

            if (res) {
                return 0;
            } else {
                log("Failed to enable network " + conf.SSID + " res:" + res, 0);
                return -1;
            }
        }
    }

    /**
     * A null password picks type 1 (open); any other value picks type 3 (WPA), so type 2 is never
     * chosen here.
     */
    public int connect(String ssid, String pwd) {
        if (pwd == null) {
            return connect(ssid, pwd, 1);
        } else {
            return connect(ssid, pwd, 3);
        }
    }

    /**
     * Builds a configuration for type 1 (open), 2 (WEP) or 3 (WPA/WPA2); any other type yields
     * only the quoted SSID with every allowed set empty.
     */
    private WifiConfiguration createConfiguration(String ssid, String pwd, int type) {
        WifiConfiguration wfc = new WifiConfiguration();

        // Clearing every allowed set first means only the flags chosen below take effect.
        wfc.allowedAuthAlgorithms.clear();
        wfc.allowedGroupCiphers.clear();
        wfc.allowedKeyManagement.clear();
        wfc.allowedPairwiseCiphers.clear();
        wfc.allowedProtocols.clear();

        // Default is open network
        wfc.SSID = "\"" + ssid + "\"";
        if (type == 1) {
            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wfc.status = WifiConfiguration.Status.ENABLED;
            wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        } // For WEP
        if (type == 2) {
            // hiddenSSID makes the system probe for the SSID even when it is not broadcast.
            wfc.hiddenSSID = true;
            wfc.wepKeys[0] = "\"" + pwd + "\"";
            wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wfc.allowedGroupCiphers.set(3, true);
            wfc.allowedGroupCiphers.set(2, true);
            wfc.allowedGroupCiphers.set(0, true);
            wfc.allowedGroupCiphers.set(1, true);
            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            wfc.wepTxKeyIndex = 0;
        } // For WPA
        if (type == 3) {
            wfc.preSharedKey = "\"" + pwd + "\"";
            wfc.hiddenSSID = true;
            wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            // One above the highest saved priority, so the system prefers this network over the
            // saved ones.
            int priority = getMaxPriority() + 1;
            log("Set wifi Config Priority =" + priority, 4);
            wfc.priority = priority;
            // For WPA2
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

            wfc.status = WifiConfiguration.Status.ENABLED;
        }
        return wfc;
    }

    /**
     * Does the same scan as getConnectedWifiNetwork but uses the shared static ConnectivityManager
     * and returns only whether a match exists.
     */
    public boolean isWifiConnected() {
        Network[] networks = connectivityManager.getAllNetworks();
        for (int i = 0; i < networks.length; i++) {
            Network network = networks[i];
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Diagnostic only: logs the type and details of every network the system reports.
     */
    public void logNetworks() {
        Network[] networks = connectivityManager.getAllNetworks();
        log("total network info has " + networks.length, 2);
        for (int i = 0; i < networks.length; i++) {
            Network network = networks[i];
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            log("get " + i + " netowrk info \n" + networkInfo.getType() + " " + networkInfo.toString(), 2);
        }
    }

    /**
     * Only TRANSPORT_WIFI is registered; any other transport is logged and ignored.
     */
    public void registerNetworkCallback(int type) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(type);
        if (type == NetworkCapabilities.TRANSPORT_WIFI) {
             connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        } else {
            log("ERROR!! unhandled network type", 0);
        }
    }

    /** A callback reports an available network as connected and a lost one as disconnected. */
    private ConnectivityManager.NetworkCallback newNetworkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                onConnected();
            }

            @Override
            public void onLost(Network network) {
                onDisconnected();
            }
        };
    }

    /**
     * Releases an outstanding connect request as well as the monitoring callback. An
     * IllegalArgumentException from a callback that was never registered is caught, so calling
     * this twice only logs.
     */
    public void unregisterNetworkCallback(int type) {
        if (type == NetworkCapabilities.TRANSPORT_WIFI) {
            if (requestCallback != null) {
                connectivityManager.unregisterNetworkCallback(requestCallback);
                requestCallback = null;
            }
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                log("network callback was not registered", 2);
            }
            return;
        } else {
            log("ERROR!! unhandled network type for unregister network status", 0);
        }
    }

    /**
     * On N and later it uses the network callback and creates no receiver; below that it listens
     * for Wi-Fi state and connectivity broadcasts. It returns true on both paths.
     */
    public boolean registerWifiReceiver() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            log("register wifi status, cur SDK is " + Build.VERSION.SDK_INT, 1);
            registerNetworkCallback(NetworkCapabilities.TRANSPORT_WIFI);
            return true;
        }
        receiver = new WifiStateReceiver(this);
        log("-----------------------------------------initWiFiBroadCast ", 1);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(receiver, mFilter);
        return true;
    }

    public boolean unregisterWifiReceiver() {
        // Must match the SDK level used in registerWifiReceiver
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            log("unregister wifi status, cur SDK is " + Build.VERSION.SDK_INT, 1);
            unregisterNetworkCallback(NetworkCapabilities.TRANSPORT_WIFI);
            return true;
        }
        // A null receiver means nothing was registered or it was already removed, so repeated
        // calls do nothing.
        if (receiver == null) {
            return true;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
        return true;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void onConnected() {
        if (listener == null) {
            log("ERROR! please init connectionChangeNotify first", 0);
            return;
        }
        // Refreshes the stored connection info, which getMacAddress uses as its fallback.
        connectionInfo = wifiManager.getConnectionInfo();
        log("onConnectedNotify notify connect with " + getCurrentSsid(), 1);
        // The listener gets the quoted SSID, or null if no IP address has been assigned yet.
        listener.onConnected(getCurrentSsid());
    }

    public void onDisconnected() {
        if (listener == null) {
            log("ERROR! please init connectionChangeNotify first", 0);
            return;
        }
        log("onDisconnectedNotify notify", 1);
        listener.onDisconnected();
    }

    /**
     * Receives connection changes from the network callback or from WifiStateReceiver.
     */
    public interface ConnectionListener {
        void onConnected(String ssid);

        void onDisconnected();
    }
}
