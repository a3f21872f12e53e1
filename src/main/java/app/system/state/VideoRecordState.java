/*
 * Handles messages while the system is in the video record state of SystemStateMachine. canHandle
 * accepts system messages plus seven fixed ids, and processMessage acts on those ids directly
 * rather than by type and group bits. Commands and the storage query are forwarded as requests to
 * listener. Recording events go to recordController or uiListener, and two commands also move the
 * machine to state 10 or 7.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.wireless.SystemStateMachine;

public class VideoRecordState extends SystemBaseState {

    public VideoRecordState(@NonNull SystemStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter SystemVideoRecordState ***********************************************", 2);
    }

    /**
     * Has no effect other than logging. A system message is accepted before its id is checked. The
     * grouped cases are only visual, since each one returns true.
     */
    @Override
    public boolean canHandle(Message message) {
        if (isSystemMessage(message)) {
            return true;
        }
        switch (message.what) {
            case 8499: {
                return true;
            }

            case 8243:
            case 8242:
                return true;

            case 8688:
            case 8684:
            case 8505:
                return true;

            // 录像过程中，会收到GET_STORAGE_INFO消息，需要处理。
            case 8928:
                return true;

            default: {
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(message.what) + " does not be handled (" + false, 1);
                return false;
            }
        }
    }

    @Override
    public boolean processMessage(Message message) {
        log(getClass().getSimpleName() + " processMessage 0x" + Integer.toHexString(message.what));

        // Each case decides for itself whether to forward a request. Recording events go to
        // recordController or uiListener and are not sent back to the listener.
        switch (message.what) {
            // Dispatches first and calls transitionTo(10) second, the reverse of case 8243, so the
            // stop request is sent while the machine is still in this state.
            case 8242: {
                Message msg = buildRequestMessage(message);
                logWithLevel("Received COMMAND_STOP_RECORD", 4);

                systemStateMachine.listener.dispatch(msg);
                systemStateMachine.transitionTo(10);
                break;
            }

            case 8243: {
                Message msg = buildRequestMessage(message);
                logWithLevel("Received COMMAND_DO_PIV", 4);
                systemStateMachine.transitionTo(7);
                systemStateMachine.listener.dispatch(msg);
                break;
            }

            case 8928: {
                Message msg = buildRequestMessage(message);
                logWithLevel("Received GET_STORAGE_INFO", 4);
                systemStateMachine.listener.dispatch(msg);
                break;
            }

            // 8688 and the 8505 case below only reach recordController; neither changes state nor
            // tells the UI.
            case 8688: {
                logWithLevel("AbilityWiFiMsg.EVENT_RECORD_WORK_FLOW_LOOP", 4);
                systemStateMachine.recordController.handleMessage(message);
                break;
            }
            case 8505: {
                logWithLevel("Received EVENT_DSC_RECORDING_DIVIDED_FILE_DONE", 4);
                systemStateMachine.recordController.handleMessage(message);
                break;
            }

            case 8499: {
                log("-----WIFI EVENT_STOP_RECORDING_DONE!! is memory full situation? ");

                // recordController sees the stop event before the mode switch, and the UI is told only
                // after the switch to mode 10.
                systemStateMachine.recordController.handleMessage(message);
                systemStateMachine.transitionTo(10);

                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(message));

                break;
            }

            // Only the response goes to uiListener; there is no state change and no request is
            // sent.
            case 8684: {
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(message));
                break;
            }

            default:
                return false;
        }

        return true;
    }


}
