/*
 * Accepts only the 358 disconnect-done event. On it, the machine moves to state 6 and the event's
 * own response is forwarded to the UI listener. Every other code is refused by canHandle and, if
 * processed anyway, is logged and returns false.
 */
package wfd.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.wireless.WifiConnectionStateMachine;

public class WfdDisconnectDoneState extends WfdBaseState {
    public WfdDisconnectDoneState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public boolean canHandle(Message message) {
        return super.isSystemMessage(message);
    }

    @Override
    public boolean processMessage(Message msg) {
        // Built for every message, though only the 358 branch reads its response.
        MessageHelper _messageHelper = new MessageHelper(msg);
        boolean ret = true;

        switch (msg.what) {
            case 358:
                log("AbilityCoreMsg.EVENT_WFD_DISCONNECT_DONE ->trans state to be INITIALIZED_MODE");
                stateMachine.transitionTo(6);

                stateMachine.uiListener.onResponse(_messageHelper.getResponse());

                break;

            default:
                ret = false;
                logWithLevel(" [WARNING] Message 0x" + Integer.toHexString(msg.what) + ") does not be handled", 1);
                break;
        }

        return ret;
    }
}
