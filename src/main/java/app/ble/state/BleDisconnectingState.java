/*
 * Drives the BLE machine while a disconnect or a connect-cancel is in progress. It handles event
 * 295 (cancel done) and event 296 (disconnect done). Each event's reply channel is read as a
 * result code: 0 moves the machine to state 7 (initialized), and any other value returns it to
 * state 2 (connected). The UI listener then receives a new reply object carrying the same code.
 */
package app.ble.state;

import static app.protocol.MessageIds.extractGroup;

import app.MessageHelper;
import app.wfd.codes.WfdCodes.WfdCode295;
import app.wfd.codes.WfdCodes.WfdCode296;
import app.wfd.codes.WfdCodes;
import app.wireless.BleConnectionStateMachine;

import android.os.Message;
import android.support.annotation.NonNull;

public class BleDisconnectingState extends BleBaseState {
    public BleDisconnectingState(@NonNull BleConnectionStateMachine bleMachine) {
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
            case 295: // EVENT_BLE_CANCEL_CONNECT_DONE
            case 296: // EVENT_BLE_DISCONNECT_DONE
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
        MessageHelper helper = new MessageHelper(msg);
        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(msg.what));
        WfdCodes.WfdCode295 code;
        boolean msgConsumed = true;
        // a request is built unless the masked id is 256
        int reqId = extractGroup(msg.what);
        // This if has no braces, so it covers only the buildRequestMessage call, not the switch.
        if (reqId != 256)
            buildRequestMessage(msg);
        switch (msg.what) {
            case 295: // EVENT_BLE_CANCEL_CONNECT_DONE
                // Event 295 must carry a WfdCode295 response, or the cast throws.
                code = (WfdCodes.WfdCode295) helper.getResponse();
                int result = code.getChannel();
                WfdCode295 rq = new WfdCode295(result);
                // Example: a channel of 0 moves the machine to 7 and sends WfdCode295(0) to the
                // UI. A channel of 1 moves it back to 2 and sends WfdCode295(1).
                if (result == 0) {
                    log("-----AbilityCoreMsg.EVENT_BLE_CANCEL_CONNECT_DONE trans to be initialized mode");
                    bleMachine.transitionTo(7);
                } else {
                    log("-----AbilityCoreMsg.EVENT_BLE_CANCEL_CONNECT_DONE failed!! trans to connected mode");
                    bleMachine.transitionTo(2);
                }
                bleMachine.uiListener.onResponse(rq);
                break;
            case 296: // EVENT_BLE_DISCONNECT_DONE
                // Same result handling as 295, but the response must be a WfdCode296.
                WfdCodes.WfdCode296 data= (WfdCodes.WfdCode296) helper.getResponse();
                int r= data.getChannel();
                WfdCode296 cr= new WfdCode296(r);
                if (r == 0) {
                    log("-----AbilityCoreMsg.EVENT_BLE_DISCONNECT_DONE trans to be initialized mode");
                    bleMachine.transitionTo(7);
                } else {
                    log("-----AbilityCoreMsg.EVENT_BLE_DISCONNECT_DONE failed!! trans to connected mode");
                    bleMachine.transitionTo(2);
                }
                bleMachine.uiListener.onResponse(cr);
                break;
            default:
                log("-----[WARNING] msg 0x" + Integer.toHexString(msg.what) + ") not be handled");
                // This is the last branch of the switch, so leaving out break changes nothing.
                msgConsumed = false;
        }
        return msgConsumed;
    }

    @Override
    public String getStateName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onEnter() {
        logWithLevel("enter BLEConnectionDisconnectingState ----------------------------------------------", 2);

    }
}
