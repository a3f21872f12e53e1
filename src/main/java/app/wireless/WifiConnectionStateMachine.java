/*
 * Builds the WFD connection state machine from nine states in the wfd.state package. They are
 * registered under ids 1 to 9 as children of a WfdDisconnectDoneState root, and the machine starts
 * in the not-initialized state, id 8. create stores the instance statically. initSettings then
 * sets the UI listener and the command dispatcher, builds the states, and starts the machine.
 * isConnected tests whether the current state is the connected state.
 */
package app.wireless;

import app.AbilityListener;
import remote.RemoteControlServer;
import app.state.base.AbilityStateMachine;
import app.state.base.State;
import wfd.state.WfdConnectedState;
import wfd.state.WfdConnectingState;
import wfd.state.WfdDeinitializingState;
import wfd.state.WfdDisconnectingState;
import wfd.state.WfdInitializedState;
import wfd.state.WfdInitializingState;
import wfd.state.WfdDisconnectDoneState;
import wfd.state.WfdNotInitState;
import wfd.state.WfdScanningState;

import android.os.Looper;

/**
 * <p>
 * 管理wifi连接状态: 从App角度来看, wifi状态只包含两种状态
 * 1. Connected: 与已经有wifi连接了
 * 2. DisConnected: 不与外界建立wifi连接
 * </p>
 */

public class WifiConnectionStateMachine extends AbilityStateMachine {

    /**
     * Set by create and used by initialize and initSettings in place of this.
     */
    private static WifiConnectionStateMachine instance;


    /**
     * Stays null until initialize runs. isConnected reports false while it is null.
     */
    State connectedState = null;


    private WifiConnectionStateMachine(Looper looper) {
        super("WiFiConnectionStateMachine", looper);
    }

    @Override
    protected final void initialize() {

        // If create has not been called, nothing is registered and the setup returns early.
        if (instance == null) {
            log("ERROR wifiConnectionStateMachine is null");
            return;
        }
        WfdDisconnectDoneState rootState = new WfdDisconnectDoneState(instance);
        connectedState = new WfdConnectedState(instance);
        WfdConnectingState connectingState = new WfdConnectingState(instance);
        WfdDeinitializingState deinitingState = new WfdDeinitializingState(instance);
        WfdDisconnectingState disconnectingState = new WfdDisconnectingState(instance);
        WfdInitializedState initializedState = new WfdInitializedState(instance);
        WfdInitializingState initializingState = new  WfdInitializingState(instance);
        WfdNotInitState notInitState = new  WfdNotInitState(instance);
        WfdScanningState scanningState = new WfdScanningState(instance);


        // WfdDisconnectDoneState is the root here, so messages that no child consumes fall back to
        // it.
        instance.addState(1, rootState);
        instance.addState(2, connectedState, rootState);
        instance.addState(3, connectingState, rootState);
        instance.addState(4, deinitingState, rootState);
        instance.addState(5, disconnectingState, rootState);
        instance.addState(6, initializedState, rootState);
        instance.addState(7, initializingState, rootState);
        instance.addState(8, notInitState, rootState);
        instance.addState(9, scanningState, rootState);
        // The ids here do not match the BLE machine's. For example, initialized is 6 and
        // not-initialized is 8.
        instance.setInitialState(notInitState);
    }

    public static WifiConnectionStateMachine create(Looper looper) {
        instance = new WifiConnectionStateMachine(looper);
        return instance;
    }


    public void initSettings(RemoteControlServer broadcaster, AbilityListener callback) {

        log("WFDConnectionStateMachine  init all settings");

        // The UI listener and the dispatcher are assigned before initialize and start, so the
        // states never run without them.
        instance.setUiListener(callback);
        instance.commandDispatcher = broadcaster;
        initialize();
        instance.start();
    }

    public boolean isConnected() {
        if (connectedState == null) {
            log("WARNING!! connectedState not initialized", 1);
            return false;
        }
        // Compares identity with the connected state built in initialize.
        return instance.getCurrentState() == connectedState;
    }
}
