/*
 * Waits for the result of Wi-Fi initialization after the init command has been dispatched. Besides
 * system messages, it accepts only EVENT_WIFI_INIT_DONE. On that event it moves the machine to
 * state 7 and forwards the response carried by the message to the UI listener, whatever that
 * response reports.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import app.MessageHelper;
import app.protocol.MessageIds.Message2;
import app.wireless.WifiLegacyStateMachine;

public class InitializingState extends WifiBaseState {
    public InitializingState(@NonNull WifiLegacyStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter WiFiConnectionInitializingState *****************************************************", 2);
    }

    @Override
    public String getStateName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean canHandle(Message msg) {
        boolean result_ok = false;
        if (super.isSystemMessage(msg)) {
            result_ok = true;
        } else {
            switch (msg.what) {
                case 368: // EVENT_WIFI_INIT_DONE
                    result_ok = true;
                    break;
                default:
                    logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled (false", 1);
                    break;
            }
        }
        return result_ok;
    }


    @Override
    public boolean processMessage(Message msg) {
        // The helper is built for every message, although only EVENT_WIFI_INIT_DONE reads a
        // response from it.
        MessageHelper helper = new MessageHelper(msg);

        boolean consumed = false;
        int messageId = msg.what;

        switch (messageId) {
            case 368: // EVENT_WIFI_INIT_DONE
                logWithLevel(" --  AbilityCoreMsg.EVENT_WIFI_INIT_DONE -- ", 3);
                // The response's channel is not checked here, so a failed init also ends in state
                // 7 and the failure is passed to the UI.
                machine2.transitionTo(7);
                Message2 response = helper.getResponse();
                machine2.uiListener.onResponse(response);

                consumed = true;
                break;
            default:
                if (!super.isSystemMessage(msg)) {
                    logWithLevel(" [WARNING] Message 0x" + Integer.toHexString(msg.what) + ") does not be handled", 1);
                    notifyUiError(msg.what);
                }
                break;
        }

        return consumed;
    }
}
