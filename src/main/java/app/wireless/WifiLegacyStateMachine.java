/*
 * Builds the legacy Wi-Fi connection state machine from nine states in the wifi.state package.
 * They are registered under ids 1 to 5 and 7 to 10 as children of a ConnectionState root, and the
 * machine starts in the not-initialized state, id 9. create stores the instance statically.
 * initSettings builds the states, sets the UI listener, starts the machine, and only then stores
 * the broadcaster in a public static field rather than in commandDispatcher.
 */
package app.wireless;

import app.AbilityListener;
import remote.RemoteControlServer;
import app.log.LogUtil;
import app.state.base.AbilityStateMachine;
import app.state.base.State;
import app.wifi.state.ConnectedState;
import app.wifi.state.ConnectingState;
import app.wifi.state.IdleState;
import app.wifi.state.DisconnectingState;
import app.wifi.state.InitializedState;
import app.wifi.state.InitializingState;
import app.wifi.state.ConnectionState;
import app.wifi.state.NotInitState;
import app.wifi.state.ScanningState;

import android.os.Looper;

/**
 * <p>
 * 管理wifi连接状态: 从App角度来看, wifi状态只包含两种状态
 * 1. Connected: 与已经有wifi连接了
 * 2. DisConnected: 不与外界建立wifi连接
 * </p>
 */

public class WifiLegacyStateMachine extends AbilityStateMachine {

    private static WifiLegacyStateMachine instance;
    /**
     * Null until initialize runs, so isConnected returns false before that.
     */
    State connectedState = null;
    /**
     * Static and public, so every instance shares it. It is assigned only after start, so a state
     * that reads it before then sees the earlier value.
     */
    public static RemoteControlServer listener;

    private WifiLegacyStateMachine(Looper looper) {
        // Uses the same machine name string as WifiConnectionStateMachine.
        super("WiFiConnectionStateMachine", looper);
    }

    @Override
    protected final void initialize() {

        if (instance == null) {
            LogUtil.logMisc("ERROR wifiConnectionStateMachine is null");
            return;
        }
        ConnectionState rootState = new ConnectionState(instance);
        connectedState = new ConnectedState(instance);
        ConnectingState connectingState = new ConnectingState(instance);
        // An IdleState, held in a variable named deinitingState, is registered under id 4.
        IdleState deinitingState = new IdleState(instance);
        DisconnectingState disconnectingState = new DisconnectingState(instance);
        InitializedState initializedState = new InitializedState(instance);
        InitializingState initializingState = new InitializingState(instance);
        NotInitState notInitState = new NotInitState(instance);
        ScanningState scanningState = new ScanningState(instance);

        instance.addState(1, rootState);
        instance.addState(2, connectedState, rootState);
        instance.addState(3, connectingState, rootState);
        instance.addState(4, deinitingState, rootState);
        instance.addState(5, disconnectingState, rootState);
        instance.addState(7, initializedState, rootState);
        instance.addState(8, initializingState, rootState);
        instance.addState(9, notInitState, rootState);
        instance.addState(10, scanningState, rootState);
        // The machine starts in NotInitState, which has id 9. Id 6 is not registered.
        instance.setInitialState(notInitState);
    }

    public static WifiLegacyStateMachine create(Looper looper) {
        instance = new WifiLegacyStateMachine(looper);
        return instance;
    }


    public void initSettings(RemoteControlServer broadcaster, AbilityListener UIListener) {
        LogUtil.logMisc("WiFiConnectionStateMachine  init all settings");
        // The states are built before the UI listener is set and before the machine starts. The
        // broadcaster is stored last.
        initialize();
        setUiListener(UIListener);
        instance.start();
        listener = broadcaster;
    }

    public boolean isConnected() {
        if (connectedState == null) {
            log("WARNING!! connectedState not initialized", 1);
            return false;
        }
        return instance.getCurrentState() == connectedState;
    }
}
