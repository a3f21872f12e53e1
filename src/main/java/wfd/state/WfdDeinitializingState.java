/*
 * Waits for the result of a deinit request (353), then moves the machine to state 8 and reports
 * that result to the UI as a DepthRequest. A 358 passes canHandle but falls to the default branch,
 * so processMessage returns false and logs it as a general warning.
 */
package wfd.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes.DepthRequest;
import app.wireless.WifiConnectionStateMachine;

public class WfdDeinitializingState extends WfdBaseState {

    public WfdDeinitializingState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public boolean canHandle(Message message) {

        if (super.isSystemMessage(message)) {
            return true;
        }

        boolean shouldHandle = false;

        switch (message.what) {
            case 353:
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
        boolean ret = true;

        Message2 _response;

        switch (msg.what) {
            case 353:
                // The response is read through MessageHelper.extractResponse; its code is copied
                // into the DepthRequest below.
                _response = MessageHelper.extractResponse(msg);

                log("AbilityCoreMsg.EVENT_WFD_DISCONNECT_DON trans state to be not init");
                // The transition is made before the UI is notified, so a listener that queries the
                // machine sees state 8.
                stateMachine.transitionTo(8);

                DepthRequest _depthRequest = new DepthRequest(_response.getChannel());
                stateMachine.uiListener.onResponse(_depthRequest);
                break;
            default:
                ret = false;
                logUnhandled(msg, "in " + "WFD" + "ConnectionDeinitializingState");
                break;
        }

        return ret;
    }
}
