/*
 * Shared base for the BLE connection states, each of which accepts message code 296 as a system
 * message before its own checks.
 */
package app.ble.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.wireless.BleConnectionStateMachine;
import app.state.base.AbstractState;

/**
 * Base class for all Ble connection states
 */
public abstract class BleBaseState extends AbstractState {
    protected BleConnectionStateMachine bleMachine  = null;
    private final boolean                                                              initialized = true;


    /**
     * Constructor.
     *
     * @param  machine  BLE connection state machine.
     */
    public BleBaseState(@NonNull BleConnectionStateMachine machine) {
        super();
        this.bleMachine = machine;
        // Same object as bleMachine; the base class's dispatch callbacks reach uiListener through
        // this field.
        this.machine    = machine;
    }


    @Override
    protected boolean isSystemMessage(Message message) {
        return (message.what == 296);
    }
}
