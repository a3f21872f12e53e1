/*
 * Handles the initialized step, from which a Wi-Fi connect or an application-server connect is
 * started. Either command is copied into a request, the machine is moved to state 3,
 * connectCallback is attached as the request object, and the request is dispatched through the
 * shared listener. COMMAND_WIFI_INFO passes canHandle but is a system message, so processMessage
 * leaves it unconsumed without a UI error.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import remote.RemoteControlServer.EventCallback;
import app.protocol.MessageIds.Message2;
import app.wireless.WifiLegacyStateMachine;

public class InitializedState extends WifiBaseState {
//////////////////////////// -- CALLBACKS -- /////////////////////////////////
    EventCallback connectCallback =new EventCallback() {
        // Both connect commands share this callback. It only logs the reply and changes no state.
        @Override
        public void onResponse(Message2 response) {
            logWithLevel(" --  callback of AbilityCoreMsg.COMMAND_WIFI_CONNECT -- ", 3);
        }
    };

    public InitializedState(@NonNull WifiLegacyStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter WiFiConnectionInitializedState *****************************************************", 2);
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
                case 114: // COMMAND_WIFI_CONNECT
                case 125: // COMMAND_WIFI_INFO
                case 116: { // COMMAND_CONNECT_APPLICATION_SERVER_START
                    result_ok = true;
                    break;
                }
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
        Message request;
        int messageId = msg.what;

        switch (messageId) {
            case 116: // COMMAND_CONNECT_APPLICATION_SERVER_START
                request = buildRequestMessage(msg);

                logWithLevel(" --  AbilityCoreMsg.COMMAND_CONNECT_APPLICATION_SERVER_START -- ", 3);
                // The transition comes before the dispatch. This state has no case of its own for
                // any completion event of the command.
                machine2.transitionTo(3);

                // request.obj is overwritten with the callback, so the dispatched request carries
                // connectCallback as its object whatever buildRequestMessage set there.
                request.obj = connectCallback;
                WifiLegacyStateMachine.listener.dispatch(request);

                consumed = true;
                break;
            case 114: // COMMAND_WIFI_CONNECT
                request = buildRequestMessage(msg);

                logWithLevel(" --  AbilityCoreMsg.COMMAND_WIFI_CONNECT -- ", 3);
                // Same sequence as COMMAND_CONNECT_APPLICATION_SERVER_START: move to state 3,
                // attach connectCallback, then dispatch.
                machine2.transitionTo(3);

                request.obj = connectCallback;
                WifiLegacyStateMachine.listener.dispatch(request);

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
