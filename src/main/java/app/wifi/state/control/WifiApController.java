/*
 * Provides one shared WifiApController through getInstance, and its configuration, reset and mode
 * methods take frame data or a mode number.
 */
package app.wifi.state.control;

import app.protocol.Frames.ByteFrameData;

public class WifiApController {
    private static WifiApController instance = null;
    private static ConfigHolder config;
    private static StoreHolder store;
    private static RecordHolder record;
    private static ModeHolder mode;
    private static LockHolder lock;

    /**
     * To get WifiApController singleton instance.
     * @return WifiApController singleton object
     */
    public static WifiApController getInstance() {
        // The instance is created on the first call and reused by every later call.
        if (instance == null) {
            instance = new WifiApController();
        }
        return instance;
    }

    /**
     * Private constructor.
     */
    private WifiApController() {
    }

    public void setConfig(ByteFrameData config){
    }

    public void saveConfig(ByteFrameData config){
    }

    public void applyConfig(ByteFrameData config){
    }

    public void reset(){
    }

    public void setMode(int mode){
    }

    private class StoreHolder{

    }

    private class RecordHolder{

    }

    private class LockHolder{

    }

    private class ModeHolder{

    }

    private class ConfigHolder{

    }
}
