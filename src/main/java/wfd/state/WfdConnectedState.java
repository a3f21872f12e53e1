/*
 * Handles the connected phase: it either re-issues a connect command after a 224 code or runs a
 * two-step disconnect. Message 99 dispatches an AckRequest whose callback, on reply, moves the
 * machine to state 5 and dispatches a ClearRequest. Message 367 is read as a LengthRequest. A 358
 * passes canHandle but reaches the default branch of processMessage, so it returns false and is
 * logged as a general warning.
 */
package wfd.state;

import app.protocol.MessageIds;
import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.Frames.AckRequest;
import app.protocol.MessageIds.Message2;
import app.protocol.ResponseTypes.ClearRequest;
import app.protocol.ResponseTypes.LengthRequest;
import remote.RemoteControlServer.EventCallback;
import app.wfd.codes.ChannelCodes.ChannelStatus271615;
import app.wireless.WifiConnectionStateMachine;

/**
 * Connected state: accepts only 99 and 367, plus the base-class 358; everything else is refused
 * and logged.
 */
public class WfdConnectedState extends WfdBaseState {

    public WfdConnectedState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    /**
     * The base check comes first, so 358 is accepted without reaching the switch or the warning
     * log.
     */
    @Override
    public boolean canHandle(Message message) {

        if (super.isSystemMessage(message)) {
            return true;
        }

        boolean shouldHandle = false;

        switch (message.what) {
            case 99:
            case 367:
                shouldHandle = true;
                break;
        }

        if (!shouldHandle) {
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(message.what) + " does not be handled (false", 1);
        }

        return shouldHandle;
    }

    /**
     * Returns true for 99 and 367, even when 367 carries a non-224 code and nothing is done. It
     * returns false otherwise.
     */
    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;

        switch (msg.what) {
            // AbilityEventMSg
            case 367:
                MessageHelper _messageHelper = new MessageHelper(msg);

                // The cast assumes the reply in a 367 message is a LengthRequest; any other type
                // throws ClassCastException.
                LengthRequest _length = (LengthRequest) _messageHelper.getResponse();

                // 224 is the socket failure code: connect to the server again
                if (_length.getChannel() == 224) {
                    ChannelStatus271615 _connectCommand = new ChannelStatus271615();
                    stateMachine.commandDispatcher.handleRequest(_connectCommand);
                }
                break;
            // To Server Msg
            case 99: {
                AckRequest _wfdDisconnectRequest = new AckRequest();
                Message _disconnectMsg = createRequestMessage(_wfdDisconnectRequest);
                // The callback runs later, when the ack reply arrives, not inside this call. The
                // disconnect step is chained to that reply rather than sent at once.
                _disconnectMsg.obj = new EventCallback() {
                    @Override
                    public void onResponse(MessageIds.Message2 response) {
                        log("AbilityCoreMsg.COMMAND_WFD_DISCONNECT trans state to disconnecting");
                        ClearRequest _clearRequest = new ClearRequest();
                        Message _disconnectMsg = createRequestMessage(_clearRequest);
                        // The transition comes before the dispatch, so state 5 is already current
                        // when the ClearRequest goes out.
                        stateMachine.transitionTo(5);
                        stateMachine.commandDispatcher.dispatch(_disconnectMsg);
                    }
                };

                stateMachine.commandDispatcher.dispatch(_disconnectMsg);
            }

            break;
            default:
                ret = false;
                logUnhandled(msg, "in " + "WFD" + "ConnectionConnectedState");
                break;
        }

        return ret;
    }
}
