/*
 * Handles the scanning phase. Scan-list updates (355) are forwarded to the UI. The stop-done event
 * (356) moves the machine to state 6 and reports OffsetRequest(0). Command 101 dispatches a stop
 * request with scanStopCallback and stays in this state until 356 arrives. Command 98 moves to
 * state 3 and dispatches a connect request with connectCallback. Callbacks feed result objects to
 * stateMachine.processResult rather than the UI. A 358 passes canHandle but falls to the default
 * branch and returns false.
 */
package wfd.state;

import app.protocol.MessageIds;
import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes.OffsetRequest;
import app.protocol.ResponseTypes.TagRequest;
import remote.RemoteControlServer.EventCallback;
import app.wireless.WifiConnectionStateMachine;

public class WfdScanningState extends WfdBaseState {
    /**
     * Wraps the scan-stop reply's code in an OffsetRequest for processResult.
     */
    EventCallback scanStopCallback = new EventCallback() {
        @Override
        public void onResponse(MessageIds.Message2 response) {
            logWithLevel(" --  callback of wfd scan stop -- ", 3);

            OffsetRequest _offsetRequest = new OffsetRequest(response.getChannel());
            stateMachine.processResult(_offsetRequest);
        }
    };
    EventCallback connectCallback = new EventCallback() {
        @Override
        public void onResponse(MessageIds.Message2 response) {
            logWithLevel(" --  callback of wfd Connect-- " , 3);

            // A zero code passes nothing on; only a non-zero code is wrapped in a TagRequest.
            if (response.getChannel() != 0) {
                TagRequest _tagRequest = new TagRequest(response.getChannel());
                stateMachine.processResult(_tagRequest);
            }

        }
    };

    public WfdScanningState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public boolean canHandle(Message message) {

        if (super.isSystemMessage(message)) {
            return true;
        }

        boolean shouldHandle = false;

        switch (message.what) {
            case 101:
            case 98:
            case 356:
            case 355:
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
        MessageHelper messageHelper = new MessageHelper(msg);

        // The switch reads the type from MessageHelper, while canHandle filters on msg.what.
        switch (messageHelper.getMessageType()) {
            // AbilityEventMSg
            case 355:
                log("AbilityCoreMsg.EVENT_WFD_UPDATE_SCAN_LIST");
                stateMachine.uiListener.onResponse(messageHelper.getResponse());
                break;
            case 356:
                log("AbilityCoreMsg.EVENT_WFD_SCAN_STOP_DONE ->trans to initialized");

                // The UI gets a fixed code 0 here; the event's own response is not read.
                OffsetRequest _offsetRequest = new OffsetRequest(0);

                stateMachine.transitionTo(6);
                stateMachine.uiListener.onResponse(_offsetRequest);
                break;
            case 98:
                Message _connectMsg = buildRequestMessage(msg);

                log("AbilityCoreMsg.COMMAND_WFD_CONNECT ->Trans state to be connecting");
                _connectMsg.obj = connectCallback;

                // The transition comes before the dispatch, so replies to the connect request meet
                // state 3.
                stateMachine.transitionTo(3);

                log("AbilityCoreMsg.COMMAND_WFD_CONNECT ->Wait event");
                stateMachine.commandDispatcher.dispatch(_connectMsg);
                break;
            case 101: {
                Message _scanMsg = buildRequestMessage(msg);

                log("AbilityCoreMsg.COMMAND_WFD_SCAN_STOP ->Wait event");
                _scanMsg.obj = scanStopCallback;

                // No transition here; leaving this state waits for the 356 event.
                stateMachine.commandDispatcher.dispatch(_scanMsg);
            }
            break;
            default:
                ret = false;
                logUnhandled(msg, "in " + "WFD" + "ConnectionScanningState");

                break;
        }

        return ret;
    }
}
