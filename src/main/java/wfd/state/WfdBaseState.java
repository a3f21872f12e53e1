/*
 * Shared base for the WFD connection states, holding the state machine and logging for messages a
 * state does not handle. Each subclass's canHandle first asks isSystemMessage, which accepts only
 * what 358. logUnhandled uses the same test to log a refused 358 as a general warning and any
 * other code as not handled.
 */
package wfd.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.wireless.WifiConnectionStateMachine;
import app.state.base.AbstractState;

public abstract class WfdBaseState extends AbstractState {
    protected WifiConnectionStateMachine stateMachine = null;
    private final boolean initialized = true;

    public WfdBaseState(@NonNull WifiConnectionStateMachine stateMachine) {
        this.stateMachine = stateMachine;
        // The same machine is stored both in the typed stateMachine field and in the inherited
        // machine field.
        machine = stateMachine;
    }

    @Override
    protected boolean isSystemMessage(Message message) {
        // 358 is EVENT_WFD_DISCONNECT_DONE
        if (message.what == 358) {
            logWithLevel("Specific message is EVENT_WFD_DISCONNECT_DONE", 2);
            return true;
        }

        return false;
    }

    /**
     * whichState is pasted into the log text as given, and the code is printed in hex, so 367
     * shows as 0x16f.
     */
    protected void logUnhandled(Message message, String whichState) {

        if (isSystemMessage(message)) {
            logWithLevel(" [WARNING]" + whichState + " Message 0x" + Integer.toHexString(message.what) + ") is general warning message", 1);
        } else {
            logWithLevel(" [WARNING]" + whichState + " Message 0x" + Integer.toHexString(message.what) + ") does not be handled", 1);
        }
    }
}
