/*
 * Acts as a catch-all state that accepts every message id and handles the ids WifiBaseState counts
 * as system messages. COMMAND_WIFI_INFO is copied into a request and dispatched through the shared
 * listener. For EVENT_WIFI_INFO_DONE and EVENT_WIFI_DISCONNECT_DONE, the response is extracted and
 * forwarded to the UI listener; for the disconnect event, the machine first moves to state 7.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import app.MessageHelper;
import app.protocol.MessageIds.Message2;
import app.wireless.WifiLegacyStateMachine;

public class ConnectionState extends WifiBaseState {

    public ConnectionState(@NonNull WifiLegacyStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter connection state *****************************************************", 2);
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
            // Both branches set true, so canHandle returns true for every id. Whether a message is
            // acted on is decided only in processMessage.
            result_ok = true;
        }
        return result_ok;
    }

    @Override
    public boolean processMessage(Message msg) {
        log(this.getClass().getName() + " handled 0x" + Integer.toHexString(msg.what));

        boolean consumed = false;
        Message request;
        Message2 response;
        int messageId = msg.what;

        switch (messageId) {

            case 125: // COMMAND_WIFI_INFO
                request = buildRequestMessage(msg);

                log(" received  AbilityCoreMsg.COMMAND_WIFI_INFO -- ");
                WifiLegacyStateMachine.listener.dispatch(request);
                consumed = true;

                break;
            case 381: // EVENT_WIFI_INFO_DONE
                log("received EVENT_WIFI_INFO_DONE");
                response = MessageHelper.extractResponse(msg);
                machine2.uiListener.onResponse(response);

                consumed = true;
                break;

            case 371: // EVENT_WIFI_DISCONNECT_DONE
                log("received EVENT_WIFI_DISCONNECT_DONE in main state -> trans to INITIALIZED_MODE");
                machine2.transitionTo(7);

                response = MessageHelper.extractResponse(msg);
                machine2.uiListener.onResponse(response);

                consumed = true;
                break;

            default:
                // Unlike the other states here, every id not listed above, system or not, is
                // logged, reported to the UI as an error and left unconsumed.
                logWithLevel(" [WARNING] Message 0x" + Integer.toHexString(msg.what) + ") does not be handled", 1);
                notifyUiError(msg.what);

                consumed = false;
                break;
        }

        return consumed;
    }

}
