/*
 * Builds the BLE connection state machine and keeps the most recently created one in a static
 * field. The states are constructed against that field, so create must run before initSettings.
 * initSettings builds the state tree, sets the UI listener and the command dispatcher, and starts
 * the machine. Ten states are registered under ids 1 to 5 and 7 to 11, all as children of the root
 * state. The machine starts in the not-initialized state, which is id 9.
 */
package app.wireless;

import app.AbilityListener;
import remote.RemoteControlServer;
import app.state.base.AbilityStateMachine;
import app.state.base.State;
import app.ble.state.BleConnectedState;
import app.ble.state.BleConnectingState;
import app.ble.state.BleDeinitingState;
import app.ble.state.BleDisconnectingState;
import app.ble.state.BleInitializedState;
import app.ble.state.BleInitializingState;
import app.ble.state.BleRootState;
import app.ble.state.BleNotInitState;
import app.ble.state.BleScanningState;
import app.ble.state.BleWakeupState;

import android.os.Looper;

public class BleConnectionStateMachine extends AbilityStateMachine {

    /**
     * Replaced on every call to create. The states are built against whatever this field holds
     * when initialize runs.
     */
    public static BleConnectionStateMachine instance = null;
    /**
     * Kept as a field so that isConnected can compare it with the current state by identity.
     */
    State connectedState = null;



    private BleConnectionStateMachine(Looper looper) {
        super("BLEConnectionStateMachine", looper);
    }

    public static BleConnectionStateMachine create(Looper looper) {
        log("BLEConnectionStateMachine get instance", 4);
        instance = new BleConnectionStateMachine(looper);
        return instance;
    }

    public void initSettings(RemoteControlServer broadcaster, AbilityListener callback) {

        log("BLEConnection StateMachine  init all settings");
        // The state tree is built before the dispatcher is assigned and before start runs, so no
        // state handles messages until both listeners are set.
        initialize();
        setUiListener(callback);
        commandDispatcher = broadcaster;
        instance.start();
    }

    @Override
    protected final void initialize() {

        // A null instance is only logged. Execution continues, and the states are still
        // constructed with that instance.
        if (instance == null) {
            log("[ERROR] the bleConnectionStateMachine is null", 0);
        }
        BleRootState ROOT = new BleRootState(instance);
        connectedState = new BleConnectedState(instance);
        BleConnectingState connectiongStateing = new BleConnectingState(instance);
        BleDeinitingState deinitingState = new BleDeinitingState(instance);
        BleDisconnectingState disconnectingState = new BleDisconnectingState(instance);
        BleInitializedState initializedState = new BleInitializedState(instance);
        BleInitializingState initializingState = new BleInitializingState(instance);
        BleNotInitState notInitState = new BleNotInitState(instance);
        BleScanningState scanningState = new BleScanningState(instance);
        BleWakeupState wakeupState = new BleWakeupState(instance);

        // states are registered under their numeric ids, all below the root state
        instance.addState(1, ROOT);
        instance.addState(2, connectedState, ROOT);
        instance.addState(3, connectiongStateing, ROOT);
        instance.addState(4, deinitingState, ROOT);
        instance.addState(5, disconnectingState, ROOT);
        instance.addState(7, initializedState, ROOT);
        instance.addState(8, initializingState, ROOT);
        instance.addState(9, notInitState, ROOT);
        instance.addState(10, scanningState, ROOT);
        instance.addState(11, wakeupState, ROOT);
        // The machine starts in the not-initialized state, where only command 32 is accepted.
        instance.setInitialState(notInitState);
    }


    /**
     * Returns false before initialize has run. After that, it is true only while the current state
     * is the same object as connectedState.
     */
    public boolean isConnected() {
        if (connectedState == null) {
            log("WARNING!! connectedState not initialized", 1);
            return false;
        }
        return instance.getCurrentState() == connectedState;
    }
}
