/*
 * State that relays upload progress and completion messages to the UI listener. It moves the
 * machine to state 2 when message 8584 arrives, or when message 8679 carries a non-zero result.
 * canHandle accepts exactly the four codes that processMessage switches on, plus the base class's
 * shared codes. It logs a warning for any other code.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.frame.IcdFirmwareUpgradeStopCreqFrame;
import app.protocol.Frames.PairFrame;
import app.protocol.Frames.WindowFrame;
import app.wireless.SystemStateMachine;

public class SystemUploadingState extends SystemBaseState {

    public SystemUploadingState(@NonNull SystemStateMachine systemStateMachine) {
        super(systemStateMachine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter SystemUploadingState ***********************************************",
                2);
    }

    @Override
    public boolean processMessage(Message message) {

        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(message.what));

        final MessageHelper messageHelper = new MessageHelper(message);
        boolean ret = false;

        switch (message.what) {
            case 8584: // EVENT_DSC_DOWNLOAD_FW_DONE
                logWithLevel("get EVENT_DSC_DOWNLOAD_FW_DONE", 4);
                // Moves to state 2 first. The UI then gets a new stop-request frame built from the
                // response's channel value, not the response itself.
                systemStateMachine.transitionTo(2);
                IcdFirmwareUpgradeStopCreqFrame icdFirmwareUpgradeStopCreqFrame =
                        new IcdFirmwareUpgradeStopCreqFrame(messageHelper.getResponse().getChannel());
                systemStateMachine.uiListener.onResponse(icdFirmwareUpgradeStopCreqFrame);
                ret = true;
                break;

            case 8544: // EVENT_SEND_FILE_PROGRESS
                // The response is cast to WindowFrame, so a message carrying another frame type
                // throws ClassCastException here. Start and end are only logged, and the UI
                // receives the full response.
                WindowFrame windowFrame = (WindowFrame) MessageHelper.extractResponse(message);
                logWithLevel("get EVENT_SEND_FILE_PROGRESS " + windowFrame.getEnd() + " "
                        + windowFrame.getStart(), 4);
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
                ret = true;
                break;

            case 8545: // EVENT_SEND_FILE_DONE
                // Channel is read as a result code. Zero only logs success, so nothing goes to the
                // UI. Any other value, for example 3, is logged as "failed3" and forwarded to the
                // UI listener.
                if (messageHelper.getResponse().getChannel() == 0) {
                    logWithLevel("get EVENT_SEND_FILE_DONE OK! ", 4);
                } else {
                    logWithLevel("get EVENT_SEND_FILE_DONE failed" + messageHelper.getResponse().getChannel(),
                            4);
                    systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
                }
                ret = true;
                break;

            case 8679: // EVENT_DOES_ALLOW_FW_UPDATE_DONE
                PairFrame simpleFrame = (PairFrame)MessageHelper.extractResponse(message);
                logWithLevel("get EVENT_DOES_ALLOW_FW_UPDATE_DONE result " + simpleFrame.getChannel(), 1);
                // A non-zero result, for example 1, leaves for state 2, while 0 keeps this state.
                // The UI receives the response in both cases.
                if (simpleFrame.getChannel() != 0) {
                    systemStateMachine.transitionTo(2);
                }
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
                ret = true;
                break;
        }
        if (!ret) {
            return ret;
        }

        return ret;

    }

    @Override
    public boolean canHandle(Message msg) {

        // Shared codes from the base class are accepted first, without a warning.
        if (isSystemMessage(msg)) {
            return true;
        }

        boolean ret = false;
        // Each code listed here has a matching case in processMessage.
        switch (msg.what) {
            case 8679: // EVENT_DOES_ALLOW_FW_UPDATE_DONE
            case 8544: // EVENT_SEND_FILE_PROGRESS
            case 8584: // EVENT_DSC_DOWNLOAD_FW_DONE
            case 8545: // EVENT_SEND_FILE_DONE
                ret = true;
                break;
        }

        if (!ret) {
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled (" + ret, 1);
        }

        return ret;
    }

}
