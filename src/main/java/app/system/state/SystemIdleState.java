/*
 * Implements the idle state of the system state machine, which screens and routes incoming WiFi
 * and BLE protocol messages. canHandle first accepts anything the base class counts as a system
 * message. Otherwise it splits by the type bits of msg.what (8192 for WiFi, 4096 for BLE) and
 * checks the id against a fixed list. processMessage makes the same type split, then the group
 * bits choose a command, get, set or, for BLE only, event handler. Most handlers pass a request
 * built by buildRequestMessage to systemStateMachine.listener, sometimes after transitionTo or
 * with an EventCallback attached, while BLE events go straight to uiListener.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.Frames.QueryFrame;
import app.protocol.Frames.PairFrame;
import app.protocol.Frames.SizeFrame;
import app.protocol.Frames.TagFrame;
import app.protocol.MessageIds;
import app.protocol.MessageIds.Message2;
import remote.RemoteControlServer.EventCallback;
import app.wireless.SystemStateMachine;

/**
 * Declares no fields of its own; all shared state it touches (listener, uiListener, headerParser,
 * the current state) is reached through the systemStateMachine handed to the base class.
 */
public class SystemIdleState extends SystemBaseState {

    public SystemIdleState(@NonNull SystemStateMachine systemStateMachine) {
        super(systemStateMachine);
    }

    /**
     * Entering idle only writes a log line at level 2; it resets neither the header parser nor any
     * other machine state.
     */
    @Override
    public void onEnter() {
        logWithLevel("enter SystemIdleState ***********************************************", 2);
    }

