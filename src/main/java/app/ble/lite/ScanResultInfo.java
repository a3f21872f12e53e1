/*
 * One device seen during a scan; its natural ordering puts the strongest signal first.
 */
package app.ble.lite;

import android.support.annotation.NonNull;

public class ScanResultInfo implements Comparable{
    public String name = null;
    public String address = null;
    public DeviceProfile profile = null;
    public int rssi = 0;

    @Override
    public int compareTo(@NonNull Object scanResultInfo) {
        // Casting means comparing against any other type throws ClassCastException.
        return compareRssi((ScanResultInfo) scanResultInfo);
    }

    public int compareRssi(@NonNull ScanResultInfo scanResultInfo) {
        //from high to low.
        return scanResultInfo.rssi - rssi;
    }
}
