/*
 * Handles messages while the system state machine is in this broadcasting state. canHandle decides
 * which ids the state accepts, and processMessage turns each accepted id into a request that it
 * sends through the machine's listener. The mode-switching ids first move the machine to state 10,
 * while the query and setting ids leave the state as it is. Both methods rely on the machine
 * reference, buildRequestMessage and the logging helpers inherited from SystemBaseState.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.wireless.SystemStateMachine;

public class BroadcastingState extends SystemBaseState {

    @Override
    public void onEnter() {
        logWithLevel("enter SystemBroadcastingState ***********************************************",
                2);
    }

    public BroadcastingState(@NonNull SystemStateMachine machine) {
        super(machine);
    }

    @Override
    public boolean canHandle(Message msg) {
        // System messages, as judged by the base class, are accepted before the id list is
        // checked. Any other id must match one of the listed cases; otherwise it is logged as a
        // warning and refused with false.
        if (isSystemMessage(msg)) return true;
        switch (msg.what) {
            case 8208:
            case 8209:
            case 8211:
            case 8212:
            case 8246:
            case 8247:
            case 8256:
            case 8784:
            case 8802:
            case 8979:
            case 8980:
            case 8984:
            case 8995:
                return true;
            default:
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled", 1);
                return false;
        }
    }

    /**
     * Always returns true, even for an id with no case, which is only logged at level 0. This
     * method therefore never reports a message as unhandled, so keeping out unwanted ids is left
     * to canHandle.
     */
    @Override
    public boolean processMessage(Message msg) {
        Message request;
        switch (msg.what) {
            // Each mode-switching case below first moves the machine to state 10 and then
            // dispatches the message returned by buildRequestMessage for the incoming one.
            case 8212:
                log("-----Receive message AbilityWiFiMsg.COMMAND_SWITCH_APP_BROADCAST_MODE---------");
                systemStateMachine.transitionTo(10);
                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;

            case 8208:
                log("----- receive AbilityWiFiMsg.COMMAND_SWITCH_IDLE_MODE--------------------");
                systemStateMachine.transitionTo(10);
                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            case 8209:
                log("-----Receive message AbilityWiFiMsg.COMMAND_SWITCH_GENERAL_PREVIEW_MODE---------");
                systemStateMachine.transitionTo(10);
                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            case 8211:
                log("-----Receive message AbilityWiFiMsg.COMMAND_SWITCH_APP_BROADCAST_MODE---------");
                systemStateMachine.transitionTo(10);
                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;

            case 8246:
                logWithLevel("AbilityWiFiMsg.COMMAND_START_APP_BROADCAST.", 3);
                systemStateMachine.transitionTo(10);

                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            // Here the request is built before the transition, while the cases above transition
            // first; in both orders the dispatch comes last.
            case 8247:
                request = buildRequestMessage(msg);
                systemStateMachine.transitionTo(10);

                systemStateMachine.listener.dispatch(request);
                log("-----AbilityWiFiMsg.COMMAND_STOP_APP_BROADCAST----------");
                break;

            case 8256:
                // the mode is left unchanged here
                log("----- receive AbilityWiFiMsg.COMMAND_DISCONNECT_WIFI_AP--------------------");
                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            // The query and setting ids from here down only relay the built request and keep the
            // current state.
            case 8784:
                logWithLevel("AbilityWiFiMsg.GET_BATTERY_LEVEL.", 3);
                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            case 8802:
                logWithLevel("AbilityWiFiMsg.GET_BROADCAST_RESOLUTION.", 3);

                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            case 8995:
                logWithLevel("AbilityWiFiMsg.SET_BROADCAST_RESOLUTION.", 3);

                request = buildRequestMessage(msg);

                systemStateMachine.listener.dispatch(request);
                break;
            case 8979:
                logWithLevel("AbilityWiFiMsg.SET_WHITE_BALANCE.", 3);

                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            case 8980:
                logWithLevel("AbilityWiFiMsg.SET_EXPOSURE_VALUE.", 3);

                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            case 8984:
                logWithLevel("AbilityWiFiMsg.SET_EFFECT_FILTER.", 3);

                request = buildRequestMessage(msg);
                systemStateMachine.listener.dispatch(request);
                break;
            default:
                logWithLevel("[ERROR] message  0x" + Integer.toHexString(msg.what) + " not handled", 0);
        }
        return true;
    }
}
