/*
 * Device settings parsed from a scan record and attached to a ScanResultInfo; every field starts
 * at a default: "Default" names, zeroed two-byte keys, -1 priority and intervals, false flags.
 */
package app.ble.lite;

public class DeviceProfile {
    public String name = "Default";
    public String uuid = "Default";
    public byte[] readKey = new byte[2];
    public byte[] writeKey = new byte[2];
    public byte priority = -1;
    public int minInterval = -1;
    public int maxInterval = -1;
    public boolean autoConnect = false;
    public boolean notifyEnabled = false;
    public boolean indicateEnabled = false;
    public boolean secure = false;
}
