/*
 * Holds process-wide session values, such as the scan profile, token, timestamp, count, title and
 * the busy and ready flags, in a single lazily created instance. Each accessor reads or writes one
 * field directly with no checks, so callers share whatever was last set. getInstance uses
 * double-checked creation under a lock on StateLock.class.
 */
package ui_Controller.state;

import app.ble.lite.ScanResultInfo;
import app.wifi.connection.NetworkEntry;

/**
 * 保存会话级共享状态。
 */
public class AppSession {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppSession instance = null;
    private ScanResultInfo profile = null;
    private String token = null;
    /**
     * Starts at 0 until setTimestamp is called.
     */
    private long timestamp = 0;
    /**
     * Package-private, so other classes in this package can read it directly.
     */
    boolean connected = false;
    boolean synced = false;
    private NetworkEntry currentItem = null;
    private String title = null;
    private int selectedIndex = -1;
    private int count = 0;
    private boolean busy = false;
    private boolean ready = false;


    public static AppSession getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (StateLock.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }


    public ScanResultInfo getProfile() {
        return profile;
    }

    public void setProfile(ScanResultInfo profile) {
        this.profile = profile;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Stored as given; null is accepted and is also the initial value.
     */
    public void setToken(String token){this.token = token;}

    public String getToken(){return token;}

    public void setTimestamp(long timestamp){this.timestamp = timestamp;}

    public long getTimestamp(){return this.timestamp;}

    public void setCount(int cnt) {this.count = cnt;}
    public int getCount(){return this.count;}
    public void setTitle(String s) {this.title = s;}
    public String getTitle() {return this.title;}

    public void setBusy(boolean b){this.busy = b;}
    public boolean isBusy(){return this.busy;}
    public void setReady(boolean b){this.ready = b;}
    public boolean isReady(){return this.ready;}

}
