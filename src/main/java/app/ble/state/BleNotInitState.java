/*
 * Drives the BLE machine before BLE has been initialized, and accepts only command 32. That
 * command builds a request, moves the machine to state 8 (initializing), attaches a callback to
 * the request's obj field, and dispatches the request. When the reply arrives, the callback wraps
 * the reply's channel in a RateRequest and feeds it back into the machine through processMessage,
 * where the then-current state handles it.
 */
package app.ble.state;

import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes.RateRequest;
import remote.RemoteControlServer;
import app.wireless.BleConnectionStateMachine;

import android.os.Message;
import android.support.annotation.NonNull;

public class BleNotInitState extends BleBaseState {
    public BleNotInitState(@NonNull BleConnectionStateMachine bleMachine) {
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
            case 32: // COMMAND_BLE_INIT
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
        Message toCamMsg;
        boolean msgConsumed = true;
        switch (msg.what) {
            case 32: // COMMAND_BLE_INIT
                log("-----AbilityCoreMsg.COMMAND_BLE_INIT trans to Initializing mode");
                // The request is built before the transition, but it is dispatched only after the
                // callback has been stored in its obj field.
                toCamMsg = buildRequestMessage(msg);
                bleMachine.transitionTo(8);
                toCamMsg.obj = createDispatchCallback();
                bleMachine.commandDispatcher.dispatch(toCamMsg);
                break;
            default:
                log("-----[WARNING] msg 0x" + Integer.toHexString(msg.what) + ") not be handled");
                // Every other id, besides system messages, is left unconsumed.
                msgConsumed = false;
                break;
        }
        return msgConsumed;
    }

    @Override
    public String getStateName() {
        return getClass().getSimpleName();
    }

    /**
     * Creates a new callback on each call. It holds no state of its own and reaches the machine
     * through the bleMachine field inherited from BleBaseState.
     */
    public RemoteControlServer.EventCallback createDispatchCallback() {
        return new RemoteControlServer.EventCallback() {
            @Override
            public void onResponse(Message2 result) {
                logWithLevel(">> BLEInitCommandCallback", 1);
                  RateRequest rq= new RateRequest(result.getChannel());
                  // createResultMessage converts the RateRequest into a Message. The machine then
                  // routes it through its current state rather than calling this state directly.
                  bleMachine.processMessage(createResultMessage(rq));
            }
        };
    }

    @Override
    public void onEnter() {
        logWithLevel("enter BLEConnectionNotInitState ----------------------------------------------", 2);
    }
}
