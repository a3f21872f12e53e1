/*
 * Base for the states of the system state machine. The constructor stores the machine in a typed
 * field and in the inherited field. isSystemMessage gives every subclass one shared set of message
 * codes that it accepts before checking its own codes.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.wireless.SystemStateMachine;
import app.state.base.AbstractState;

public abstract class SystemBaseState extends AbstractState {

    protected SystemStateMachine systemStateMachine = null;

    protected SystemBaseState(@NonNull SystemStateMachine sm) {
        super();
        systemStateMachine = sm;
        // The inherited field is set too, so AbstractState code and subclasses refer to the same
        // machine object.
        machine = systemStateMachine;
    }

    /**
     * Logs with the concrete subclass name and returns false when no machine is set.
     */
    public boolean createDispatchCallback() {
        if (systemStateMachine == null) {
            log(getClass().getSimpleName() + " ERROR systemStateMachine is null");
            return false;
        }
        return true;
    }

    // Messages accepted in every system state
    @Override
    protected boolean isSystemMessage(Message msg) {
        switch (msg.what) {
            case 4354:
            case 4374:
            case 8450:
            case 8470:
            case 8480:
            case 8481:
            case 8526:
            case 8585:
            case 8612:
            case 8613:
            case 8614:
            case 8615:
                return true;
        }

        return false;
    }

}
