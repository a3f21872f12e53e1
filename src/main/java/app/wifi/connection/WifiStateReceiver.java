/*
 * Forwards broadcast connectivity changes to a WifiConnectionManager on releases below N. A Wi-Fi
 * state change is only logged. On each connectivity change it checks for a connected Wi-Fi network
 * and calls the manager's onConnected or onDisconnected, even when the state is the same as
 * before.
 */
package app.wifi.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.log.LogUtil;

public class WifiStateReceiver extends BroadcastReceiver {
	WifiConnectionManager manager = null;
	public WifiStateReceiver(WifiConnectionManager manager) {
		this.manager = manager;
	}
	
    static void log(String msg, int level){
    	LogUtil.logAt(msg, level);
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
        log("onReceive:"+action, 3);
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            log("WifiManager.WIFI_STATE_CHANGED_ACTION Open?" + manager.isWifiEnabled() + " CN?" + manager.isWifiConnected()+ " ST?" + state, 3);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            log("ConnectivityManager.CONNECTIVITY_ACTION " + manager.isWifiEnabled() + " " + manager.isWifiConnected(), 3);
            // Every connectivity broadcast triggers one of the two calls, so the listener can see
            // repeated connected or disconnected events.
            if (manager.isWifiConnected()) {
                manager.onConnected();
            } else {
                manager.onDisconnected();
            }
        }
    }
}
