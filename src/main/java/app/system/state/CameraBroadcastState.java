/*
 * Handles messages while the system state machine is in its camera broadcast state. canHandle
 * admits system messages plus a fixed set of ids. processMessage routes each message by its group
 * bits to one of four handlers: broadcast commands, camera events, queries and setting commands.
 * Events go to the UI listener, and the other three relay a built request, with some broadcast
 * commands first moving the machine to state 10. Every handler returns true, so unlisted ids are
 * only logged.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.MessageIds;
import app.wireless.SystemStateMachine;

public class CameraBroadcastState extends SystemBaseState {

    @Override
    public void onEnter() {
        logWithLevel("enter SystemCameraBroadcastState ***********************************************",
                2);
    }

    public CameraBroadcastState(@NonNull SystemStateMachine machine) {
        super(machine);
    }


    @Override
    public boolean canHandle(Message msg) {
        if (isSystemMessage(msg)) return true;
        switch (msg.what) {
            case 8209:
            case 8211:
            case 8212:
            case 8248:
            case 8249:
            case 8250:
            case 8251:
            case 8252:
            case 8253:
            case 8254:
            case 8255:
            case 8256:
            case 8609:
            case 8612:
            case 8613:
            case 8616:
            case 8619:
            case 8620:
            case 8621:
            case 8784:
            case 8793:
            case 8794:
            case 8802:
            case 8993:
            case 8994:
            case 8995:
                return true;
            default:
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled", 1);
                return false;
        }
    }


    /**
     * Handles group 0. The first seven ids switch the machine to state 10 before relaying the
     * built request; the next seven relay it and keep the current state.
     */
    private boolean handleBroadcastCommand(Message message) {
        Message request;
        switch (message.what) {
            case 8209:
            case 8211:
            case 8212:
            case 8248:
            case 8249:
            case 8250:
            case 8251:
                systemStateMachine.transitionTo(10);
                request = buildRequestMessage(message);
                systemStateMachine.listener.dispatch(request);
                break;
            case 8252:
            case 8253:
            case 8254:
            case 8255:
            case 8256:
            case 8802:
            case 8995:
                request = buildRequestMessage(message);
                systemStateMachine.listener.dispatch(request);
                break;
            default:
                logWithLevel("[ERROR] message  0x" + Integer.toHexString(message.what) + " not handled", 0);
                break;
        }
        return true;
    }

    /**
     * Handles group 256. Listed events pass their decoded payload to the UI listener, with no
     * state change and no request sent.
     */
    private boolean handleCameraEvent(Message message) {
        switch (message.what) {
            case 8609:
            case 8612:
            case 8613:
            case 8616:
            case 8619:
            case 8620:
            case 8621:
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(message));

                break;
            default:
                logWithLevel("[ERROR] message  0x" + Integer.toHexString(message.what) + " not handled", 0);
                break;
        }
        return true;
    }

    /**
     * Handles group 512. The id 8802 is also listed under group 0 above, and its group bits decide
     * which handler actually receives it.
     */
    private boolean handleQuery(Message message) {
        Message request;
        switch (message.what) {
            case 8784:
            case 8793:
            case 8794:
            case 8802:
                request = buildRequestMessage(message);
                systemStateMachine.listener.dispatch(request);
                break;
            default:
                logWithLevel("[ERROR] message  0x" + Integer.toHexString(message.what) + " not handled", 0);
                break;
        }
        return true;
    }

    /**
     * Handles group 768. Setting ids are relayed as built requests, and the state stays unchanged.
     */
    private boolean handleSettingCommand(Message message) {
        Message request;
        switch (message.what) {
            case 8993:
            case 8994:
            case 8995:
                request = buildRequestMessage(message);
                systemStateMachine.listener.dispatch(request);
                break;
            default:
                logWithLevel("[ERROR] message  0x" + Integer.toHexString(message.what) + " not handled", 0);
                break;
        }
        return true;
    }

    /**
     * Group values other than the four cases reach the final return true without any log line,
     * unlike the handlers' own default branches.
     */
    @Override
    public boolean processMessage(Message msg) {
        int type = MessageIds.extractGroupBits(msg.what);
        switch (type) {
            case 0:
                return handleBroadcastCommand(msg);
            case 256:
                return handleCameraEvent(msg);
            case 512:
                return handleQuery(msg);
            case 768:
                return handleSettingCommand(msg);
            default:
                break;
        }
        return true;

    }

}
