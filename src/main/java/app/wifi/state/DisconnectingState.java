/*
 * Represents the disconnecting step, which has no message of its own: canHandle accepts only the
 * shared system messages, and processMessage acts on none. Every message is returned unconsumed
 * with a warning logged. Unlike the other states here, no UI error is raised.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import app.wireless.WifiLegacyStateMachine;

public class DisconnectingState extends WifiBaseState {
    public DisconnectingState(@NonNull WifiLegacyStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter WiFiConnectionDisconnectingState *****************************************************", 2);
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
                default:
                    // Only non-system ids reach this branch, so each of them is logged and
                    // refused.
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
                // The warning is logged even for the system messages that canHandle accepted.
                // consumed stays false for every id.
                logWithLevel(" [WARNING] Message 0x" + Integer.toHexString(msg.what) + ") does not be handled", 1);
                break;
        }

        return consumed;
    }
}
