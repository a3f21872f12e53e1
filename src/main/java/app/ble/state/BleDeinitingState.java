/*
 * Drives the BLE machine while de-initialization is in progress. Event 290 is the only message it
 * handles, and that event moves the machine to state 9 (not initialized). The UI listener then
 * receives a LevelRequest with value 0. Before the switch runs, a request message is built for
 * every id whose group is not 256.
 */
package app.ble.state;

import static app.protocol.MessageIds.extractGroup;

import app.protocol.ResponseTypes.LevelRequest;
import app.wireless.BleConnectionStateMachine;

import android.os.Message;
import android.support.annotation.NonNull;

public class BleDeinitingState extends BleBaseState {
    public BleDeinitingState(@NonNull BleConnectionStateMachine bleMachine) {
        super(bleMachine);
    }
    @Override
    public boolean canHandle(Message msg) {
        //system msg
        if (super.isSystemMessage(msg)) {
            return true;
        }
        boolean canHandled = true;
        switch (msg.what) {
            case 290: // EVENT_BLE_DEINIT_DONE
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
        boolean msgConsumed = true;
        // a request is built unless the masked id is 256
        int reqId = extractGroup(msg.what);
        if (reqId != 256) {
            // This runs before the switch, so it also runs for ids that end up not handled.
            buildRequestMessage(msg);
        }

        switch (msg.what) {
            case 290: // EVENT_BLE_DEINIT_DONE
                log("-----AbilityCoreMsg.EVENT_BLE_DEINIT_DONE trans to be not init-----");
                // The UI always receives LevelRequest(0) here, whatever the event carries.
                bleMachine.transitionTo(9);
                LevelRequest rq = new LevelRequest(0);
                msgConsumed = true;
                bleMachine.uiListener.onResponse(rq);
                break;
            default:
                log("-----[WARNING] msg 0x" + Integer.toHexString(msg.what) + ") not be handled");
                // The flag starts out true, so only this branch reports the message as unconsumed.
                msgConsumed = false;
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
