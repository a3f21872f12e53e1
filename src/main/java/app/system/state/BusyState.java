/*
 * Handles replies and commands while the system state machine is in its busy state. processMessage
 * accepts only group 256 and splits messages on their type bits, sending 4096 to handleCommand and
 * 8192 to handleEvent. For each id, the handler moves the machine to another numbered state,
 * passes the decoded payload to the UI listener, hands the message to the record controller, or
 * does a mix of these. A reply carrying a mode can also be retried after a one-second pause, using
 * a counter that onEnter resets. Its delivery to the UI can instead be held back until the
 * callback of a liveview channel request runs.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.Frames;
import app.protocol.MessageIds;
import app.protocol.MessageTypes;
import app.wireless.SystemStateMachine;
import remote.RemoteControlServer;
import app.wfd.codes.ChannelCodes;

public class BusyState extends SystemBaseState {

    /**
     * Retry budget for the liveview mismatch in the 8469 case. Because the test is sleepCount <=
     * maxWaitTimes, counts 0 through 5 all retry, which allows up to six waits.
     */
    private final int maxWaitTimes = 5;
    /**
     * Pause in milliseconds before each retry. It blocks the thread running processMessage, so six
     * retries hold that thread for about six seconds.
     */
    private final int sleepIntervalMs = 1000;
    /**
     * Retries used so far during the current stay in this state. Only onEnter sets it back to
     * zero, so several 8469 replies within one stay share the same budget.
     */
    private int sleepCount=0;

    public BusyState(@NonNull SystemStateMachine machine){
        super(machine);
    }
    @Override
    public void onEnter() {
        logWithLevel("enter SystemBusyState --------------------------------------------------------", 2);
        // Gives each new entry into this state a fresh retry budget.
        sleepCount=0;
    }

    @Override
    public boolean canHandle(Message msg) {
        // Ids accepted here are split later by their type bits. Inside each handler, an id without
        // a case of its own returns false.
        if(isSystemMessage(msg)) return true;
        switch (msg.what) {
            case 4352:
            case 4353:
            case 4368:
            case 4369:
            case 4370:
            case 4373:
            case 4577:
            case 4591:
            case 8448:
            case 8449:
            case 8464:
            case 8465:
            case 8466:
            case 8469:
            case 8480:
            case 8481:
            case 8496:
            case 8498:
            case 8499:
            case 8500:
            case 8501:
            case 8504:
            case 8506:
            case 8545:
            case 8546:
            case 8547:
            case 8550:
            case 8551:
            case 8593:
            case 8608:
            case 8609:
            case 8610:
            case 8611:
            case 8688:
                return true;
            default:
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled ", 1);
                return false;
        }
    }


    /**
     * Handles the ids that processMessage routes here by their type bits of 8192. Returns false
     * for a group other than 256 or for an id with no case, and true otherwise. The 8469 and 8593
     * cases require the payload to be a PagedListRequest or a BoolFrame respectively, because the
     * cast throws ClassCastException for any other type.
     */
    private boolean handleEvent(Message msg) {
        if (MessageIds.extractGroupBits(msg.what) != 256) {
            logWithLevel("[ERROR]e message 0x" + Integer.toHexString(msg.what) + " is wrong type", 0);
            return false;
        }
        switch (msg.what) {
            // The completion events below move the machine to state 2 before the decoded payload
            // is passed on, so the UI listener is called after the transition.
            case 8448: {
                logWithLevel("AbilityWiFiMsg.EVENT_RESET_ALL_SETTING_DONE", 4);
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
            }
            break;
            case 8449: {
                logWithLevel("AbilityWiFiMsg.EVENT_FORMAT_STORAGE_DONE", 4);
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
            }
            break;
            // Unlike the completions around it, this event moves the machine to state 5.
            case 8496: {
                log("-----AbilityWiFiMsg.EVENT_START_CAPTURING-----------------------");
                systemStateMachine.transitionTo(5);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
            }
            break;
            case 8506: {
                logWithLevel("AbilityWiFiMsg.EVENT_START_FW_UPDATE_DONE", 4);
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
            }
            break;

            case 8545: {
                logWithLevel("AbilityWiFiMsg.EVENT_SEND_FILE_DONE", 4);
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
            }
            break;

            case 8546:
                // the mode is left unchanged, only the result is passed on
                logWithLevel("AbilityWiFiMsg.EVENT_DOWNLOAD_FILE_PROGRESS", 4);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;
            // These two pass the payload on without changing the state.
            case 8480:
                log("-----AbilityWiFiMsg.EVENT_RESUME_PREVIEW_DONE-----------------------");
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;
            
            case 8481:
                log("-----AbilityBLEMsg.EVENT_PAUSE_PREVIEW_DONE-----------------------");
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            // Handles a payload carrying a mode in three stages. First comes an optional
            // wait-and-retry when the reply and the machine disagree about liveview. Next, a
            // switch on the mode picks the next state and the frame for the UI. Last, that frame
            // is either delivered directly or deferred behind a liveview channel request.
            case 8469: {
                Frames.PagedListRequest temp = (Frames.PagedListRequest) MessageHelper.extractResponse(msg);
                // the camera may still report the liveview as off, so wait and feed the result in again
                if (!temp.isLiveviewEnabled() && systemStateMachine.getLiveviewStatus() == 1) {
                    // Example: at sleepCount 0 the test passes, the count becomes 1, the thread
                    // waits and the reply is fed in again. After the sixth retry the count is 6,
                    // so 6 <= 5 fails, the else branch only logs, and processing falls through to
                    // the mode switch.
                    if (sleepCount <= maxWaitTimes) {
                        logWithLevel("WARNING liveview status:" + systemStateMachine.getLiveviewStatus() +
                                " and liveview enable is " + temp.isLiveviewEnabled() + " sleep:" + sleepCount + " times  per:" +
                                sleepIntervalMs + " ms", 1);
                        sleepCount++;
                        try {
                            // The wait happens on the current thread. If it is interrupted, the
                            // interruption is logged and the retry still goes ahead.
                            Thread.sleep(sleepIntervalMs);
                        } catch (InterruptedException e) {
                            log("ERROR! sleep but InterruptedException");
                            e.printStackTrace();
                        }
                        // The same decoded payload is submitted again through processResult. The
                        // break then skips the rest of this case, so a retried pass makes no
                        // transition and delivers nothing to the UI.
                        systemStateMachine.processResult(MessageHelper.extractResponse(msg));
                        break;
                    } else {
                        log("ERROR! wait " + sleepCount + " too much time for this condition, please check");
                    }
                }
                
                // Stays null when the mode has no case below, and that null is what reaches the UI
                // listener or the deferred callback.
                MessageIds.Message2 callback = null;

                
                // Each known mode picks a target state and a frame built from the reply's liveview
                // flag, pt and vt: mode 2 goes to state 2, 1 to 3, 5 to 4, 6 to 12 and 7 to 13.
                switch (temp.getMode()) {
                    case 2: {
                        log("-----WiFiMsg.APP_MODE_GALLERY  pt:" + temp.getPt() + " vt:" + temp.getVt() + " le:"
                                + temp.isLiveviewEnabled() + " ls"+systemStateMachine.getLiveviewStatus());
                        systemStateMachine.transitionTo(2);
                        callback = new Frames.GalleryMode(temp.isLiveviewEnabled(), temp.getPt(), temp.getVt());
                    }
                    break;
                    case 1: {

                        log("-----AbilityWiFiMsg.EVENT_SWITCH_GENERAL_PREVIEW_MODE_DONE-" + temp.getPt() + " " + temp.getVt() + " " + temp.isLiveviewEnabled());
                        systemStateMachine.transitionTo(3);
                        callback = new Frames.CameraBroadcastModeRequest(temp.isLiveviewEnabled(), temp.getPt(), temp.getVt());

                    }
                    break;
                    case 5: {
                        log("-----AbilityWiFiMsg.APP_MODE_ACTION-" + temp.getPt() + " " + temp.getVt() + " " + temp.isLiveviewEnabled());
                        systemStateMachine.transitionTo(4);
                        callback = new Frames.MainFrame(temp.isLiveviewEnabled(), temp.getPt(), temp.getVt());
                    }
                    break;
                    case 6:
                        log("-----AbilityWiFiMsg.APP_MODE_APP_BROADCAST-" + temp.getPt() + " " + temp.getVt() + " " + temp.isLiveviewEnabled());
                        systemStateMachine.transitionTo(12);
                        callback = new Frames.PreviewModeRequest(temp.isLiveviewEnabled(), temp.getPt(), temp.getVt());
                        break;
                    case 7:
                        log("-----AbilityWiFiMsg.APP_MODE_CAMERA_BROADCAST-" + temp.getPt() + " " + temp.getVt() + " " + temp.isLiveviewEnabled());
                        systemStateMachine.transitionTo(13);
                        callback = new Frames.AppBroadcastModeRequest(temp.isLiveviewEnabled(), temp.getPt(), temp.getVt());
                        break;
                    default: {
                        logWithLevel("WARNING !! not handled for " + temp.getMode(), 1);
                    }
                    break;
                }
                

                // Delivery is deferred only when the reply reports liveview enabled while the
                // machine's status is 0. In every other combination, including the case where the
                // retry budget ran out, the frame goes straight to the UI listener.
                if (temp.isLiveviewEnabled() && systemStateMachine.getLiveviewStatus() == 0) {
                    logWithLevel("liveview enable "+temp.isLiveviewEnabled() +" on  current mode " + temp.getMode() + " start transfer liveview",1 );
                    // Copied into a final local so that the anonymous callback can capture it.
                    final MessageIds.Message2 fb = callback;
                    RemoteControlServer.EventCallback cb = new RemoteControlServer.EventCallback() {
                        @Override
                        public void onResponse(MessageIds.Message2 msg) {
                            // A nonzero channel in the answer is only logged, and the stored frame
                            // is forwarded to the UI either way.
                            if(msg.getChannel() !=0){
                                logWithLevel("ERROR!! can't resum liveview normally, please check it",0);
                            }
                            systemStateMachine.uiListener.onResponse(fb);
                        }
                    };

                    // The callback is attached through obj. The frame reaches the UI only when
                    // that callback is invoked, not during this call.
                    Message temp2 = createRequestMessage(new ChannelCodes.ChannelStatus272096());
                    temp2.obj = cb;
                    systemStateMachine.listener.dispatch(temp2);

                    
                } else {
                    systemStateMachine.uiListener.onResponse(callback);
                }
            }
            break;
            // Both flag values move the machine to state 12 and differ only in which frame, built
            // from the reply's channel, is handed to the UI. Unlike the 8469 case, this case sends
            // the liveview channel request every time.
            case 8593: {

                final Frames.BoolFrame temp = (Frames.BoolFrame) MessageHelper.extractResponse(msg);
                
                logWithLevel("-----AbilityWiFiMsg.EVENT_ENABLE_SEPCIFIC_LIVEVIEW_DONE-- " + temp.getFlag(), 3);
                MessageIds.Message2 callback = null;
                if (temp.getFlag()) {

                    logWithLevel("-----resume liveview for do broadcast-- " + temp.getFlag(), 3);
                    systemStateMachine.transitionTo(12);
                    callback = new Frames.StartBroadcastLiveview(temp.getChannel());
                } else {

                    logWithLevel("-----resume liveview for stop broadcast-- " + temp.getFlag(), 3);
                    systemStateMachine.transitionTo(12);
                    callback = new Frames.StopBroadcastLiveview(temp.getChannel());
                }
                logWithLevel("send message to resume liveveiw",2);
                final MessageIds.Message2 fb = callback;
                RemoteControlServer.EventCallback cb = new RemoteControlServer.EventCallback() {
                    @Override
                    public void onResponse(MessageIds.Message2 msg) {
                        if(msg.getChannel() !=0){
                            logWithLevel("ERROR!! can't resum liveview normally, please check it",0);
                        }
                        systemStateMachine.uiListener.onResponse(fb);
                    }
                };

                Message temp2 = createRequestMessage(new ChannelCodes.ChannelStatus272096());
                temp2.obj = cb;
                systemStateMachine.listener.dispatch(temp2);

                
            }
            break;
            // Record-related events go to the record controller first. This one then moves the
            // machine to state 6 and, unlike 8499 and 8547, sends nothing to the UI listener.
            case 8498: {
                log("-----AbilityWiFiMsg.EVENT_START_RECORDING_DONE-----------------------");
                systemStateMachine.recordController.handleMessage(msg);
                systemStateMachine.transitionTo(6);


            }
            break;
            
            case 8499: {
                log("-----AbilityWiFiMsg.EVENT_STOP_RECORDING_DONE-----------------------");

                systemStateMachine.recordController.handleMessage(msg);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
            }
            break;

            // This event, like 8688 below, reaches only the record controller, with no state
            // change and no UI delivery.
            case 8504: {
                log("-----AbilityWiFiMsg.EVENT_STORE_RECORDED_FILE_DONE-----------------------");
                systemStateMachine.recordController.handleMessage(msg);
            }
            break;

            case 8547: {
                logWithLevel("AbilityWiFiMsg.EVENT_DOWNLOAD_FILE_DONE", 4);
                systemStateMachine.recordController.handleMessage(msg);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
            }
            break;

            case 8551: {
                // only the info module gets this event, no result is passed on
                logWithLevel("AbilityWiFiMsg.EVENT_DSC_CAN_NOT_GET_FILE", 4);
                systemStateMachine.recordController.handleMessage(msg);

            }
            break;
            case 8550: {
                logWithLevel("AbilityWiFiMsg.EVENT_DELETE_FILE_DONE", 4);
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
            }
            break;

            case 8688: {
                logWithLevel("AbilityWiFiMsg.EVENT_RECORD_WORK_FLOW_LOOP", 4);
                systemStateMachine.recordController.handleMessage(msg);
            }
            break;

            case 8500:
                // the mode is not changed here
                logWithLevel("-----AbilityWiFiMsg.EVENT_DO_TIMELAPSE_DONE---Stay in busy mode-----------", 3);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;
            case 8501:
                // back to the preview mode
                logWithLevel("-----AbilityWiFiMsg.EVENT_STOP_TIMELAPSE_DONE--switch to preview mode-------", 3);
                systemStateMachine.transitionTo(3);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;
            
            // All four camera broadcast completion events move the machine to state 13 before
            // forwarding their payload. The payload is not examined here.
            case 8608:
                log("-----AbilityWiFiMsg.EVENT_CAMERA_BROADCAST_START_DONE-----------------------");
                systemStateMachine.transitionTo(13);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;

            case 8609:
                log("-----AbilityWiFiMsg.EVENT_CAMERA_BROADCAST_STOP_DONE-----------------------");
                systemStateMachine.transitionTo(13);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;
            case 8610:
                log("-----AbilityWiFiMsg.EVENT_CAMERA_BROADCAST_PAUSE_DONE-----------------------");
                systemStateMachine.transitionTo(13);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;
            case 8611:
                log("-----AbilityWiFiMsg.EVENT_CAMERA_BROADCAST_RESUME_DONE-----------------------");
                systemStateMachine.transitionTo(13);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                break;
            default:
                logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
                return false;
        }
        return true;
    }

    /**
     * Handles the ids that processMessage routes here by their type bits of 4096. Most cases read
     * the payload through a MessageHelper built from the message, while 4373 uses the static
     * extractResponse, and both feed the same UI listener. Returns false for a wrong group or for
     * an id with no case.
     */
    private boolean handleCommand(Message msg) {
        MessageHelper messageHelper = new MessageHelper(msg);
        if (MessageIds.extractGroupBits(msg.what) != 256) {
            logWithLevel("[ERROR]e message 0x" + Integer.toHexString(msg.what) + " is wrong type", 0);
            return false;
        }

        switch (msg.what) {
            // These completion commands return the machine to state 2 and forward the payload.
            case 4352: {
                log("-----AbilityBLEMsg.EVENT_RESET_CAMERA_SETTING_DONE-----------------------");
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
            }
            break;
            case 4577: {
                log("-----AbilityBLEMsg.EVENT_CONTROL_CAMERA_WIFI_DONE------------------------");

                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
            }
            break;
            case 4591: {
                log("-----AbilityBLEMsg.EVENT_CONTROL_CAMERA_WFD_DONE------------------------");
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
            }
            break;
            case 4353: {
                log("-----AbilityBLEMsg.EVENT_FORMAT_SD_CARD_DONE-trans to IDLE Mode---");
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
            }
            break;
            case 4354: {
                log("-----AbilityBLEMsg.EVENT_DSC_DO_DISCONNECT------------------------");
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
            }
            break;
            // Uses the same mode-to-state mapping as the 8469 event for modes 5, 1 and 2 (states
            // 4, 3 and 2), but with different frame types, no retry and no liveview request. An
            // unknown mode sends nothing to the UI.
            case 4373: {
                MessageTypes.ModeRequest temp = (MessageTypes.ModeRequest) MessageHelper.extractResponse(msg);
                switch (temp.getMode()) {
                    case 5: {
                        log("-----AbilityBLEMsg.APP_MODE_ACTION-" + temp.getPt() + " " + temp.getVt() + " " + temp.isLiveviewEnabled());
                        systemStateMachine.transitionTo(4);
                        MessageTypes.ConfigRequest temp2 = new MessageTypes.ConfigRequest(temp.isLiveviewEnabled(), temp.getPt(), temp.getVt());
                        systemStateMachine.uiListener.onResponse(temp2);
                    }
                    break;
                    case 1: {
                        log("-----AbilityBLEMsg.APP_MODE_PREVIEW-" + temp.getPt() + " " + temp.getVt() + " " + temp.isLiveviewEnabled());
                        systemStateMachine.transitionTo(3);
                        MessageTypes.PreviewRequest temp2 = new MessageTypes.PreviewRequest(temp.isLiveviewEnabled(), temp.getPt(), temp.getVt());
                        systemStateMachine.uiListener.onResponse(temp2);
                    }
                    break;
                    case 2: {
                        log("-----AbilityWiFiMsg.APP_MODE_GALLERY-" + temp.getPt() + " " + temp.getVt() + " " + temp.isLiveviewEnabled());
                        systemStateMachine.transitionTo(2);
                        MessageTypes.SettingRequest temp2 = new MessageTypes.SettingRequest(temp.isLiveviewEnabled(), temp.getPt(), temp.getVt());
                        systemStateMachine.uiListener.onResponse(temp2);
                    }
                    break;
                    default: {
                        logWithLevel("WARNING !! not handled for " + temp.getMode(), 1);
                    }
                    break;
                }
                // An enabled liveview flag here only produces a warning, since the response has
                // already been sent above.
                if (temp.isLiveviewEnabled()) {
                    logWithLevel("WARNING! liveview is on  current mode " + temp.getMode() + " but current group is BLE ", 1);
                }
            }
            break;

            default:
                logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
                return false;
        }
        return true;
    }

    /**
     * Entry point for the busy state. The group check rejects anything outside group 256 with
     * false. Inside that group, type 4096 goes to handleCommand and 8192 to handleEvent, while any
     * other type is logged and still returns true.
     */
    @Override
    public boolean processMessage(Message msg) {
        logWithLevel("++++ in systemStateMachine Busy state receive msg:0x" + Integer.toHexString(msg.what), 2);
        int groupBits = MessageIds.extractGroupBits(msg.what);
        if (groupBits != 256) {
            logWithLevel("[ERROR]e message 0x" + Integer.toHexString(msg.what) + " is wrong type", 0);
            return false;
        }
        int type = MessageIds.extractTypeBits(msg.what);
        switch (type) {
            case 4096:
                return handleCommand(msg);
            case 8192:
                return handleEvent(msg);
            default:
                logWithLevel("Error!! received message 0x" + Integer.toHexString(msg.what) + " but it is unknown group!!!", 0);
                return true;
        }
    }
}
