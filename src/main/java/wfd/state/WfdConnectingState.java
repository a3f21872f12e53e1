/*
 * Drives the connecting phase: it waits for the server-connect result (367) and the connect-done
 * event (357), and accepts a cancel (110). A 367 with code 0 moves to state 2 and reports
 * TagRequest(0) to the UI. A 224 code re-issues the connect command up to maxRetries times,
 * counted in retryCount and reset on each entry. Any other failure, or running out of retries,
 * moves to state 6 and reports TagRequest(255).
 */
package wfd.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.ResponseTypes.LengthRequest;
import app.protocol.ResponseTypes.TagRequest;
import app.wfd.codes.ChannelCodes.ChannelStatus271615;
import app.wireless.WifiConnectionStateMachine;

public class WfdConnectingState extends WfdBaseState {
    private final int maxRetries = 5;
    private final int retryDelay = 500;
    /**
     * Counts retries after a 224 code. It is reset in onEnter, so each entry to this state gets a
     * fresh allowance of maxRetries.
     */
    private int retryCount = 0;

    public WfdConnectingState(@NonNull WifiConnectionStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter " + "WFD" + "ConnectionConnectingState mode", 2);
        retryCount = 0;
    }

    @Override
    public boolean canHandle(Message message) {

        if (super.isSystemMessage(message)) {
            return true;
        }

        boolean shouldHandle = false;

        switch (message.what) {
            case 110:
            case 367:
            case 357:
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

        // Built before the switch for every message, though only 357 and 367 read its response.
        MessageHelper _messageHelper = new MessageHelper(msg);

        switch (msg.what) {

            // The machine moves to state 5 before the cancel request, built from the incoming
            // message, is dispatched.
            case 110: {
                log(" ++ COMMAND_WFD_CANCEL_CONNECT ++ ");
                stateMachine.transitionTo(5);

                Message _cancelConnectMsg = buildRequestMessage(msg);
                stateMachine.commandDispatcher.dispatch(_cancelConnectMsg);

            }
            break;

            case 357:
                // The cast assumes a 357 carries a TagRequest. Code 0 leads to a new connect
                // command; any non-zero code ends the attempt.
                TagRequest _tagRequest = (TagRequest) _messageHelper.getResponse();

                if (_tagRequest.getChannel() == 0) {

                    log("AbilityCoreMsg.EVENT_WFD_CONNECT_DONE OK -> connect event !!");
                    ChannelStatus271615 _connectCommand = new ChannelStatus271615();

                    stateMachine.commandDispatcher.handleRequest(_connectCommand);
                }
                else
                {
                    logWithLevel("AbilityCoreMsg.EVENT_WFD_CONNECT_DONE FAILED ( " + _tagRequest.getChannel() + "-> trans to be INITIALIZED_MODE", 1);

                    stateMachine.transitionTo(6);
                    // The original response, with its failure code, goes to the UI unchanged.
                    stateMachine.uiListener.onResponse(_messageHelper.getResponse());
                }

                break;

            case 367:
                log(" ++ EVENT_WFD_CONNECT_SERVER_DONE ++ ");

                LengthRequest _length0 = (LengthRequest) _messageHelper.getResponse();

                if (_length0.getChannel() == 0) {
                    stateMachine.transitionTo(2);

                    TagRequest __tagRequest = new TagRequest(0);
                    stateMachine.uiListener.onResponse(__tagRequest);
                }
                else {
                    // 224: socket connect failed, retry a limited number of times
                    if (_length0.getChannel() == 224) {
                        // Trace: failures one to five each pass this test, bump retryCount from 0
                        // up to 5 and re-issue the connect command, staying in this state. The
                        // sixth 224 finds 5 < 5 false and falls through to the failure path.
                        if (retryCount < maxRetries) {
                            retryCount++;
                            log(" ---------------------------------------------------------------------");
                            logWithLevel("ERROR!! SOCKET_CONNECT_FAILED retry time " + retryCount + " sleep " + retryDelay + " ms", 0);
                            log(" ---------------------------------------------------------------------");

                            // retryDelay (500) is only handed to logCode here; nothing in this
                            // method waits.
                            logCode(retryDelay);

                            ChannelStatus271615 _connectCommand = new ChannelStatus271615();

                            stateMachine.commandDispatcher.handleRequest(_connectCommand);

                            // Leaves the switch so the failure path below is skipped while retries
                            // remain.
                            break;
                        }
                    }

                    stateMachine.transitionTo(6);

                    TagRequest __tagRequest = new TagRequest(255);
                    stateMachine.uiListener.onResponse(__tagRequest);
                }

                break;

            default:
                logUnhandled(msg, "in " + "WFD" + "ConnectionConnectingState");
                return false;
        }

        return true;
    }

}
