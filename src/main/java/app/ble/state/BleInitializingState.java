/*
 * Drives the BLE machine while initialization is in progress. Event 289 is the only message it
 * handles. The reply channel is read as a result code: 0 moves the machine to state 7
 * (initialized), and any other value moves it to 9 (not initialized). The code is then passed to
 * the UI listener wrapped in a RateRequest.
 */
package app.ble.state;

import app.MessageHelper;
import app.protocol.ResponseTypes.RateRequest;
import app.wireless.BleConnectionStateMachine;

import android.os.Message;
import android.support.annotation.NonNull;

public class BleInitializingState extends BleBaseState {
    public BleInitializingState(@NonNull BleConnectionStateMachine bleMachine) {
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
            case 289: // EVENT_BLE_INIT_DONE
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
        // Wraps the incoming message so its response can be read. getResponse is called twice
        // below, once for the decision and once for the UI reply.
        MessageHelper helper= new MessageHelper(msg);
        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(msg.what));
        boolean msgConsumed = true;
        switch (msg.what) {
            case 289: // EVENT_BLE_INIT_DONE
                // Example: a channel of 0 moves the machine to 7 and sends RateRequest(0) to the
                // UI. A channel of 3 moves it to 9 and sends RateRequest(3).
                if(helper.getResponse().getChannel()==0) {
                    log("-----AbilityCoreMsg.EVENT_BLE_INIT_DONE trans to initialized mode");
                    bleMachine.transitionTo(7);
                } else {
                    log("-----AbilityCoreMsg.EVENT_BLE_INIT_DONE failed!! trans to not init mode");
                    bleMachine.transitionTo(9);
                }

                // The UI receives the init result, which is nonzero when initialization failed.
                RateRequest rsq= new RateRequest(helper.getResponse().getChannel());
                bleMachine.uiListener.onResponse(rsq);
                break;
            default:
                log("-----[WARNING] msg 0x" + Integer.toHexString(msg.what) + ") not be handled");
                // Any id other than 289 falls here and is reported as not consumed.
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
        logWithLevel("enter BLEConnectionInitializingState ----------------------------------------------", 2);
    }
}
