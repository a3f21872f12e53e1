/*
 * Handles the BLE wake-up phase, accepting code 296, the cancel-connect command 38 and the
 * wake-up-done event 297. A wake-up result always returns the machine to state 7 and is reported
 * to the UI. A cancel moves the machine to state 5 and dispatches the request.
 */
package app.ble.state;

import app.protocol.MessageIds;
import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.ResponseTypes;
import app.wfd.codes.WfdCodes.WfdCode297;
import app.wfd.codes.WfdCodes;
import app.wireless.BleConnectionStateMachine;

/**
 * This state handle all messages related with BLE wake-up procedure.
 */
public class BleWakeupState extends BleBaseState {

    /**
     * Constructor.
     */
    public BleWakeupState(@NonNull BleConnectionStateMachine machine) {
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
        if (super.isSystemMessage(message)) {
            return true;
        }

        // 38: AbilityCoreMsg.COMMAND_BLE_CANCEL_CONNECT, 297: AbilityCoreMsg.EVENT_BLE_WAKEUP_DEVICE_DONE
        boolean canHandle = (message.what == 38)
                || (message.what == 297);

        // Refused codes are logged at level 1 here; the machine then logs them as illegal as well.
        if (!canHandle) {
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(message.what)
                    + " does not be handled (false", 1);
        }

        return canHandle;
    }


    @Override
    public boolean processMessage(Message message) {
        Message msg = null;

        // request
        MessageHelper messageHelper = new MessageHelper(message);
        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(
                message.what));

        // Request copies are built only outside group 256. The cancel command dispatches this
        // copy, whose dispatch callback reports the command's result to the UI.
        if (MessageIds.extractGroup(message.what) != 256) { msg = this.buildRequestMessage(message); }

        switch (message.what) {
        case 297: { // AbilityCoreMsg.EVENT_BLE_WAKEUP_DEVICE_DONE
            // The response must be a WfdCode297, or the cast throws ClassCastException.
            WfdCodes.WfdCode297 result        = (WfdCodes.WfdCode297) messageHelper.getResponse();
            int      resultCode    = result.getChannel();
            WfdCode297 response      = new WfdCode297(resultCode);

            logWithLevel("-----AbilityCoreMsg.EVENT_BLE_WAKEUP_DEVICE_DONE result: " + resultCode
                    + ", trans to be Initialized mode ", 2);

            // resultCode is not checked: success and failure both leave this state for state 7.
            bleMachine.transitionTo(7);

            bleMachine.uiListener.onResponse(response);

            break;
        }
        case 38: // AbilityCoreMsg.COMMAND_BLE_CANCEL_CONNECT
            logWithLevel("-----AbilityCoreMsg.COMMAND_BLE_CANCEL_CONNECT !! trans to disconnecting mode", 2);

            // The transition to state 5 is requested before the command is dispatched.
            bleMachine.transitionTo(5);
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

    @Override
    public void onEnter() {
        logWithLevel("enter BLEConnectionWakeUpingState ----------------------------------------------", 2);
    }
}
