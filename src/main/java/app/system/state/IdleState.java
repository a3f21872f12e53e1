/*
 * Handles a fixed set of command ids in the idle state. Some of them are forwarded as requests to
 * the machine's listener, and completion replies go to the UI listener. canHandle accepts system
 * messages and the ids it lists, and refuses the rest with a warning. processMessage routes only
 * messages whose type bits are 8192. Within those, routeEvent sends group 0 to handleCommand,
 * which forwards requests, and group 256 to handleEvent, which reports results and may change
 * state or send a follow-up request.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.Frames.LongValueFrame;
import app.protocol.Frames.TimedLongFrame;
import app.protocol.MessageIds;
import app.wfd.codes.ChannelCodes.ChannelStatus272111;
import app.wireless.SystemStateMachine;
import remote.RemoteControlServer;

public class IdleState  extends SystemBaseState{
    public IdleState(@NonNull SystemStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter SystemIdleState " +
                "***********************************************", 2);

    }

    @Override
    public boolean canHandle(Message msg) {
        if (isSystemMessage(msg)) return true;

        boolean handled = true;
        // A plain id list with no type or group test; any other id is refused with a warning at
        // level 1.
        switch (msg.what){

            case 8272:
            case 8273:
            case 8274:

            case 8480:
            case 8481:
            case 8528:
            case 8529:
            case 8530:
            case 8532:
            case 8533:
                break;
            default: handled = false;
                logWithLevel("[Warning] Message "+"0x"+ Integer.toHexString(msg.what)+
                        " does not be handled (false", 1);
        }

        return handled;
    }

    // handle command
    private boolean handleCommand(Message msg){

        // create forward message
        Message forwarding = buildRequestMessage(msg);

        boolean handled = true;
        switch (msg.what){
            case 8272:
                log("----- receive AbilityWiFiMsg.COMMAND_ONLINE_VIDEO_START--------------------");
                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8273:
                log("----- receive AbilityWiFiMsg.COMMAND_ONLINE_VIDEO_STOP--------------------");
                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8274:
                log("----- receive AbilityWiFiMsg.COMMAND_ONLINE_VIDEO_CTRL--------------------");

                // The reply is expected to be a TimedLongFrame. Any other type makes the cast
                // throw ClassCastException inside this callback.
                forwarding.obj = new RemoteControlServer.EventCallback() {
                    @Override
                    public void onResponse(MessageIds.Message2 response) {
                        TimedLongFrame oldRecord = (TimedLongFrame) response;
                        log("-- get response of  AbilityWiFiMsg.COMMAND_ONLINE_VIDEO_CTRL-- "
                                + oldRecord.getTime() + " " + oldRecord.getChannel());
                        // The time read from the reply becomes the value of a new LongValueFrame
                        // on the same channel. That frame goes to the machine's processResult, not
                        // to the UI listener.
                        LongValueFrame newRecord =
                                (new LongValueFrame(response.getChannel()))
                                        .setValue(oldRecord.getTime());
                        systemStateMachine.processResult(newRecord);
                    }
                };
                systemStateMachine.listener.dispatch(forwarding);
                break;

            default: handled = false;
                logWithLevel("[WARNING]----Message "+"0x"+ Integer.toHexString(msg.what)
                        +" does't be handled", 1);
        }

        return handled;
    }

    private boolean handleEvent(Message msg){
        boolean handled = true;
        switch (msg.what){
            case 8533:
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            case 8532:
                logWithLevel("----- receive EVENT_ONLINE_VIDEO_PLAY_DONE--------------------", 4);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            case 8528:
            {
                logWithLevel("----- receive EVENT_ONLINE_VIDEO_START_DONE--------------------", 4);
                // Read before the follow-up request so the callback below can capture it; as a
                // captured local it must stay effectively final.
                MessageIds.Message2 response = MessageHelper.extractResponse(msg);

                // 重新获取LiveView 状态
                Message changeResolution = createRequestMessage(new ChannelStatus272111());
                // The reply to the follow-up request is ignored. Only when it arrives is the
                // start-done response passed to the UI, so the UI learns of the start after that
                // request completes.
                changeResolution.obj = new RemoteControlServer.EventCallback() {
                    @Override
                    public void onResponse(MessageIds.Message2 ignored) {

                        logWithLevel("Start retrieve liveview for online video!!", 2);
                        systemStateMachine.uiListener.onResponse(response);
                    }
                };

                systemStateMachine.listener.dispatch(changeResolution);
                break;
            }

            case 8529:
                logWithLevel("----- receive EVENT_ONLINE_VIDEO_STOP_DONE--------------------", 4);
                // The state change to 2 happens before the UI listener is told of the stop.
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            case 8530:
                logWithLevel("----- receive EVENT_ONLINE_VIDEO_CTRL_DONE--------------------", 4);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;


            // Accepted and logged only; unlike 8481, nothing reaches the UI listener.
            case 8480:
                logWithLevel("----- receive EVENT_RESUME_PREVIEW_DONE--------------------", 4);
                break;

            case 8481:
                log("----- receive EVENT_PAUSE_PREVIEW_DONE--------------------");
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            default:
                handled = false;
                logWithLevel("[WARNING]----Message "+"0x"+ Integer.toHexString(msg.what) +" does't be handled", 1);
        }

        return handled;
    }

    private boolean routeEvent(Message msg){
        boolean handled;
        int msgGroup = MessageIds.extractGroupBits(msg.what);
        switch (msgGroup){

            case 0:
                handled = handleCommand(msg);
                break;

            case 256:
                handled = handleEvent(msg);
                break;

            // Any group other than 0 and 256 returns false, with an error logged at level 0.
            default:
                handled = false;
                logWithLevel("[ERROR] the message "+"0x"+ Integer.toHexString(msg.what)+" is wrong type", 0);
        }

        return handled;
    }

    @Override
    public boolean processMessage(Message msg) {

        int msgType = MessageIds.extractTypeBits(msg.what);
        boolean handled;
        switch (msgType){
            case 8192:
                handled = routeEvent(msg);
                break;

            // A type other than 8192 is logged as an error but returns true, so it counts as
            // handled.
            default:
                logWithLevel("[ERROR] message  "+"0x"+ Integer.toHexString(msg.what)+" wrong group", 0);

            handled = true;
        }

        return handled;
    }
}
