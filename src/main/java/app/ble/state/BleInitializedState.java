/*
 * Drives the BLE machine once BLE is initialized, and accepts five commands. Commands 36 and 37
 * start connecting (state 3). Command 40 wakes a device (state 11). Command 34 starts a scan
 * (state 10). Command 33 de-initializes (state 4). Each case first transitions the machine and
 * then dispatches the request built from the incoming message. For scan and de-init, an event
 * callback is stored in the request's obj field. When the reply arrives, the callback wraps the
 * reply's channel and feeds it back into the machine through processMessage.
 */
package app.ble.state;

import static app.protocol.MessageIds.extractGroup;

import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes.LevelRequest;
import app.protocol.ResponseTypes.ScaleRequest;
import remote.RemoteControlServer;
import remote.RemoteControlServer.EventCallback;
import app.wireless.BleConnectionStateMachine;

import android.os.Message;
import android.support.annotation.NonNull;

public class BleInitializedState extends BleBaseState {
    public BleInitializedState(@NonNull BleConnectionStateMachine bleMachine) {
        super(bleMachine);
    }
    @Override
    public boolean canHandle(Message msg) {
        //system msg
        if (super.isSystemMessage(msg)) {
            return true;
        }
        // Returns true only for system messages and for ids 36, 37, 33, 34 and 40, and logs every
        // other id at level 1.
        boolean canHandled = true;
        switch (msg.what) {
            case 36: // COMMAND_BLE_CONNECT
                break;
            case 37: // COMMAND_BLE_CONNECT_WITH_DLE
                break;
            case 33: // COMMAND_BLE_DEINIT
                break;
            case 34: // COMMAND_BLE_SCAN_START
                break;
            case 40: // COMMAND_BLE_WAKEUP_DEVICE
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
        // Stays null when the masked id is 256. Every case below passes this message on, or writes
        // to it, without checking it.
        Message toCamMsg = null;
        boolean msgConsumed = true;
        // a request is built unless the masked id is 256
        int reqId = extractGroup(msg.what);
        if (reqId != 256)
            toCamMsg = buildRequestMessage(msg);
        switch (msg.what) {
            case 36: // COMMAND_BLE_CONNECT
                log("-----AbilityCoreMsg.COMMAND_BLE_CONNECT trans to be Connecting mode");
                // Commands 36 and 37 take the same path. The transition to state 3 happens before
                // the request goes out.
                bleMachine.transitionTo(3);
                bleMachine.commandDispatcher.dispatch(toCamMsg);
                break;
            case 37: // COMMAND_BLE_CONNECT_WITH_DLE
                log("-----AbilityCoreMsg.COMMAND_BLE_CONNECT_WITH_DLE trans to be Connecting mode");
                bleMachine.transitionTo(3);
                bleMachine.commandDispatcher.dispatch(toCamMsg);
                break;
            case 40: // COMMAND_BLE_WAKEUP_DEVICE
                log("-----AbilityCoreMsg.COMMAND_BLE_WAKEUP_DEVICE trans to be WakeUpIng mode");
                bleMachine.transitionTo(11);
                bleMachine.commandDispatcher.dispatch(toCamMsg);
                break;
            case 34: // COMMAND_BLE_SCAN_START
                log("-----AbilityCoreMsg.COMMAND_BLE_SCAN_START trans to be scanning mode");
                bleMachine.transitionTo(10);
                // The callback replaces whatever obj the built request held, so the scan reply
                // comes back through createDispatchCallback.
                toCamMsg.obj = createDispatchCallback();
                bleMachine.commandDispatcher.dispatch(toCamMsg);
                break;
            case 33: // COMMAND_BLE_DEINIT
                log("-----AbilityCoreMsg.COMMAND_BLE_DEINIT trans to be de-initializing mode");
                bleMachine.transitionTo(4);
                // The de-init reply is routed back through createDeinitCallback, and the machine
                // is already in state 4 by then.
                toCamMsg.obj = createDeinitCallback();
                bleMachine.commandDispatcher.dispatch(toCamMsg);
                break;
            default:
                log("-----[WARNING] msg 0x" + Integer.toHexString(msg.what) + ") not be handled");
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
     * The reply is fed back through processMessage as a scan-start event carrying the reply's
     * channel.
     */
    public RemoteControlServer.EventCallback createDispatchCallback() {
        return new RemoteControlServer.EventCallback() {
            @Override
            public void onResponse(Message2 result) {
                logWithLevel(">> BLEScanStartCommandCallback", 1);
                // The reply's channel is wrapped in a ScaleRequest. createResultMessage turns it
                // into a Message, and the machine passes that to whichever state is current when
                // the reply arrives.
                ScaleRequest rq= new ScaleRequest(result.getChannel());
                bleMachine.processMessage(createResultMessage(rq));
            }
        };
    }

    /**
     * Builds the callback attached to command 33. The reply's channel is wrapped in a LevelRequest
     * and sent back into the machine as a result message.
     */
    public EventCallback createDeinitCallback() {
        return new EventCallback() {

            @Override
            public void onResponse(Message2 result) {
                logWithLevel(">> BLEDeinitCommandCallback", 1);
                LevelRequest rq= new LevelRequest(result.getChannel());
                bleMachine.processMessage(createResultMessage(rq));
            }

        };
    }


    @Override
    public void onEnter() {
        logWithLevel("enter BLEConnectionizedState ----------------------------------------------", 2);

    }
}
