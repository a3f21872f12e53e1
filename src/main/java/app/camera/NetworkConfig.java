/*
 * Keeps process-wide connection settings in one lazily created instance: the camera IP that
 * CameraClient puts into every URL, the Wi-Fi and WFD flags that decide whether CameraClient binds
 * its sockets to Wi-Fi, and the WifiConnectionManager that WifiMessageHandler registers. It also
 * stores a connect mode and a checksum for other callers.
 */
package app.camera;

import app.log.LogUtil;
import app.wifi.connection.WifiConnectionManager;

public class NetworkConfig{

    /**
     * Read only when CameraClient builds a client, so a change affects clients built after the
     * next disconnectAll.
     */
    private boolean wifiConnected = false;
    private boolean wfdConnected = false;
    /**
     * Static, so setDeviceIp writes a shared value through this; each CameraClient URL reads it
     * when built.
     */
    private static String deviceIp;
    /**
     * Null until WifiMessageHandler's constructor sets it; while null, CameraClient's
     * buildClientBuilder returns null.
     */
    private WifiConnectionManager networkController;
    private static int connectMode;
    private int checksum;

    private static NetworkConfig instance = null;

    private static String state_SSID = null;

    private static void log(String msg, int level){
        LogUtil.logAt(msg, level);
    }

    private NetworkConfig(){}

    /**
     * Synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized NetworkConfig getInstance(){
        if(instance == null){
            NetworkConfig.instance = new NetworkConfig();
        }

        return instance;
    }

    public void setConnectMode(int mode){
        connectMode = mode;
    }

    public int getConnectMode(){
        return connectMode;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public void setWfdConnected(boolean wfdConnected) {
        this.wfdConnected = wfdConnected;
    }

    public boolean isWifiConnected() {
        return this.wifiConnected;
    }

    public boolean isWfdConnected() {
        return this.wfdConnected;
    }

    /**
     * Checksum of the firmware file last sent to the camera, checked by its update command.
     */
    public void setChecksum(int checksum){
        this.checksum = checksum;
    }

    public int getChecksum(){
        return checksum;
    }

    public void setDeviceIp(String deviceIp){
        log("update DSC IP address as: "+deviceIp, 2);
        this.deviceIp = deviceIp;
    }

    public String getDeviceIp(){
        return this.deviceIp;
    }

    public void setNetworkController(WifiConnectionManager networkController){
        this.networkController =  networkController;
    }

    public WifiConnectionManager getNetworkController(){
        return this.networkController;
    }

}