    /**
     * Accepts the WiFi messages known to this state; anything else falls back to the base check.
     * */
    public boolean handleIgnoredWifiMessage(Message msg) {
        // Every listed id falls through to a break and the method returns true after the switch.
        // When a new WiFi id is added to a handler below, it must also be added here, or canHandle
        // returns false for it.
        switch (msg.what) {

        // commands
        case 8192:
        case 8193:
        case 8194:
        case 8208:
        case 8209:
        case 8210:
        case 8211:
        case 8212:
        case 8290:
        case 8291:
        case 8292:
        case 8293:
        case 8294:
        case 8295:
        case 8296:
        case 8417:
        case 8418:
        case 8266:
        case 8272:
        case 8288:
            break;

        // get requests
        case 8704:
        case 8705:
        case 8706:
        case 8784:
        case 8785:
        case 8786:
        case 8787:
        case 8788:
        case 8789:
        case 8792:
        case 8793:
        case 8720:
        case 8802:
        case 8928:
        case 8930:
            break;

        // set requests
        case 8961:
        case 8962:
        case 8976:
        case 8977:
        case 8978:
        case 8979:
        case 8980:
        case 8981:
        case 8982:
        case 8984:
        case 8985:
        case 8986:
        case 8987:
        case 8988:
        case 8989:
        case 8990:
        case 8991:
        case 8992:
        case 8995:
        case 8996:
        case 8997:
        case 8998:
        case 8999:
        case 9000:
        case 9001:
        case 9002:
        case 9003:
        case 9004:
        case 9005:
        case 9006:
        case 9007:
        case 9008:
        case 9009:
        case 9010:
        case 9011:
        case 9012:
            break;
        default: {
            // Unlisted ids fall back to the base check. canHandle calls this method only after its
            // own isSystemMessage test has failed, so on that path the fallback is the base
            // class's answer for the same message.
            boolean handled = super.isSystemMessage(msg);
            // Logged at level 1, the warning level, for every unlisted id, whatever the fallback
            // returned.
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not" + " be handled (" + handled, 1);
            return handled;
        }
    }

        // Reached only by ids that matched a case above and broke out of the switch.
        return true;
    }

    /**
     * Accepts the BLE messages known to this state; anything else falls back to the base check.
     * */
    public boolean handleIgnoredBleMessage(Message msg) {
        // Same scheme as the WiFi list, with four blocks because BLE also has an event group; the
        // result for unlisted ids again comes from the base check.
        switch (msg.what) {

        // commands
        case 4096:
        case 4097:
        case 4320:
        case 4321:
        case 4322:
            break;

        // events
        case 4352:
        case 4353:
        case 4576:
        case 4578:
            break;

        // get requests
        case 4608:
        case 4609:
        case 4610:
        case 4624:
        case 4625:
        case 4626:
        case 4627:
        case 4628:
        case 4629:
        case 4630:
        case 4633:
        case 4688:
        case 4694:
        case 4695:
        case 4696:
        case 4832:
        case 4848:
            break;

        // set requests
        case 4880:
        case 4881:
        case 4882:
        case 4883:
        case 4884:
        case 4885:
        case 4886:
        case 4888:
        case 4891:
        case 4892:
        case 4896:
        case 4900:
        case 4901:
        case 4902:
        case 4903:
        case 4904:
        case 4905:
        case 4906:
        case 4907:
        case 4908:
        case 4909:
        case 4910:
        case 4911:
            break;
        default:
            // As in the WiFi list, an unlisted id returns whatever the base system-message check
            // gives, after a level-1 warning.
            boolean handled = super.isSystemMessage(msg);
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not" + " be handled (" + handled, 1);
            return handled;
    }

        return true;
    }

    /**
     * Decides acceptance in two stages. Base system messages are accepted first, so they never
     * reach the per-transport lists whatever their type bits. Then the type bits send the id to
     * the BLE or WiFi list. Ids of any other type return false.
     */
    @Override
    public boolean canHandle(Message msg) {
        if (isSystemMessage(msg)) {
            return true;
        }

        // For example 8704 (0x2200) has type bits 8192 and is checked against the WiFi list; 4688
        // (0x1250) has type bits 4096 and goes to the BLE list.
        switch (MessageIds.extractTypeBits(msg.what)) {
        case 4096: {
            return handleIgnoredBleMessage(msg);
        }
        case 8192: {
            return handleIgnoredWifiMessage(msg);
        }
        default:
            // Any other type bits are rejected here with a level-1 warning and no fallback to the
            // lists.
            logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not" + " be handled", 1);
            return false;
    }
    }

    /**
     * Handles WiFi commands (group 0). Most cases call transitionTo and then dispatch requestMsg
     * to listener. Cases that need the reply set an EventCallback on requestMsg.obj before
     * dispatch. Returns false only for an unlisted id, and then nothing is dispatched.
     */
    private boolean handleWifiCommand(Message msg) {
        new MessageHelper(msg);
        // Cases below set obj on requestMsg, never on the incoming msg.
        Message requestMsg = buildRequestMessage(msg);
        // Stays true for every listed id; only the default branch clears it.
        boolean result = true;

        switch (msg.what) {
        case 8192:
            log("----- receive AbilityWiFiMsg.COMMAND_FORMAT_CAMERA_STORAGE--------------------");
            // In each state-changing case the transition is requested before the dispatch. Format,
            // reset, firmware-update start, the four mode switches and delete all move to state
            // 10.
            systemStateMachine.transitionTo(10);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8193:
            log("----- receive AbilityWiFiMsg.COMMAND_RESET_ALL_SETTING-------------");
            systemStateMachine.transitionTo(10);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8194:
            log("----- Receive message AbilityWiFiMsg.COMMAND_START_FW_UPDATE------------------");
            systemStateMachine.transitionTo(10);
                    // The callback turns the listener's response into a QueryFrame fed
                    // back into the state machine, not a frame sent to the peer. It must be
                    // attached before dispatch so the listener receives it.
                    requestMsg.obj = new EventCallback() {
                        @Override
                        public void onResponse(MessageIds.Message2 message) {
                            logWithLevel("Start_FW_Update get response send event back !! " + message.getChannel(), 4);
                            // Only the reply's channel is kept; the rest of the Message2 is not
                            // passed on.
                            QueryFrame event = new QueryFrame(message.getChannel());
                            // The frame goes back into the machine through processResult, not to
                            // uiListener, after a level-4 log line.
                            systemStateMachine.processResult(event);
                        }
                    };
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8208:
            log("----- receive AbilityWiFiMsg.COMMAND_SWITCH_IDLE_MODE--------------------");
            systemStateMachine.transitionTo(10);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8209:
            log("-----Receive message AbilityWiFiMsg.COMMAND_SWITCH_GENERAL_PREVIEW_MODE---------");
            systemStateMachine.transitionTo(10);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8210:
            log("-----Receive message AbilityWiFiMsg.COMMAND_SWITCH_VIDEO_PREVIEW_MODE---------");
            systemStateMachine.transitionTo(10);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8211:
            log("-----Receive message AbilityWiFiMsg.COMMAND_SWITCH_APP_BROADCAST_MODE---------");
            systemStateMachine.transitionTo(10);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8212:
            log("-----Receive message AbilityWiFiMsg.COMMAND_SWITCH_CAMERA_BROADCAST_MODE---------");
            systemStateMachine.transitionTo(10);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8290:
            log("----- Receive message AbilityWiFiMsg.COMMAND_DOWNLOAD_LAST_FILE-----------------");
            // Both file downloads, the database download and the video cut move to state 8.
            systemStateMachine.transitionTo(8);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8291:
            log("----- Receive message AbilityWiFiMsg.COMMAND_DOWNLOAD_FILE----------------------");
            systemStateMachine.transitionTo(8);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8292: {
            log("----- Receive cancel download after download done------------------");
            // Cancel after a finished download makes no remote call: a TagFrame is answered to
            // uiListener directly, with no transition and no dispatch.
            TagFrame cancelDownloadFrame = new TagFrame(255);
            systemStateMachine.uiListener.onResponse(cancelDownloadFrame);
            break;
        }
        case 8293:
            log("----- Receive message AbilityWiFiMsg.COMMAND_DOWNLOAD_DATABASE------------------");
            systemStateMachine.transitionTo(8);
            // The database download is the only download that attaches a callback; it comes from
            // createLogCallback with this label as written.
            requestMsg.obj = createLogCallback("donwload database");
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8294:
            log("----- Receive message AbilityWiFiMsg.COMMAND_DELETE_FILE------------------");
            systemStateMachine.transitionTo(10);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8295:
        // Both ids share one branch with no log line and no transition. Unlike the other
        // callbacks, which wrap the reply's channel in a frame, this one passes the listener's
        // Message2 to uiListener unchanged.
        case 8296: {
            requestMsg.obj = new EventCallback() {
                @Override
                public void onResponse(MessageIds.Message2 message) {
                    systemStateMachine.uiListener.onResponse(message);
                }
            };
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        }
        case 8272:
            log("----- Receive message AbilityWiFiMsg.COMMAND_ONLINE_VIDEO_START------------------");
            // Starting online video moves to state 11, a target used by no other case.
            systemStateMachine.transitionTo(11);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8288:
            log("----- Receive message AbilityWiFiMsg.COMMAND_SEND_FIRMWARE_DATA-----------------");
            // Sending firmware data moves to state 9, a target used by no other case.
            systemStateMachine.transitionTo(9);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        case 8417: {
            log("-----Receive message AbilityWiFiMsg.COMMAND_DOES_ALLOW_FW_UPDATE---------");
            // The response channel is sent to the UI as EVENT_DOES_ALLOW_FW_UPDATE_DONE (8679). The state
            // stays in idle.
            requestMsg.obj = new EventCallback() {
                @Override
                public void onResponse(MessageIds.Message2 message) {
                    PairFrame simpleFrame = new PairFrame(message.getChannel());
                    systemStateMachine.uiListener.onResponse(simpleFrame);
                }
            };
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        }
        case 8266: {
            log("----- Receive message AbilityWiFiMsg.COMMAND_VIDEO_CUT------------------");

            // headerParser lives on the machine, not on this state. It is reset and set to mode 1
            // before the transition to state 8 and the dispatch, in that order.
            systemStateMachine.headerParser.reset();
            systemStateMachine.headerParser.setMode(1);
            systemStateMachine.transitionTo(8);
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        }

        case 8418: {
            log("----- Receive message AbilityWiFiMsg.COMMAND_WIFI_DISCONNECT------------------");
            // Like 8417 this stays in idle; the reply's channel is wrapped in a SizeFrame for
            // uiListener instead of a PairFrame.
            requestMsg.obj = new EventCallback() {
                @Override
                public void onResponse(MessageIds.Message2 message) {
                    SizeFrame frame = new SizeFrame(message.getChannel());
                    systemStateMachine.uiListener.onResponse(frame);
                }
            };
            systemStateMachine.listener.dispatch(requestMsg);
            break;
        }
        default:
            // Unlisted command: warning only, nothing dispatched, and false returned.
            logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
            result = false;
            break;

    }

        return result;
    }

    /**
     * Handles WiFi get requests (group 512). No case changes state or attaches a callback; the
     * switch only chooses a log line, and the single dispatch after it sends requestMsg.
     */
    private boolean handleWifiGetMessage(Message msg) {
        new MessageHelper(msg);
        Message requestMsg = buildRequestMessage(msg);
        boolean result = true;

        switch (msg.what) {
        case 8704:
            log("-----AbilityWiFiMsg.GET_ALL_SETTING---------------------------------------");
            break;
        case 8705:
            log("-----AbilityWiFiMsg.GET_WIFIAP_PASSWORD-----------------------------------");
            break;
        case 8706:
            log("-----AbilityWiFiMsg.GET_WIFIAP_SSID_NAME----------------------------------");
            break;
        case 8720:
            log("-----AbilityWiFiMsg.GET_DEVICE_NAME---------------------------------------");
            break;
        case 8802:
            log("-----AbilityWiFiMsg.GET_BROADCAST_RESOLUTION-------------------------------");
            break;
        case 8928:
            log("-----AbilityWiFiMsg.GET_STORAGE_INFO----------------------------------");
            break;
        case 8930:
            log("-----AbilityWiFiMsg.GET_MEMORY_REMAIN----------------------------------");
            break;
        case 8786:
            log("-----AbilityWiFiMsg.GET_CAPTURE_REMAIN_NUMBER-------------------------------------");
            break;
        case 8787:
            log("-----AbilityWiFiMsg.GET_VIDEO_REMAIN_SECONDS-------------------------------------");
            break;
        case 8788:
            log("-----AbilityWiFiMsg.GET_CURRENT_RECORDING_TIME-------------------------------------");
            break;
        case 8793:
            log("-----AbilityWiFiMsg.GET_DOCKING_STATE---------------------------------------");
            break;
        case 8789:
            log("-----AbilityWiFiMsg.GET_FILE_TOTAL_NUMBER-------------------------------------");
            break;
        case 8784:
            log("-----AbilityWiFiMsg.GET_BATTERY_LEVEL-------------------------------------");
            break;
        case 8785:
            log("-----AbilityWiFiMsg.GET_MEDIA_INFO-------------------------------------");
            break;
        case 8792:
            log("-----AbilityWiFiMsg.GET_FIRMWARE_VERSION----------------------------------");
            break;
        default:
            logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
            result = false;
            break;
    }
        // One dispatch after the switch serves every listed get id, so a newly added id needs only
        // a case for its log line.
        systemStateMachine.listener.dispatch(requestMsg);

        return result;
    }

    /**
     * Handles WiFi set requests (group 768) in the same shape as the get handler: a log line for
     * each id, then one shared dispatch, with no transition and no callback.
     */
    private boolean handleWifiSetMessage(Message msg) {
        Message requestMsg = buildRequestMessage(msg);
        boolean result = true;

        switch (msg.what) {
        case 8961:
            log("-----AbilityWiFiMsg.SET_WIFIAP_SSID_NAME-------------------------");
            break;
        case 8962:
            log("-----AbilityWiFiMsg.SET_WIFIAP_PASSWORD--------------------------");
            break;
        case 8976:
            log("-----AbilityWiFiMsg.SET_DEVICE_NAME-------------------------------");
            break;
        case 8977:
            log("-----AbilityWiFiMsg.SET_PHOTO_RESOLUTION--------------------------");
            break;
        case 8978:
            log("-----AbilityWiFiMsg.SET_VIDEO_RESOLUTION--------------------------");
            break;
        case 8980:
            log("-----AbilityWiFiMsg.SET_EXPOSURE_VALUE----------------------------");
            break;
        case 8981:
            log("-----AbilityWiFiMsg.SET_SHUTTER_TIME------------------------------");
            break;
        case 8982:
            log("-----AbilityWiFiMsg.SET_ISO---------------------------------------");
            break;
        case 8984:
            log("-----AbilityWiFiMsg.SET_EFFECT_FILTER-----------------------------");
            break;
        case 8985:
            log("-----AbilityWiFiMsg.SET_SOUND_VOLUME------------------------------");
            break;
        case 8987:
            log("-----AbilityWiFiMsg.SET_WDR---------------------------------------");
            break;
        case 8988:
            log("-----AbilityWiFiMsg.SET_SHUTTER_SOUND-----------------------------");
            break;
        case 8989:
            log("-----AbilityWiFiMsg.SET_PIP------------------------------");
            break;
        case 8990:
            log("-----AbilityWiFiMsg.SET_MAIN_SCREEN_SOURCE------------------------------");
            break;
        case 8991:
            log("-----AbilityWiFiMsg.SET_SELFTIMER------------------------------");
            break;
        case 8992:
            log("-----AbilityWiFiMsg.SET_DSC_DATE_TIME-----------------------------");
            break;
        case 8995:
            log("-----AbilityWiFiMsg.SET_BROADCAST_RESOLUTION-------------------------------");
            break;
        case 8996:
            log("-----AbilityWiFiMsg.SET_RAW_JPEG-----------------------------");
            break;
        case 8997:
            log("-----AbilityWiFiMsg.SET_SCENE-----------------------------");
            break;
        case 8998:
            log("-----AbilityWiFiMsg.SET_PHOTO_QUALITY-----------------------------");
            break;
        case 8999:
            log("-----AbilityWiFiMsg.SET_LIGHT_METERING-----------------------------");
            break;
        case 9000:
            log("-----AbilityWiFiMsg.SET_SHARPNESS-----------------------------");
            break;
        case 9001:
            log("-----AbilityWiFiMsg.SET_TIMELAPSE-----------------------------");
            break;
        case 9002:
            log("-----AbilityWiFiMsg.SET_COLOR-----------------------------");
            break;
        case 9003:
            log("-----AbilityWiFiMsg.SET_VIDEO_TIMELAPSE-----------------------------");
            break;
        case 9004:
            log("-----AbilityWiFiMsg.SET_MIC-----------------------------");
            break;
        case 9005:
            log("-----AbilityWiFiMsg.SET_LANGUAGE-----------------------------");
            break;
        case 9006:
            log("-----AbilityWiFiMsg.SET_SYSTEM-----------------------------");
            break;
        case 9007:
            log("-----AbilityWiFiMsg.SET_UPSIDE_DOWN-----------------------------");
            break;
        case 9008:
            log("-----AbilityWiFiMsg.SET_QUICK_VIEW-----------------------------");
            break;
        case 9009:
            log("-----AbilityWiFiMsg.SET_FREQUENCY-----------------------------");
            break;
        case 9010:
            log("-----AbilityWiFiMsg.SET_TIME_STAMPS-----------------------------");
            break;
        case 9011:
            log("-----AbilityWiFiMsg.SET_SHORT_CUT-----------------------------");
            break;
        case 9012:
            log("-----AbilityWiFiMsg.SET_AUTO_POWEROFF-----------------------------");
            break;

        default:
            logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
            result = false;
            break;
    }
        // Shared dispatch for all set ids. The boolean result only tells whether the id had a
        // case.
        systemStateMachine.listener.dispatch(requestMsg);

        return result;
    }

    /**
     * Handles BLE commands (group 0). 4096, 4097 and 4321 move the machine to state 10. The two
     * exchange commands, 4320 and 4322, dispatch while staying idle. No case attaches a callback,
     * and unlisted ids are only logged and return false without a dispatch.
     */
    private boolean handleBleCommand(Message msg) {
        Message requestMsg = buildRequestMessage(msg);
        boolean result = true;

        switch (msg.what) {
            case 4096:
                // Here the transition comes before the log line, but still before the dispatch, as
                // in the WiFi commands.
                systemStateMachine.transitionTo(10);
                log("-----AbilityBLEMsg.COMMAND_FORMAT_SD_CARD------------------------");
                systemStateMachine.listener.dispatch(requestMsg);
                break;
            case 4097:
                systemStateMachine.transitionTo(10);
                log("-----=Receive message COMMAND_RESET_CAMERA_SETTING---------------");
                systemStateMachine.listener.dispatch(requestMsg);
                break;
            case 4320:
                log("-----AbilityBLEMsg.COMMAND_EXECHANGE_INFORMATION-----------------");
                systemStateMachine.listener.dispatch(requestMsg);
                break;
            case 4321:
                log("-----AbilityBLEMsg.COMMAND_CONTROL_CAMERA_WIFI-------------------");
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(requestMsg);
                break;
            case 4322:
                log("-----AbilityBLEMsg.COMMAND_EXCHANGE_WFD_INFORMATION-----------------");
                systemStateMachine.listener.dispatch(requestMsg);
                break;
            default:
                logWithLevel("[WARNING]----BleCmdProcess Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
                result = false;
                break;
    }
        return result;

    }

    /**
     * Handles BLE events (group 256), the only group that is not sent to listener. Each listed
     * event is passed on as the response read through MessageHelper, straight to uiListener. It
     * builds no request message and never changes state.
     */
    private boolean handleBleEvent(Message msg) {
        // The helper is needed here because each case reads getResponse from it.
        MessageHelper helper = new MessageHelper(msg);
        boolean result = true;

        switch (msg.what) {
        case 4352:
            log("-----AbilityBLEMsg.EVENT_RESET_CAMERA_SETTING_DONE---------------");
            // Reset-done and format-done events leave the state as it is; nothing in this state
            // moves the machine back from state 10.
            systemStateMachine.uiListener.onResponse(helper.getResponse());
            break;
        case 4576:
            log("-----AbilityBLEMsg.EVENT_EXCHANGE_INFORMATION_DONE----------------");
            systemStateMachine.uiListener.onResponse(helper.getResponse());
            break;
        case 4353:
            log("-----AbilityBLEMsg.EVENT_FORMAT_SD_CARD_DONE---------------------");
            systemStateMachine.uiListener.onResponse(helper.getResponse());
            break;
        case 4578:
            log("-----AbilityBLEMsg.EVENT_EXCHANGE_WFD_INFORMATION_DONE----------------");
            systemStateMachine.uiListener.onResponse(helper.getResponse());
            break;

        default:
            logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
            result = false;
            break;
    }
        return result;
    }

    /**
     * Handles BLE get requests (group 512) like the WiFi get handler: a log line chosen by id,
     * then one dispatch of requestMsg after the switch.
     */
    private boolean handleBleGetMessage(Message msg) {
        new MessageHelper(msg);
        Message requestMsg = buildRequestMessage(msg);
        boolean result = true;

        switch (msg.what) {
        case 4608:
            log("-----AbilityBLEMsg.GET_ALL_SETTING---------------------------------------");
            break;
        case 4609:
            log("-----AbilityBLEMsg.GET_WIFIAP_PASSWORD-----------------------------------");
            break;
        case 4610:
            log("-----AbilityBLEMsg.GET_WIFIAP_SSID_NAME----------------------------------");
            break;
        case 4624:
            log("-----AbilityBLEMsg.GET_DEVICE_NAME---------------------------------------");
            break;
        case 4625:
            log("-----AbilityBLEMsg.GET_PHOTO_RESOLUTION----------------------------------");
            break;
        case 4626:
            log("-----AbilityBLEMsg.GET_VIDEO_RESOLUTION----------------------------------");
            break;
        case 4627:
            log("-----AbilityBLEMsg.GET_WHITE_BALANCE-------------------------------------");
            break;
        case 4628:
            log("-----AbilityBLEMsg.GET_EXPOSURE_VALUE------------------------------------");
            break;
        case 4629:
            log("-----AbilityBLEMsg.GET_SHUTTER_TIME--------------------------------------");
            break;
        case 4630:
            log("-----AbilityBLEMsg.GET_ISO-----------------------------------------------");
            break;
        case 4688:
            log("-----AbilityBLEMsg.GET_BATTERY_LEVEL-------------------------------------");
            break;
        case 4848:
            log("-----AbilityBLEMsg.GET_BT_PUBLIC_MAC_ADDRESS-----------------------------");
            break;
        case 4633:
            log("-----AbilityBLEMsg.GET_WDR-----------------------------------------------");
            break;
        case 4694:
            log("-----AbilityBLEMsg.GET_CAMERA_STATUS-------------------------------------");
            break;
        case 4695:
            log("-----AbilityBLEMsg.GET_CARD_STATUS---------------------------------------");
            break;
        case 4832:
            log("-----AbilityBLEMsg.GET_STORAGE_INFO---------------------------------------");
            break;
        case 4696:
            log("-----AbilityBLEMsg.GET_FIRMWARE_VERSION----------------------------------");
            break;
        default:
            logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
            result = false;
            break;
    }
        // Single dispatch for all get ids; no transition or callback is involved.
        systemStateMachine.listener.dispatch(requestMsg);

        return result;
    }

    /**
     * Handles BLE set requests (group 768): a log line for each id, then one shared dispatch, with
     * no transition and no callback.
     */
    private boolean handleBleSetMessage(Message msg) {
        Message requestMsg = buildRequestMessage(msg);
        boolean result = true;

        switch (msg.what) {
        case 4880:
            log("-----AbilityBLEMsg.SET_DEVICE_NAME-------------------------------");
            break;
        case 4881:
            log("-----AbilityBLEMsg.SET_PHOTO_RESOLUTION--------------------------");
            break;
        case 4882:
            log("-----AbilityBLEMsg.SET_VIDEO_RESOLUTION--------------------------");
            break;
        case 4883:
            log("-----AbilityBLEMsg.SET_WHITE_BALANCE-----------------------------");
            break;
        case 4884:
            log("-----AbilityBLEMsg.SET_EXPOSURE_VALUE----------------------------");
            break;
        case 4885:
            log("-----AbilityBLEMsg.SET_SHUTTER_TIME------------------------------");
            break;
        case 4886:
            log("-----AbilityBLEMsg.SET_ISO---------------------------------------");
            break;
        case 4888:
            log("-----AbilityBLEMsg.SET_EFFECT_FILTER-----------------------------");
            break;
        case 4891:
            log("-----AbilityBLEMsg.SET_WDR---------------------------------------");
            break;
        case 4892:
            log("-----AbilityBLEMsg.SET_SHUTTER_SOUND-----------------------------");
            break;
        case 4896:
            log("-----AbilityBLEMsg.SET_DSC_DATE_TIME----------------");
            break;
        case 4900:
            log("-----AbilityBLEMsg.SET_RAW_JPEG----------------");
            break;
        case 4901:
            log("-----AbilityBLEMsg.SET_SCENE----------------");
            break;
        case 4902:
            log("-----AbilityBLEMsg.SET_PHOTO_QUALITY----------------");
            break;
        case 4903:
            log("-----AbilityBLEMsg.SET_LIGHT_METERING----------------");
            break;
        case 4904:
            log("-----AbilityBLEMsg.SET_SHARPNESS----------------");
            break;
        case 4905:
            log("-----AbilityBLEMsg.SET_DSC_DATE_TIME----------------");
            break;
        case 4906:
            log("-----AbilityBLEMsg.SET_COLOR----------------");
            break;
        case 4907:
            log("-----AbilityBLEMsg.SET_VIDEO_TIMELAPSE----------------");
            break;
        case 4908:
            log("-----AbilityBLEMsg.SET_MIC----------------");
            break;
        case 4909:
            log("-----AbilityBLEMsg.SET_LANGUAGE----------------");
            break;
        case 4910:
            log("-----AbilityBLEMsg.SET_SYSTEM----------------");
            break;
        case 4911:
            log("-----AbilityBLEMsg.SET_UPSIDE_DOWN----------------");
            break;

        default:
            logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(msg.what) + " does't be handled", 1);
            result = false;
            break;
    }
        // Shared dispatch for all BLE set ids, as in the other get and set handlers.
        systemStateMachine.listener.dispatch(requestMsg);
        return result;
    }

    /**
     * Second routing step for WiFi ids: the group bits choose command (0), get (512, 0x200) or set
     * (768, 0x300). For example 8976 is 0x2310 and goes to the set handler. Any other group,
     * including the event group 256 that only BLE handles, is logged at level 0 and returns false.
     */
    private boolean dispatchWifiMessage(Message msg) {

        // Starts false so that an unknown group reports failure without calling any handler.
        boolean result = false;

        switch (MessageIds.extractGroupBits(msg.what)) {
        case 0: {
            result = handleWifiCommand(msg);
            break;
        }
        case 512: {
            result = handleWifiGetMessage(msg);
            break;
        }
        case 768: {
            result = handleWifiSetMessage(msg);
            break;
        }
        default: {
            // Level 0 is the error level used for routing failures, below the level-1 warnings of
            // the handlers.
            logWithLevel("[ERROR] the message 0x" + Integer.toHexString(msg.what) + " is wrong type", 0);
        }
        }
        return result;
    }

    /**
     * Same routing as the WiFi dispatcher plus the event group: for example 4353 (0x1101) has
     * group 256 and goes to handleBleEvent, while 4097 (0x1001) has group 0 and goes to
     * handleBleCommand.
     */
    private boolean dispatchBleMessage(Message msg) {

        // Starts false so that an unknown group reports failure without calling any handler.
        boolean result = false;

        switch (MessageIds.extractGroupBits(msg.what)) {
        case 0: {
            result = handleBleCommand(msg);
            break;
        }
        case 512: {
            result = handleBleGetMessage(msg);
            break;
        }
        case 768: {
            result = handleBleSetMessage(msg);
            break;
        }
        case 256: {
            result = handleBleEvent(msg);
            break;
        }
        default: {
            logWithLevel("[ERROR] the message 0x" + Integer.toHexString(msg.what) + " is wrong type", 0);
        }
        }
        return result;
    }

    @Override
    public boolean processMessage(Message msg) {
        // Starts true and only the two known types overwrite it, so an id of any other type is
        // logged at level 0 yet still returns true.
        boolean result = true;

        switch (MessageIds.extractTypeBits(msg.what)) {
        case 8192: {
            result = dispatchWifiMessage(msg);
            break;
        }
        case 4096: {
            result = dispatchBleMessage(msg);
            break;
        }
        default:
            // Only this log line marks an unknown type; no handler runs and no request is
            // dispatched.
            logWithLevel("[ERROR] message  0x" + Integer.toHexString(msg.what) + " wrong group", 0);
    }
        return result;
    }
}
