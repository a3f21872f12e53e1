/*
 * Parent state of every other BLE state. Its canHandle accepts only system messages. Its
 * processMessage handles only event 296: it moves the machine to state 7 (initialized) and passes
 * the response extracted from the message to the UI listener. Every other id is logged and
 * returned as unconsumed.
 */
package app.ble.state;

import static app.MessageHelper.extractResponse;

import app.wireless.BleConnectionStateMachine;

import android.os.Message;
import android.support.annotation.NonNull;

public class BleRootState extends BleBaseState {
    public BleRootState(@NonNull BleConnectionStateMachine bleMachine) {
        super(bleMachine);
    }
    @Override
    public boolean canHandle(Message msg) {
        // Only system messages pass, so 296 is accepted here only if isSystemMessage counts it as
        // one.
        return super.isSystemMessage(msg);
    }

    @Override
    public boolean processMessage(Message msg) {
        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(msg.what));

        boolean msgConsumed = true;
        switch (msg.what) {
            case 296: // EVENT_BLE_DISCONNECT_DONE
                logWithLevel("-----[WARNING] received EVENT_BLE_DISCONNECT_DONE- trans to be INITIALIZED_MODE", 1);
                bleMachine.transitionTo(7);
                // The UI receives the response pulled out of the message unchanged, unlike the
                // child states, which build a new reply object.
                bleMachine.uiListener.onResponse(extractResponse(msg));
                break;
            default:
                msgConsumed = false;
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
        logWithLevel("enter " + getClass().getSimpleName() + " ----------------------------------------------", 2);
    }
}
