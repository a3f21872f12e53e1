/*
 * Provides the shared base for the Wi-Fi states. It keeps a typed reference to the legacy state
 * machine and defines which message ids count as system messages, which the canHandle methods here
 * accept.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import app.wireless.WifiLegacyStateMachine;
import app.state.base.AbstractState;

public abstract class WifiBaseState extends AbstractState {
    private final boolean ready = true;
    protected WifiLegacyStateMachine machine2 = null;

    public WifiBaseState(@NonNull WifiLegacyStateMachine machine) {
        this.machine2 = machine;
        // The inherited field and machine2 are set to the same machine object; machine2 keeps the
        // WifiLegacyStateMachine type the states use for transitionTo and uiListener.
        super.machine = machine;
    }

    @Override
    protected boolean isSystemMessage(Message msg) {
        int messageId = msg.what;

        // Exactly three ids are system messages: COMMAND_WIFI_INFO, EVENT_WIFI_DISCONNECT_DONE and
        // EVENT_WIFI_INFO_DONE. Every other id returns false.
        switch (messageId) {
            case 125: // COMMAND_WIFI_INFO
            case 371: // EVENT_WIFI_DISCONNECT_DONE
            case 381: // EVENT_WIFI_INFO_DONE
                return true;
        }

        return false;
    }
}
