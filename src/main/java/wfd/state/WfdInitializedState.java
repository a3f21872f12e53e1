/*
 * Handles the initialized phase, the point from which scan, connect and deinit start. Commands
 * 100, 98 and 97 build a request from the incoming message, attach one of three callbacks and
 * dispatch it. 98 first moves the machine to state 3 and 97 to state 4, while 100 stays put. Each
 * callback turns the later reply's code into a result object passed to stateMachine.processResult.
 * Events 354 (moves to state 9) and 355 (no state change) are forwarded to the UI listener.
 */
package wfd.state;

import app.protocol.MessageIds;
import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes.DepthRequest;
import app.protocol.ResponseTypes.SeekRequest;
import app.protocol.ResponseTypes.TagRequest;
import remote.RemoteControlServer.EventCallback;
import app.wireless.WifiConnectionStateMachine;

public class WfdInitializedState extends WfdBaseState {
    /**
     * Wraps the scan-start reply's code in a SeekRequest and sends it to processResult.
     */
    EventCallback scanStartCallback = new EventCallback() {
        @Override
        public void onResponse(MessageIds.Message2 response) {
            logWithLevel(" --  callback of wfd scan start -- ", 3);

            SeekRequest _seekRequest = new SeekRequest(response.getChannel());
            stateMachine.processResult(_seekRequest);
        }
    };

    /**
     * Wraps the deinit reply's code in a DepthRequest and passes it to processResult.
     */
    EventCallback deinitCallback = new EventCallback() {
        @Override
        public void onResponse(MessageIds.Message2 response) {
            logWithLevel(" --  callback of wfd scan start -- ", 3);

            DepthRequest _depthRequest = new DepthRequest(response.getChannel());
            stateMachine.processResult(_depthRequest);
        }
    };
    EventCallback connectCallback = new EventCallback() {
        @Override
        public void onResponse(MessageIds.Message2 response) {
            logWithLevel(" --  callback of wfd Connect-- " + response.getChannel(), 3);
            // A zero code passes nothing on; only a non-zero code is wrapped in a TagRequest for
            // processResult.
            if (response.getChannel() != 0) {
                TagRequest _tagRequest = new TagRequest(response.getChannel());
                stateMachine.processResult(_tagRequest);
            }


        }
    };

    public WfdInitializedState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public boolean canHandle(Message message) {

        if (super.isSystemMessage(message)) {
            return true;
        }

        boolean shouldHandle = false;

        switch (message.what) {
            case 98:
            case 97:
            case 100:
            case 354:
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

        Message2 _response;

        switch (msg.what) {
            case 97:

                Message _deinitMsg = buildRequestMessage(msg);
                _deinitMsg.obj = deinitCallback;

                log("AbilityCoreMsg.COMMAND_WFD_DEINIT ->Trans state to be deInitializing");
                // The move to state 4 happens before the request is dispatched, so any later reply
                // is handled there.
                stateMachine.transitionTo(4);
                stateMachine.commandDispatcher.dispatch(_deinitMsg);
                break;
            case 355:
                log("AbilityCoreMsg.EVENT_WFD_UPDATE_SCAN_LIST ");
                _response = MessageHelper.extractResponse(msg);
                stateMachine.uiListener.onResponse(_response);
                break;
            case 354:
                // The scan-start code is passed on unchanged: a 354 carrying code 3 reaches the UI
                // as SeekRequest(3).
                _response = MessageHelper.extractResponse(msg);

                log("AbilityCoreMsg.EVENT_WFD_SCAN_START_DONE ->Trans state to be scanning " + _response.getChannel());
                stateMachine.transitionTo(9);

                SeekRequest _seekRequest = new SeekRequest(_response.getChannel());
                stateMachine.uiListener.onResponse(_seekRequest);
                break;
            case 100:
                Message _scanMsg = buildRequestMessage(msg);
                log("AbilityCoreMsg.COMMAND_WFD_SCAN_START ");
                _scanMsg.obj = scanStartCallback;
                // No transition for a scan start; the move to state 9 waits for the 354 event.
                stateMachine.commandDispatcher.dispatch(_scanMsg);
                break;
            case 98:
                Message _connectMsg = buildRequestMessage(msg);

                log("AbilityCoreMsg.COMMAND_WFD_CONNECT ->Trans state to be connecting");
                // As in scanning state, connectCallback is attached to this connect message.
                _connectMsg.obj = connectCallback;
                stateMachine.transitionTo(3);

                stateMachine.commandDispatcher.dispatch(_connectMsg);
                break;
            default:
                logUnhandled(msg, "in " + "WFD" + "ConnectionInitializedState");
                return false;
        }

        return true;
    }
}
