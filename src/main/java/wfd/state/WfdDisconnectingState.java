/*
 * Ends a disconnect or cancel: both 366 and 371 move the machine to state 6 and forward the
 * message's response to the UI. Only 366 adds a level-0 log line. A 358 passes canHandle but falls
 * to the default branch, so processMessage returns false and logs it as a general warning.
 */
package wfd.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.wireless.WifiConnectionStateMachine;

public class WfdDisconnectingState extends WfdBaseState {

    public WfdDisconnectingState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter " + "WFD" + "ConnectionDisconnectingState mode", 2);
    }

    @Override
    public boolean canHandle(Message message) {

        if (super.isSystemMessage(message)) {
            return true;
        }

        boolean shouldHandle = false;

        switch (message.what) {
            case 366:
            case 371:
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

        MessageHelper _messageHelper = new MessageHelper(msg);

        switch (msg.what) {
            // 371 has no body of its own and falls through to the 366 handling.
            case 371:

            case 366:
                stateMachine.transitionTo(6);

                if (msg.what==366)
                {
                    logWithLevel(" ++ send event to notify Cancel Done ++ ", 0);
                }

                stateMachine.uiListener.onResponse(_messageHelper.getResponse());
                // Returning here means no break is needed and nothing after the switch runs for
                // these codes.
                return true;

            default:
                logUnhandled(msg, "in " + "WFD" + "ConnectionDisconnectingState");
                return false;
        }
    }
}
