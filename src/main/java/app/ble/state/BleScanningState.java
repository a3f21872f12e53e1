/*
 * Handles the BLE scan phase. canHandle filters incoming codes. processMessage then turns the scan
 * start, scan list and scan stop events into UI responses, and forwards the scan stop command to
 * the dispatcher. A failed scan start and a successful scan stop both move the machine to state 7.
 * The stop command carries a callback that feeds its result back into the machine.
 */
package app.ble.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.MessageIds;
import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes;
import app.protocol.ResponseTypes.PriorityRequest;
import app.protocol.ResponseTypes.ScaleRequest;
import remote.RemoteControlServer;
import app.wireless.BleConnectionStateMachine;

/**
 * This state handle all messages related with BLE scan procedure.
 */
public class BleScanningState extends BleBaseState {

    /**
     * Constructor.
     */
    public BleScanningState(@NonNull BleConnectionStateMachine machine) {
        super(machine);
    }


    /**
     * Query if this instance can handle the given message.
     *
     * @param  message  Incoming message.
     *
     * @return  True if we can handle this message, false if not.
     */
    @Override
    public boolean canHandle(Message message) {
        // Code 296 is accepted here before the switch, but processMessage has no case for it and
        // returns false.
        if (super.isSystemMessage(message)) {
            return true;
        }

        switch (message.what) {
        case 291: // AbilityCoreMsg.EVENT_BLE_SCAN_START_DONE
        case 292: // AbilityCoreMsg.EVENT_BLE_UPDATE_SCAN_LIST
        case 293: // AbilityCoreMsg.EVENT_BLE_SCAN_STOP_DONE
        case 35:  // AbilityCoreMsg.COMMAND_BLE_SCAN_STOP
            return true;

        // Any other code is refused with a level-1 warning, and the machine then logs it as
        // illegal without calling processMessage.
        default:
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(message.what)
                    + " does not be handled (false", 1);

        }

        return false;
    }


    @Override
    public boolean processMessage(Message message) {
        Message msg = null;

        // request
        MessageHelper messageHelper = new MessageHelper(message);
        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(
                message.what));

        // Only codes outside group 256 get a request copy. buildRequestMessage throws
        // RuntimeException when the message holds no request, and sets the copy's what to the
        // request's second id.
        if (MessageIds.extractGroup(message.what) != 256) {
            msg = this.buildRequestMessage(message);
        }

        switch (message.what) {
        case 291: { // AbilityCoreMsg.EVENT_BLE_SCAN_START_DONE
            Message2 result        = messageHelper.getResponse();
            int      resultCode    = result.getChannel();
            ScaleRequest response = new ScaleRequest(resultCode);

            // A nonzero start result leaves scanning for state 7. On 0 the machine stays here to
            // receive list updates and the stop.
            if (resultCode != 0) {
                log("-----AbilityCoreMsg.EVENT_BLE_SCAN_START_DONE failed!! trans to initialized mode");
                bleMachine.transitionTo(7);
            } else {
                log("-----AbilityCoreMsg.EVENT_BLE_SCAN_START_DONE !!-------------------");
            }

            // The UI is told the start result whether or not it succeeded.
            bleMachine.uiListener.onResponse(response);

            break;
        }
        case 292: { // AbilityCoreMsg.EVENT_BLE_UPDATE_SCAN_LIST
            log("-----AbilityCoreMsg.EVENT_BLE_UPDATE_SCAN_LIST------------------ !!");

            Message2 response = MessageHelper.extractResponse(message);
            bleMachine.uiListener.onResponse(response);
            break;
        }
        case 293: { // AbilityCoreMsg.EVENT_BLE_SCAN_STOP_DONE
            Message2 result        = messageHelper.getResponse();
            int      resultCode    = result.getChannel();
            PriorityRequest response      = new PriorityRequest(resultCode);

            // The test is reversed from the start event: a stop result of 0 moves to state 7,
            // while a failed stop keeps the machine scanning.
            if (resultCode == 0) {
                log("-----AbilityCoreMsg.EVENT_BLE_SCAN_STOP_DONE -> trans to be initialized mode");
                bleMachine.transitionTo(7);
            } else {
                log("-----AbilityCoreMsg.EVENT_BLE_SCAN_STOP_DONE failed!!");
            }

            bleMachine.uiListener.onResponse(response);
            break;
        }
        case 35: // AbilityCoreMsg.COMMAND_BLE_SCAN_STOP
            log("-----AbilityCoreMsg.COMMAND_BLE_SCAN_STOP -> Wait event !!---------");
            // Replaces the dispatch callback set by buildRequestMessage, so the stop result
            // re-enters the machine instead of going straight to the UI.
            msg.obj = createScanStopCallback();

            bleMachine.commandDispatcher.dispatch(msg);
            break;

        default:
            log("-----[WARNING] msg 0x" + Integer.toHexString(message.what) + ") not be handled");
            return false;

        }


        return true;
    }


    @Override
    public String getStateName() {
        return getClass().getSimpleName();
    }

    /**
     * creates the callback for the scan stop command; it feeds the result back into the machine
     */
    public RemoteControlServer.EventCallback createScanStopCallback() {
        RemoteControlServer.EventCallback bLEScanStopCommandCallback = new RemoteControlServer.EventCallback() {
            @Override
            public void onResponse(MessageIds.Message2 response) {
                logWithLevel(">> BLEScanStopCommandCallback", 1);
                // The response's channel is wrapped in a PriorityRequest and sent through
                // bleMachine.processMessage. If the current state's canHandle refuses that message
                // id, the machine drops it with a warning.
                PriorityRequest request = new PriorityRequest(response.getChannel());

                bleMachine.processMessage(createResultMessage(request));
            }
        };

        return bLEScanStopCommandCallback;
    }

    @Override
    public void onEnter() {
        logWithLevel("enter " + getClass().getSimpleName()
                + " ----------------------------------------------", 2);
    }
}
