/*
 * Starts Wi-Fi initialization and closes the loop on its reply. COMMAND_WIFI_INIT is copied into a
 * request, the machine moves to state 8, and initCallback is attached as the request object before
 * dispatch through the shared listener. When the reply arrives, initCallback wraps its channel in
 * a KeyRequest and hands it to machine2.processResult, which feeds the result back into the state
 * machine.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import remote.RemoteControlServer.EventCallback;
import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes.KeyRequest;
import app.wireless.WifiLegacyStateMachine;

public class NotInitState extends WifiBaseState {
//////////////////////////// -- CALLBACKS -- /////////////////////////////////
    public EventCallback initCallback =new EventCallback() {
        // Only the reply's channel is kept; its message id appears just in the log line. The
        // callback reaches the machine through machine2, so it calls processResult whichever state
        // is current when the reply comes.
        @Override
        public void onResponse(Message2 msg) {
            KeyRequest indication;
            logWithLevel("get response of COMMAND_WIFI_INIT 0x" + Integer.toHexString(msg.getMessageId())
                    + " -> send event to notify init done", 3);

            indication = new KeyRequest(msg.getChannel());
            machine2.processResult(indication);
        }
    };

    public NotInitState(@NonNull WifiLegacyStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter WiFiConnectionNotInitState", 2);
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

                case 112: // COMMAND_WIFI_INIT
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
        Message request;
        int messageId = msg.what;

        switch (messageId) {

            case 112: // COMMAND_WIFI_INIT
                request = buildRequestMessage(msg);

                logWithLevel(" --  AbilityCoreMsg.COMMAND_WIFI_INIT -- ", 3);
                // The transition precedes the dispatch, so the machine has already been moved to
                // state 8 when the request goes out.
                machine2.transitionTo(8);

                request.obj = initCallback;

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
