/*
 * Drives the BLE machine while a connect attempt is pending. It accepts event 294 and command 38.
 * For event 294, the reply's channel is read as the result code: 0 moves the machine to state 2
 * (connected), and anything else moves it to 7 (initialized). The UI listener is told the result
 * after the transition. Command 38 cancels the attempt: the machine moves to state 5, and a
 * request built from the message is dispatched.
 */
package app.ble.state;

import app.MessageHelper;
import app.protocol.ResponseTypes;
import app.wfd.codes.WfdCodes;
import app.wireless.BleConnectionStateMachine;

import android.os.Message;
import android.support.annotation.NonNull;

public class BleConnectingState extends BleBaseState {
    public BleConnectingState(@NonNull BleConnectionStateMachine bleMachine) {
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
            case 294: // EVENT_BLE_CONNECT_DONE
                break;
            case 38: // COMMAND_BLE_CANCEL_CONNECT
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
        boolean msgConsumed = true;
        switch (msg.what) {
            case 294: // EVENT_BLE_CONNECT_DONE
                WfdCodes.WfdCode294 data;
                // The response must be a WfdCode294, or the cast throws before any transition
                // happens.
                data = (WfdCodes.WfdCode294) helper.getResponse();
                int result = data.getChannel();
                try {
                    log("Temp delay "+1000);
                    // Blocks the thread calling processMessage for one second before the
                    // transition and the UI callback. If the sleep is interrupted, the stack trace
                    // is printed and processing goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The UI gets a new WfdCode294 that carries only the result code. For example, a
                // channel of 0 yields WfdCode294(0) after the move to state 2.
                WfdCodes.WfdCode294 rq= new WfdCodes.WfdCode294(result);
                if (result == 0) {
                    log("-----AbilityCoreMsg.EVENT_BLE_CONNECT_DONE !! trans to connected mode");
                    bleMachine.transitionTo(2);
                } else {
                    log("-----AbilityCoreMsg.EVENT_BLE_CONNECT_DONE failed!! trans to initialized mode");
                    bleMachine.transitionTo(7);
                }
                bleMachine.uiListener.onResponse(rq);
                break;
            case 38: // COMMAND_BLE_CANCEL_CONNECT
                log("-----AbilityCoreMsg.COMMAND_BLE_CANCEL_CONNECT !! trans to disconnecting mode");
                Message toRunTimeMsg = buildRequestMessage(msg);
                // Here the transition comes first and the cancel request is dispatched afterwards.
                bleMachine.transitionTo(5);
                bleMachine.commandDispatcher.dispatch(toRunTimeMsg);
                break;
            default:
                log("-----[WARNING] msg 0x" + Integer.toHexString(msg.what) + ") not be handled");
                // Any other id is not consumed. The switch ends right after this, so no break is
                // needed.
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
        logWithLevel("enter " + getClass().getSimpleName() + " ----------------------------------------------", 2);
    }
}
