/*
 * Accepts only system messages and reports each one to the UI listener. processMessage first
 * requires createDispatchCallback to return true. It then passes the response held by each
 * recognised id to the UI listener, except 8585, which only moves the machine to state 2.
 * Unrecognised ids are wrapped in a SimpleMessage that carries just the id, sent to the UI
 * listener, and reported as not handled.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.Frames.ConfigRequest;
import app.protocol.MessageIds;
import app.protocol.MessageTypes.EventRequest;
import app.wireless.SystemStateMachine;

public class MainState extends SystemBaseState {
    public MainState(@NonNull SystemStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter SystemMainState " +
                "***********************************************", 2);

    }

    @Override
    public boolean canHandle(Message msg) {
        return isSystemMessage(msg);
    }

    @Override
    public boolean processMessage(Message msg) {

        // If createDispatchCallback returns false, the message is refused before it is even
        // logged.
        if (!super.createDispatchCallback()) return false;

        logWithLevel(this.getClass().getSimpleName()+" processMessage " + "0x" + Integer.toHexString(msg.what), 2);

        MessageIds.SimpleMessage message;
        switch (msg.what){

            case 4354: // 断开连接
                logWithLevel("WARNING AbilityBLEMsg.EVENT_DSC_DO_DISCONNECT ", 2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));

                break;

            case 4374:
                // The cast to EventRequest serves only the log text. It throws ClassCastException
                // if the response is of another type.
                logWithLevel("WARNING AbilityBLEMsg.EVENT_GENERAL_NOTIFICATION "
                        + ((EventRequest)MessageHelper.extractResponse(msg)).getEventValue(), 2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            // WIFI socket disconnect
            case 8585:
                logWithLevel("WARNING EVENT_WIFI_SOCKET_DISCONNECT" +
                        " ->trans to IDLE_MODE and disconnect wifi", 1);
                // Nothing goes to the UI listener here; the only effect is the change to state 2.
                systemStateMachine.transitionTo(2);
                break;

            case 8450:
                logWithLevel("WARNING EVENT_DSC_DO_DISCONNECT " , 2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            case 8526:
                logWithLevel("WARNING EVENT_CANCEL_DOWNLOADING_FILE_DONE " +
                        "it may cause by timing !!", 2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            case 8480:
                logWithLevel("WARNING EVENT_RESUME_PREVIEW_DONE " +
                        "->", 2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            case 8481:
                logWithLevel("WARNING EVENT_PAUSE_PREVIEW_DONE " +
                        "->", 2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            // Assumes the payload is a ConfigRequest. The cast happens only to build the log
            // text.
            case 8470:
                logWithLevel("WARNING EVENT_GENERAL_NOTIFICATION " +
                        ((ConfigRequest)MessageHelper.extractResponse(msg))
                                .getValue(), 2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            default:
                logWithLevel("[WANRING] system main not handle "+"0x"+ Integer.toHexString(msg.what)
                        + " callback to notify", 1);
                // The UI still hears of an unrecognised id, though only as its numeric id. The
                // false return tells the caller the message was not handled.
                message = new MessageIds.SimpleMessage(msg.what);

                systemStateMachine.uiListener.onResponse(message);
                return false;
        }
        return true;
    }
}
