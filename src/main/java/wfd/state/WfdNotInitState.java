/*
 * Starting state: only command 96 is accepted, plus the base-class 358. It builds an init request
 * from the incoming message, moves the machine to state 7, attaches initCallback and dispatches
 * the request. When the reply arrives, initCallback wraps its label and code in a HostRequest and
 * hands it to stateMachine.processResult. A 358 passes canHandle but falls to the default branch,
 * so processMessage returns false and logs it as a general warning.
 */
package wfd.state;

import app.protocol.MessageIds;
import android.os.Message;
import android.support.annotation.NonNull;
import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes.HostRequest;
import remote.RemoteControlServer.EventCallback;
import app.wfd.codes.ChannelCodes.ChannelLabel96;
import app.wireless.WifiConnectionStateMachine;

public class WfdNotInitState extends WfdBaseState {
    private EventCallback initCallback = new EventCallback() {
        @Override
        public void onResponse(MessageIds.Message2 response) {
            // The cast assumes the init reply is always an ChannelLabel96; any other type throws
            // ClassCastException here.
            ChannelLabel96 _initDone = (ChannelLabel96) response;

            logWithLevel("Ability interface callback response wfd init done " + _initDone.getLabel(), 4);

            // The label goes first and the reply's code second in the HostRequest.
            HostRequest _hostRequest = new HostRequest(_initDone.getLabel(), response.getChannel());
            stateMachine.processResult(_hostRequest);
        }
    };

    public WfdNotInitState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public boolean canHandle(Message message) {

        if (super.isSystemMessage(message)) {
            return true;
        }

        boolean shouldHandle = false;

        switch (message.what) {
            case 96:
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

        switch (msg.what) {
            // the init result arrives later through the callback attached to the request
            case 96:
                Message _initMsg = buildRequestMessage(msg);

                log("AbilityCoreMsg.COMMAND_WFD_INIT  -> State trans to Initializing");

                // The machine is in state 7 before the request goes out, so any later event meets
                // that state, not this one.
                stateMachine.transitionTo(7);
                // The callback must be set before dispatch, since the dispatched message carries
                // it.
                _initMsg.obj = initCallback;

                stateMachine.commandDispatcher.dispatch(_initMsg);
                break;
            default:
                ret = false;
                logUnhandled(msg, "in " + "WFD" + "ConnectionNotInitState");
                break;
        }
        return ret;
    }
}
