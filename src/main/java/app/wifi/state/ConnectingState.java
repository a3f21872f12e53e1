/*
 * Drives the connect handshake after a connect command. It waits for the camera-connect or
 * application-start result, then for the event-server result, and reports the outcome to the UI
 * listener. A zero channel on either first result makes it send a ChannelStatus271615 request
 * through the shared listener. The later EVENT_WIFI_CONNECT_SERVER_DONE then chooses between state
 * 2 on success, a bounded retry, or state 7 on failure. A nonzero first result moves straight to
 * state 7 and forwards that response to the UI. The retry counter is the only value kept between
 * messages.
 */
package app.wifi.state;

import android.os.Message;
import android.support.annotation.NonNull;

import app.MessageHelper;
import app.wfd.codes.ChannelCodes.ChannelStatus271615;
import app.protocol.ResponseTypes.CountRequest;
import app.protocol.ResponseTypes.SizeRequest;
import app.protocol.ResponseTypes.ValueRequest;
import app.wireless.WifiLegacyStateMachine;

public class ConnectingState extends WifiBaseState {
    /**
     * Counts server-connect retries within one visit to this state. onEnter resets it, so each new
     * connect attempt starts at zero.
     */
    private int retryCount = 0;//avoid loop for ever
    /**
     * Upper bound for retryCount: the retry branch runs only while retryCount is below this value,
     * which allows five retries.
     */
    private final int maxRetries = 5;

    public ConnectingState(@NonNull WifiLegacyStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter WiFiConnectionConnectingState *****************************************************", 2);

        retryCount = 0;
    }

    @Override
    public String getStateName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean canHandle(Message msg) {
        boolean result_ok = false;
        if (super.isSystemMessage(msg)) {
            result_ok = true;
        } else {
            switch (msg.what) {
                case 370: // EVENT_WIFI_CONNECT_CAMERA_DONE
                case 372: // EVENT_WIFI_APPLICATION_CONNECT_START_DONE
                case 382: // EVENT_WIFI_CONNECT_SERVER_DONE

                    result_ok = true;
                    break;
                default:
                    logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled (false", 1);
                    break;
            }
        }
        return result_ok;
    }


    @Override
    public boolean processMessage(Message msg) {
        boolean consumed = false;
        int messageId = msg.what;
        ValueRequest response1;
        CountRequest response2;
        SizeRequest response3;
        ChannelStatus271615 indication;
        MessageHelper helper = new MessageHelper(msg);

        switch (messageId) {
            case 370: // EVENT_WIFI_CONNECT_CAMERA_DONE
                // The cast assumes the response carried with EVENT_WIFI_CONNECT_CAMERA_DONE is a
                // ValueRequest. Any other type throws ClassCastException here.
                response1 = (ValueRequest) helper.getResponse();

                logWithLevel(" ++ EVENT_WIFI_CONNECT_CAMERA_DONE ++ " + response1.getChannel(), 1);

                // Channel 0 counts as success. The next step is requested by sending a
                // ChannelStatus271615, and the machine stays in this state so the server result
                // lands here. Any other value ends the attempt in state 7 and hands the failing
                // response to the UI.
                if (response1.getChannel() == 0) {
                    logWithLevel("send message to remote to connect event server", 2);

                    indication = new ChannelStatus271615();

                    WifiLegacyStateMachine.listener.handleRequest(indication);
                } else {
                    logWithLevel("WANRING!!! Connected failed ", 1);
                    machine2.transitionTo(7);
                    machine2.uiListener.onResponse(response1);
                }

                consumed = true;
                break;
            case 372: // EVENT_WIFI_APPLICATION_CONNECT_START_DONE
                // Same flow as the camera case, except that the response is cast to CountRequest.
                response2 = (CountRequest) helper.getResponse();

                log(" ++ EVENT_WIFI_APPLICATION_CONNECT_START_DONE ++ " + response2.getChannel());

                if (response2.getChannel() == 0) {
                    logWithLevel("send message to remote to connect event server", 2);

                    indication = new ChannelStatus271615();

                    WifiLegacyStateMachine.listener.handleRequest(indication);
                } else {
                    logWithLevel("WANRING!!! Connected failed ", 1);
                    machine2.transitionTo(7);
                    machine2.uiListener.onResponse(response2);
                }

                consumed = true;
                break;
            case 382: // EVENT_WIFI_CONNECT_SERVER_DONE
                log(" ++ EVENT_WIFI_CONNECT_SERVER_DONE ++ ");
                response3 = (SizeRequest) helper.getResponse();

                // Channel 0 completes the handshake: the machine goes to state 2 and the UI
                // receives a ValueRequest with code 0.
                if (response3.getChannel() == 0) {
                    machine2.transitionTo(2);
                    ValueRequest response = new ValueRequest(0);
                    machine2.uiListener.onResponse(response);
                } else if (response3.getChannel() == 224 && retryCount < maxRetries) {
                    // Socket connect failed: retry a limited number of times
                    retryCount++;
                    log(" ---------------------------------------------------------------------");
                    logWithLevel("ERROR!! SOCKET_CONNECT_FAILED" + " retry time " + retryCount + " sleep 200ms", 0);
                    log(" ---------------------------------------------------------------------");
                    logCode(200); //wait a little time

                    // Re-sending the same ChannelStatus271615 request restarts the server connect
                    // without leaving this state. Example: five 224 results in a row run this
                    // branch with retryCount 1 to 5. A sixth 224 fails the retryCount < maxRetries
                    // test and takes the failure branch below.
                    ChannelStatus271615 retry = new ChannelStatus271615();
                    WifiLegacyStateMachine.listener.handleRequest(retry);
                } else {
                    // It is not retryable So, transit to initialized state
                    machine2.transitionTo(7);
                    // Any other channel, or a 224 after the retries are spent, reports code 255 to
                    // the UI after the move to state 7.
                    ValueRequest response = new ValueRequest(255);
                    machine2.uiListener.onResponse(response);
                }

                consumed = true;
                break;

            default:
                if (!super.isSystemMessage(msg)) {
                    logWithLevel(" [WARNING] Message 0x" + Integer.toHexString(msg.what) + ") does not be handled", 1);
                    notifyUiError(msg.what);
                }
                break;
        }

        return consumed;
    }
}
