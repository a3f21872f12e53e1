/*
 * Represents an idle step that handles no message of its own and keeps the default onEnter.
 * canHandle accepts only the shared system messages. processMessage consumes nothing: it stays
 * silent for system ids and logs and reports a UI error for any other id.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import app.wireless.WifiLegacyStateMachine;

public class IdleState extends WifiBaseState {

    public IdleState(@NonNull WifiLegacyStateMachine machine) {
        super(machine);
    }

    @Override
    public boolean canHandle(Message msg) {
        boolean result_ok = false;

        if (super.isSystemMessage(msg)) {
            result_ok = true;
        } else {
            switch (msg.what) {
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

        switch (messageId) {
            default:
                // canHandle already accepted system ids, so they are left unconsumed here without
                // a UI error.
                if (!super.isSystemMessage(msg)) {
                    logWithLevel(" [WARNING] Message 0x" + Integer.toHexString(msg.what) + ") does not be handled", 1);
                    notifyUiError(msg.what);
                }
                break;
        }

        return consumed;
    }

    @Override
    public String getStateName() {
        return this.getClass().getSimpleName();
    }
}
