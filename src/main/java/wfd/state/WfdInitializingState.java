/*
 * Waits for the init-done event 352, which moves the machine to state 6 and forwards the event's
 * response to the UI listener. A 358 arriving here is accepted and only logged, so processMessage
 * still returns true and the state does not change. Any other code is refused by canHandle or
 * logged as unhandled.
 */
package wfd.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.wireless.WifiConnectionStateMachine;

public class WfdInitializingState extends WfdBaseState {
    public WfdInitializingState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public boolean canHandle(Message message) {

        if (super.isSystemMessage(message)) {
            return true;
        }

        boolean shouldHandle = false;

        switch (message.what) {
            case 352:
            case 358:
                shouldHandle = true;
                break;
        }

        if (!shouldHandle) {
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(message.what) + " does not be handled (false", 1);
        }

        return shouldHandle;
    }

    @Override
    public boolean processMessage(Message msg) {
        // Built for every message, though only the 352 branch reads its response.
        MessageHelper _messageHelper = new MessageHelper(msg);

        switch (msg.what) {
            // AbilityEventMSg
            case 352:
                log("AbilityCoreMsg.EVENT_WFD_INIT_DONE! trans state to be initialized");
                stateMachine.transitionTo(6);

                stateMachine.uiListener.onResponse(_messageHelper.getResponse());
                break;

            case 358:
                // Returning true here with no transition consumes the 358 in this state.
                log("AbilityCoreMsg.EVENT_WFD_DISCONNECT_DONE! do nonthing");
                break;

            default:
                logUnhandled(msg, "in " + "WFD" + "ConnectionInitializingState");
                return false;
        }

        return true;
    }
}
