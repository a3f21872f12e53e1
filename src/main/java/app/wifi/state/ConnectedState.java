/*
 * Represents the connected step of the Wi-Fi state machine, where the only command accepted
 * besides the shared system messages is COMMAND_WIFI_DISCONNECT. The machine calls canHandle first
 * and then processMessage. A disconnect is copied into a request, the machine is moved to state 5,
 * and the request is dispatched through the shared listener.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import app.wireless.WifiLegacyStateMachine;

public class ConnectedState extends WifiBaseState {

    public ConnectedState(@NonNull WifiLegacyStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter WiFiConnectionConnectedState *****************************************************", 2);
    }

    @Override
    public String getStateName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean canHandle(Message msg) {
        boolean result_ok = false;
        // System messages, as judged by WifiBaseState, are always accepted. Every other id except
        // 115 is logged as a warning and refused.
        if (super.isSystemMessage(msg)) {
            result_ok = true;
        } else {
            switch (msg.what) {
                case 115: // COMMAND_WIFI_DISCONNECT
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
        boolean consumed = false;
        int messageId = msg.what;
        Message request;

        switch (messageId) {
            case 115: // COMMAND_WIFI_DISCONNECT
                request = buildRequestMessage(msg);

                log(" AbilityCoreMsg.COMMAND_WIFI_DISCONNECT ");
                // The transition is requested before the dispatch, so state 5 is already set when
                // the request leaves this state.
                machine2.transitionTo(5);
                WifiLegacyStateMachine.listener.dispatch(request);

                consumed = true;
                break;
            default:
                // System ids such as COMMAND_WIFI_INFO also land here. They are left unconsumed
                // without a UI error, while any other id is reported to the UI.
                if (!super.isSystemMessage(msg)) {
                    logWithLevel(" [WARNING] Message 0x" + Integer.toHexString(msg.what) + ") does not be handled", 1);
                    notifyUiError(msg.what);
                }
                break;
        }

        return consumed;
    }
}
