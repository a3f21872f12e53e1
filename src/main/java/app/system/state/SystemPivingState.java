/*
 * State that waits for message 8594, moves the machine to state 6 and passes that message's
 * response to the UI listener. canHandle accepts 8594 and the base class's shared codes, and logs
 * a warning for any other code.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.wireless.SystemStateMachine;

public class SystemPivingState extends SystemBaseState {

    public SystemPivingState(@NonNull SystemStateMachine systemStateMachine) {
        super(systemStateMachine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter SystemPIVingState ***********************************************",
                2);
    }

    @Override
    public boolean processMessage(Message message) {

        // Logs every incoming code in hex, for example 8594 is logged as 0x2192.
        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(message.what));

        final MessageHelper messageHelper = new MessageHelper(message);
        boolean ret = false;

        switch (message.what) {
            case 8594: // EVENT_PIV_DONE
                logWithLevel("Received EVENT_PIV_DONE", 4);
                // The transition is requested before the response is handed to the UI listener.
                systemStateMachine.transitionTo(6);
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
                ret = true;
                break;
        }
        if (!ret) {
            return ret;
        }

        return ret;

    }

    @Override
    public boolean canHandle(Message msg) {
        // Shared codes return true at once and skip the warning below.
        if (isSystemMessage(msg)) {
            return true;
        }
        boolean ret = false;
        switch (msg.what) {
            case 8594: // EVENT_PIV_DONE
                ret = true;
                break;
        }
        if (!ret) {
            // Logged at level 1 for any code other than 8594 and the shared codes.
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled (" + ret, 1);
        }
        return ret;
    }

}
