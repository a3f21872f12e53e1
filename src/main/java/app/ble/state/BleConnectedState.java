/*
 * Drives the BLE machine while it is connected. Apart from system messages, the only message it
 * accepts is 39. It turns that message into a request, hands the request to the machine's command
 * dispatcher, and then switches the machine to state 5, which BleConnectionStateMachine registers
 * as the disconnecting state.
 */
package app.ble.state;

import app.wireless.BleConnectionStateMachine;

import android.os.Message;
import android.support.annotation.NonNull;

public class BleConnectedState extends BleBaseState {
    public BleConnectedState(@NonNull BleConnectionStateMachine bleMachine) {
        super(bleMachine);
    }

    /**
     * Returns true for system messages and for 39. Any other id is logged as a warning at level 1
     * and reported as not handled.
     */
    @Override
    public boolean canHandle(Message msg) {
        //system msg
        if (super.isSystemMessage(msg)) {
            return true;
        }
        boolean canHandled = true;
        switch (msg.what) {
            case 39: // COMMAND_BLE_DISCONNECT
                break;
            default:
                canHandled = false;
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled (false", 1);
                break;
        }
        return canHandled;
    }

    @Override
    public boolean processMessage(Message msg) {
        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(msg.what));
        // Stays false unless message 39 was processed, so every other id returns false.
        boolean msgConsumed = false;
        switch (msg.what) {
            case 39: // COMMAND_BLE_DISCONNECT
                log("-----AbilityCoreMsg.COMMAND_BLE_DISCONNECT trans to be disconnecting mode");
                // Unlike the connecting state, this state dispatches the request before the
                // transition to 5.
                Message toNativeMsg = buildRequestMessage(msg);
                msgConsumed = true;
                bleMachine.commandDispatcher.dispatch(toNativeMsg);
                bleMachine.transitionTo(5);
                break;
            default:
                log("-----[WARNING] msg 0x" + Integer.toHexString(msg.what) + ") not be handled");
                break;

        }
        return msgConsumed;
    }
    @Override
    public String getStateName() {
        return getClass().getSimpleName();
    }
    @Override
    public void onEnter() {
        logWithLevel("enter BLEConnectionConnectedState ----------------------------------------------", 2);

    }
}
