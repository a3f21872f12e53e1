/*
 * Tracks the selected shooting mode and which modes the device offers, each mode key mapped to its
 * icon drawable. getAvailableModes rebuilds the available set from AbilityInterface's feature
 * list, or falls back to the full icon table, and returns the icons in ascending key order.
 * setMode accepts only available keys and notifies listeners before storing the mode.
 * getAvailableModes must run before setMode and the index methods, since availableModes starts as
 * null.
 */
package ui_Controller.UI_LiveView.Model;

import android.util.SparseIntArray;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;
import java.util.List;

import GeneralFunction.Logger;
import app.AbilityInterface;

public class ShootingMode extends ObservableModel {
    private static ShootingMode instance;
    private int currentMode;
    /**
     * SparseIntArray keeps keys sorted, so list indices follow mode keys: with both modes, index 0
     * is mode 0 and index 1 is mode 1.
     */
    private SparseIntArray availableModes =null;
    private ArrayList<Integer> availableModeList=null;
    private void log(String message,int level){
        Logger.log("ui_Controller.UI_LiveView.Model.LiveViewMode",message,level);
    }

    private ShootingMode(){
        currentMode=0;
    }


    /**
     * The default set: mode key to icon drawable.
     */
    private final static SparseIntArray modeIcons=new SparseIntArray() {{
        put(0,R.drawable.shooting_mode_photo_white);
        put(1,R.drawable.shooting_mode_video_white);
    }};


    /**
     * Maps feature ids from the feature list to mode keys; any feature absent here is skipped.
     */
    private final SparseIntArray featureToMode=new SparseIntArray() {{
        put(4097,0);
        put(4100,1);
    }};


    /**
     * Created lazily on first call, then the same instance is returned.
     */
    public static ShootingMode getInstance(){
        if(instance==null){
            synchronized (ShootingMode.class){
                if(instance==null){
                    instance=new ShootingMode();
                }
            }
        }
        return instance;
    }


    public void reset(){
        this.currentMode=0;
    }


    public void setMode(int mode){
        // Rejected modes are only logged, so currentMode and listeners stay unchanged.
        if (availableModes.get(mode,-1)==-1){
            log("ERROR! set a mode that not exist in current mode, please check "+mode,0);
            return;
        }
        if(this.currentMode!=mode) {
            // Fired before the field changes, so a listener that calls getMode during the event
            // still sees the old mode.
            this.changeSupport.firePropertyChange("ui_Controller.UI_LiveView.Model.LiveViewMode", this.currentMode, mode);
            this.currentMode=mode;
        }
    }

    public void setModeByIndex(int index){
        // Example: if only mode 1 is available, index 0 gives key 1.
        this.setMode(availableModes.keyAt(index));
    }

    public int getMode(){
        return this.currentMode;
    }


    public int getCurrentIndex(){
        return this.indexOfMode(this.currentMode);
    }


    public int indexOfMode(int mode){
        // A negative result means the mode is not available; it is logged and returned to the
        // caller as is.
        int index=availableModes.indexOfKey(mode);
        if(index<0) {
            log("ERROR failed to get index please check " + mode, 0);
        }
        return index;
    }


    public int modeAt(int index){
        return availableModes.keyAt(index);
    }


    private ArrayList<Integer> buildModeList(){
        availableModeList=new ArrayList<>();
        // An empty set yields null rather than an empty list, for example when no feature maps to
        // a mode.
        if(availableModes.size()==0){
            log("Warning currentMap size is 0 please check",1);
            availableModeList=null;
            return availableModeList;
        }
        for(int i=0;i<availableModes.size();i++){
            // Collects icon drawables, not mode keys; positions line up with modeAt and
            // indexOfMode.
            availableModeList.add(availableModes.valueAt(i));
        }
        return availableModeList;
    }

    private void useDefaultModes(){
        // Uses the static icon table itself, so both modes become available.
        availableModes =modeIcons;
    }

    private void loadSupportedModes(){
        // The set is replaced first, so a null feature list leaves it empty.
        availableModes =new SparseIntArray();
                List<Integer> features=AbilityInterface.getInstance().getFeatureList();
        if(features==null) {
            log("WARNING can't get SDK available feature list",1);
            return;
        }
        for(Integer i:features) {
            int mode=featureToMode.get(i,-1);
            if(mode==-1){
                log("[CP] feature "+i+" no related botton in liveview",1);
                continue;
            }
            // Each mapped feature adds its mode with the icon from the default table; repeated
            // features overwrite the same key.
            availableModes.put(mode,modeIcons.get(mode));
            log("[CP] get mode "+mode,1);
        }
    }

    /**
     * A null or empty feature list falls back to both modes; otherwise only modes mapped from the
     * features are offered.
     */
    public ArrayList<Integer> getAvailableModes(){
        List<Integer> supportedFeature=AbilityInterface.getInstance().getFeatureList();
        if(supportedFeature==null){
            useDefaultModes();
        }
        else{
            if(supportedFeature.size()==0){
                useDefaultModes();
            }
            else{
                loadSupportedModes();
            }
        }
        return buildModeList();
    }
}
