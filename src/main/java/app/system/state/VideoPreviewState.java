/*
 * Handles messages while the system is in the video preview state of SystemStateMachine. canHandle
 * sorts a message by its type bits into a BLE branch (4096) or a Wi-Fi branch (8192) and checks
 * the id against a fixed list of case labels for that branch. processMessage makes the same type
 * split, then splits again by group bits into command, event, get and set handlers. Most handlers
 * log the id, build a request with buildRequestMessage and pass it to systemStateMachine.listener.
 * A few also move the machine to state 10, give the message to recordController, or pass a
 * response to uiListener. The id lists in canHandle and the cases in the handlers are kept
 * separately.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.MessageIds;
import app.wireless.SystemStateMachine;

/**
 * Any field or helper used here but not declared here, such as systemStateMachine, log,
 * logWithLevel, isSystemMessage and buildRequestMessage, comes from SystemBaseState.
 */
public class VideoPreviewState extends SystemBaseState {

    /**
     * The machine is handed to SystemBaseState. This class declares no fields of its own, so every
     * effect of a handler goes through that machine.
     */
    public VideoPreviewState(@NonNull SystemStateMachine stateMachine) {
        super(stateMachine);
    }

    @Override
    public void onEnter() {
        // Entering the state only logs. Nothing is reset, because the class holds no state of its
        // own.
        logWithLevel("enter System Video Preview ***********************************************", 2);
    }

    /**
     * Answers the Wi-Fi half of canHandle and only says yes or no; nothing is sent or changed. A
     * system message is accepted before the id is looked at, each listed id is accepted, and
     * anything else is refused with a warning. For example, 8983 has no case, so it takes the
     * default and returns false. 8981 and 8982 are listed, so they reach the break and return
     * true.
     */
    public boolean handleWifiMessage(Message message) {
        // This check runs first, so a system message is accepted even when its id appears in no
        // case below.
        if (isSystemMessage(message)) {
            return true;
        }

        int msgType = message.what;

        switch (msgType) {
            // wifi msg
            case 8208:
            case 8209:
            case 8210:

            case 8704:
            case 8705:
            case 8706:

            case 8784:
            case 8785:
            case 8786:
            case 8787:
            case 8788:
            case 8789:

            case 8961:
            case 8962:

            case 8976:
            case 8977:
            case 8978:
            case 8979:
            case 8980:
            case 8981:

            case 8984:
            case 8985:
            case 8986:
            case 8987:
            case 8988:
            case 8989:
            case 8990:
            case 8991:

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

            case 8241:
            case 8720:
            case 8792:
            case 8928:
            case 8930:
            case 8982:
                // Every case above falls through to this break. The blank lines between groups do
                // not end a case, so each listed id is accepted in the same way.
                break;
            default: {
                // The text ends with the literal false, which is the value returned on the next
                // line.
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(message.what) + " does not be handled (" + false, 1);
                return false;
            }
        }

        return true;
    }

    /**
     * Answers the BLE half of canHandle. Unlike handleWifiMessage, it consults isSystemMessage
     * only in the default case. A listed id is therefore accepted without that call, and an
     * unlisted id is accepted only if it is a system message. For example, 4887 has no case, so
     * the result is whatever isSystemMessage returns for it, and the same boolean is appended to
     * the warning.
     */
    public boolean handleBleMessage(Message message) {
        int msgType = message.what;

        switch (msgType) {
            // ble msg
            case 4320:
            case 4321:
            case 4322:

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

            case 4694:
            case 4695:
            case 4696:

            case 4880:
            case 4881:
            case 4882:
            case 4883:
            case 4884:
            case 4885:
            case 4886:

            case 4891:
            case 4892:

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

            case 4576:
            case 4578:
            case 4633:
            case 4688:
            case 4832:
            case 4848:
            case 4888:
                break;
            default: {
                boolean isHandled = super.isSystemMessage(message);
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(message.what) + " does not be handled (" + isHandled, 1);
                return isHandled;
            }

        }
        return true;
    }

    @Override
    public boolean canHandle(Message message) {
        // Only the type part of the id decides the branch here. The group part is read later, in
        // dispatchWifiGroup and dispatchBleGroup.
        int group = MessageIds.extractTypeBits(message.what);

        boolean isHandled = false;
        switch (group) {

            case 4096:
                isHandled = handleBleMessage(message);
                break;

            case 8192:
                isHandled = handleWifiMessage(message);
                break;

            default:
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(message.what) + " does not be handled", 1);
                // An unknown type is refused outright. isSystemMessage is not consulted on this
                // path, so a system message whose type is neither 4096 nor 8192 is refused as
                // well.
                isHandled = false;
                break;
        }

        return isHandled;
    }

    /**
     * Handles the Wi-Fi command group. The request is built before the switch for every id, but
     * only the four known cases forward it; an unknown id returns false and its request is
     * dropped. Every known case calls transitionTo(10). The three mode-switch cases call
     * transitionTo before dispatch, so the listener receives the request after the transition has
     * been requested.
     */
    private boolean handleCommandMessage(Message message) {
        Message requestMessage = buildRequestMessage(message);

        switch (message.what) {
            case 8208: {
                log("----- receive COMMAND_SWITCH_IDLE_MODE--------------------");
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(requestMessage);
                break;
            }

            case 8209: {
                log("-----Receive message COMMAND_SWITCH_GENERAL_PREVIEW_MODE---------");
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(requestMessage);
                break;
            }

            case 8210: {
                log("-----Receive message COMMAND_SWITCH_VIDEO_PREVIEW_MODE---------");
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(requestMessage);
                break;
            }

            case 8241: {
                MessageHelper messageHelper = new MessageHelper(message);
                // The message goes to recordController before the state and mode change, so the module
                // sees the message while still in its old state.
                systemStateMachine.recordController.handleMessage(message);
                systemStateMachine.recordController.setRecordMode(6);
                systemStateMachine.transitionTo(10);

                // 构造一个callback
                requestMessage.obj = createLogCallback("video preview do record");
                systemStateMachine.listener.dispatch(requestMessage);
                break;
            }

            default:
                logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(message.what) + " does't be handled", 1);
                return false;
        }

        return true;
    }

    /**
     * Handles the Wi-Fi get group. Each known case only logs; the real work is the single dispatch
     * after the switch, which every id reaches. For example, 8784 logs its name, is forwarded and
     * returns true. An id with no case here logs a warning, is forwarded in the same way and
     * returns false.
     */
    private boolean handleWifiGetMessage(Message message) {
        MessageHelper messageHelper = new MessageHelper(message);
        Message msg = buildRequestMessage(message);
        // Starts as true so each logging case needs only a break; only the default case clears it.
        boolean isHandled = true;
        switch (message.what) {
            case 8720: {
                log("-----AbilityWiFiMsg.GET_DEVICE_NAME---------------------------------------");
                break;
            }

            case 8928: {
                log("-----AbilityWiFiMsg.GET_STORAGE_INFO-------------------------------------");
                break;
            }

            case 8792: {
                log("-----AbilityWiFiMsg.GET_FIRMWARE_VERSION----------------------------------");
                break;
            }

            case 8785: {
                log("-----AbilityWiFiMsg.GET_MEDIA_INFO-------------------------------------");
                break;
            }

            case 8930: {
                log("-----AbilityWiFiMsg.GET_MEMORY_REMAIN-------------------------------------");
                break;
            }

            case 8784: {
                log("-----AbilityWiFiMsg.GET_BATTERY_LEVEL-------------------------------------");
                break;
            }

            case 8786: {
                log("-----AbilityWiFiMsg.GET_CAPTURE_REMAIN_NUMBER-------------------------------------");
                break;
            }

            case 8787: {
                log("-----AbilityWiFiMsg.GET_VIDEO_REMAIN_SECONDS-------------------------------------");
                break;
            }

            case 8788: {
                log("-----AbilityWiFiMsg.GET_CURRENT_RECORDING_TIME-------------------------------------");
                break;
            }

            case 8789: {
                log("-----AbilityWiFiMsg.GET_FILE_TOTAL_NUMBER-------------------------------------");
                break;
            }

            case 8704: {
                log("-----AbilityWiFiMsg.GET_ALL_SETTING---------------------------------------");
                break;
            }

            case 8705: {
                log("-----AbilityWiFiMsg.GET_WIFIAP_PASSWORD-----------------------------------");
                break;
            }

            case 8706: {
                log("-----AbilityWiFiMsg.GET_WIFIAP_SSID_NAME----------------------------------");
                break;
            }

            default: {
                logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(message.what) + " does't be handled", 1);
                isHandled = false;
                break;
            }
        }

        // the request is forwarded even when it was not recognised
        systemStateMachine.listener.dispatch(msg);
        return isHandled;
    }

    /**
     * Handles the Wi-Fi set group in the same way as handleWifiGetMessage. Cases only log, the
     * request is dispatched once after the switch for every id, and the result only says whether
     * the id had a case. Ids 8979 and 8986 pass the list in handleWifiMessage but have no case
     * here. They take the default, log a warning, are still forwarded and return false.
     */
    private boolean handleWifiSetMessage(Message message) {
        MessageHelper messageHelper = new MessageHelper(message);

        Message msg = buildRequestMessage(message);
        boolean isHandled = true;

        switch (message.what) {
            case 8961: {
                log("-----AbilityWiFiMsg.SET_WIFIAP_SSID_NAME-------------------------");
                break;
            }

            case 8962: {
                log("-----AbilityWiFiMsg.SET_WIFIAP_PASSWORD--------------------------");
                break;
            }

            case 8976: {
                log("-----AbilityWiFiMsg.SET_DEVICE_NAME-------------------------------");
                break;
            }

            case 8977: {
                log("-----AbilityWiFiMsg.SET_PHOTO_RESOLUTION--------------------------");
                break;
            }

            case 8978: {
                log("-----AbilityWiFiMsg.SET_VIDEO_RESOLUTION--------------------------");
                break;
            }

            case 8980: {
                log("-----AbilityWiFiMsg.SET_EXPOSURE_VALUE----------------------------");
                break;
            }

            case 8982: {
                log("-----AbilityWiFiMsg.SET_ISO---------------------------------------");
                break;
            }

            // This case is in the Wi-Fi list in handleWifiMessage, so canHandle accepts 8981 and
            // this case can run.
            case 8981: {
                log("-----AbilityWiFiMsg.SET_SHUTTER_TIME------------------------------");
                break;
            }

            case 8984: {
                log("-----AbilityWiFiMsg.SET_EFFECT_FILTER-----------------------------");
                break;
            }

            case 8985: {
                log("-----AbilityWiFiMsg.SET_SOUND_VOLUME------------------------------");
                break;
            }

            case 8987: {
                log("-----AbilityWiFiMsg.SET_WDR---------------------------------------");
                break;
            }

            case 8988: {
                log("-----AbilityWiFiMsg.SET_SHUTTER_SOUND-----------------------------");
                break;
            }

            case 8989: {
                log("-----AbilityWiFiMsg.SET_PIP------------------------------");
                break;
            }

            case 8990: {
                log("-----AbilityWiFiMsg.SET_MAIN_SCREEN_SOURCE------------------------------");
                break;
            }

            case 8991: {
                log("-----AbilityWiFiMsg.SET_SELFTIMER------------------------------");
                break;
            }

            case 8996: {
                log("-----AbilityWiFiMsg.SET_RAW_JPEG-----------------------------");
                break;
            }

            case 8997: {
                log("-----AbilityWiFiMsg.SET_SCENE-----------------------------");
                break;
            }

            case 8998: {
                log("-----AbilityWiFiMsg.SET_PHOTO_QUALITY-----------------------------");
                break;
            }

            case 8999: {
                log("-----AbilityWiFiMsg.SET_LIGHT_METERING-----------------------------");
                break;
            }

            case 9000: {
                log("-----AbilityWiFiMsg.SET_SHARPNESS-----------------------------");
                break;
            }

            case 9001: {
                log("-----AbilityWiFiMsg.SET_TIMELAPSE-----------------------------");
                break;
            }

            case 9002: {
                log("-----AbilityWiFiMsg.SET_COLOR-----------------------------");
                break;
            }

            case 9003: {
                log("-----AbilityWiFiMsg.SET_VIDEO_TIMELAPSE-----------------------------");
                break;
            }

            case 9004: {
                log("-----AbilityWiFiMsg.SET_MIC-----------------------------");
                break;
            }

            case 9005: {
                log("-----AbilityWiFiMsg.SET_LANGUAGE-----------------------------");
                break;
            }

            case 9006: {
                log("-----AbilityWiFiMsg.SET_SYSTEM-----------------------------");
                break;
            }

            case 9007: {
                log("-----AbilityWiFiMsg.SET_UPSIDE_DOWN-----------------------------");
                break;
            }

            case 9008: {
                log("-----AbilityWiFiMsg.SET_QUICK_VIEW-----------------------------");
                break;
            }

            case 9009: {
                log("-----AbilityWiFiMsg.SET_FREQUENCY-----------------------------");
                break;
            }

            case 9010: {
                log("-----AbilityWiFiMsg.SET_TIME_STAMPS-----------------------------");
                break;
            }

            case 9011: {
                log("-----AbilityWiFiMsg.SET_SHORT_CUT-----------------------------");
                break;
            }

            case 9012: {
                log("-----AbilityWiFiMsg.SET_AUTO_POWEROFF-----------------------------");
                break;
            }

            default: {
                logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(message.what) + " does't be handled", 1);
                isHandled = false;
                break;
            }
        }

        // This dispatch runs after the switch, so the default case forwards too. The returned flag
        // reports the outcome but does not prevent the forward.
        systemStateMachine.listener.dispatch(msg);
        return isHandled;
    }

    /**
     * Handles the BLE command group. Unlike the get and set handlers, it returns false from the
     * default case before any dispatch, so an unknown command is never forwarded. Only 4321
     * changes state, and it does so before the dispatch after the switch. 4320 and 4322 are
     * forwarded without leaving this state.
     */
    private boolean handleBleCommand(Message message) {
        Message msg = buildRequestMessage(message);

        switch (message.what) {
            case 4320: {
                log("-----AbilityBLEMsg.COMMAND_EXECHANGE_INFORMATION-----------------");
                break;
            }

            case 4321: {
                log("-----AbilityBLEMsg.COMMAND_CONTROL_CAMERA_WIFI-------------------");
                systemStateMachine.transitionTo(10);
                break;
            }
            case 4322: {
                log("-----AbilityBLEMsg.COMMAND_EXCHANGE_WFD_INFORMATION-----------------");
                break;
            }

            default: {
                logWithLevel("[WARNING]----BleCmdProcess Message 0x" + Integer.toHexString(message.what) + " does't be handled", 1);
                return false;
            }
        }

        systemStateMachine.listener.dispatch(msg);
        return true;
    }

    /**
     * Handles the BLE event group, the only event handling in this class. The two known events
     * pass the response from MessageHelper to uiListener and send nothing to listener, which is
     * why no request is built here. Any other event id logs a warning and returns false, and its
     * response reaches neither listener.
     */
    private boolean handleBleEvent(Message message) {
        MessageHelper messageHelper = new MessageHelper(message);
        switch (message.what) {
            case 4576: {
                log("-----AbilityBLEMsg.EVENT_EXCHANGE_INFORMATION_DONE----------------");

                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
                break;
            }

            case 4578: {
                log("-----AbilityBLEMsg.EVENT_EXCHANGE_WFD_INFORMATION_DONE----------------");
                systemStateMachine.uiListener.onResponse(messageHelper.getResponse());
                break;
            }

            default:
                logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(message.what) + " does't be handled", 1);
                return false;
        }

        return true;
    }

    /**
     * Works like handleWifiGetMessage, for the BLE get group. Cases only log, one dispatch after
     * the switch covers every id, and the result is true only for ids that have a case.
     */
    private boolean handleBleGetMessage(Message message) {
        MessageHelper messageHelper = new MessageHelper(message);
        Message msg = buildRequestMessage(message);
        boolean isHandled = true;

        switch (message.what) {
            case 4608: {
                log("-----AbilityBLEMsg.GET_ALL_SETTING---------------------------------------");
                break;
            }

            case 4609: {
                log("-----AbilityBLEMsg.GET_WIFIAP_PASSWORD-----------------------------------");
                break;
            }

            case 4610: {
                log("-----AbilityBLEMsg.GET_WIFIAP_SSID_NAME----------------------------------");
                break;
            }

            case 4624: {
                log("-----AbilityBLEMsg.GET_DEVICE_NAME---------------------------------------");
                break;
            }

            case 4625: {
                log("-----AbilityBLEMsg.GET_PHOTO_RESOLUTION----------------------------------");
                break;
            }

            case 4626: {
                log("-----AbilityBLEMsg.GET_VIDEO_RESOLUTION----------------------------------");
                break;
            }

            case 4627: {
                log("-----AbilityBLEMsg.GET_WHITE_BALANCE-------------------------------------");
                break;
            }

            case 4628: {
                log("-----AbilityBLEMsg.GET_EXPOSURE_VALUE------------------------------------");
                break;
            }

            case 4629: {
                log("-----AbilityBLEMsg.GET_SHUTTER_TIME--------------------------------------");
                break;
            }

            case 4630: {
                log("-----AbilityBLEMsg.GET_ISO-----------------------------------------------");
                break;
            }

            case 4633: {
                log("-----AbilityBLEMsg.GET_WDR-----------------------------------------------");
                break;
            }

            case 4688: {
                log("-----AbilityBLEMsg.GET_BATTERY_LEVEL-------------------------------------");
                break;
            }

            case 4694: {
                log("-----AbilityBLEMsg.GET_CAMERA_STATUS-------------------------------------");
                break;
            }

            case 4695: {
                log("-----AbilityBLEMsg.GET_CARD_STATUS---------------------------------------");
                break;
            }

            case 4832: {
                log("-----AbilityBLEMsg.GET_STORAGE_INFO----------------------------------");
                break;
            }

            case 4696: {
                log("-----AbilityBLEMsg.GET_FIRMWARE_VERSION----------------------------------");
                break;
            }

            case 4848: {
                log("-----AbilityBLEMsg.GET_BT_PUBLIC_MAC_ADDRESS-----------------------------");
                break;
            }

            default: {
                logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(message.what) + " does't be handled", 1);
                isHandled = false;
                break;
            }

        }

        systemStateMachine.listener.dispatch(msg);
        return isHandled;
    }

    /**
     * Works like the other set handler, for the BLE set group. The case order is not numeric (4886
     * comes before 4885), which has no effect, because a switch matches by value.
     */
    private boolean handleBleSetMessage(Message message) {
        MessageHelper messageHelper = new MessageHelper(message);

        Message msg = buildRequestMessage(message);
        boolean isHandled = true;

        switch (message.what) {
            case 4880: {
                log("-----AbilityBLEMsg.SET_DEVICE_NAME-------------------------------");
                break;
            }

            case 4881: {
                log("-----AbilityBLEMsg.SET_PHOTO_RESOLUTION--------------------------");
                break;
            }

            case 4882: {
                log("-----AbilityBLEMsg.SET_VIDEO_RESOLUTION--------------------------");
                break;
            }

            case 4883: {
                log("-----AbilityBLEMsg.SET_WHITE_BALANCE-----------------------------");
                break;
            }

            case 4884: {
                log("-----AbilityBLEMsg.SET_EXPOSURE_VALUE----------------------------");
                break;
            }

            case 4886: {
                log("-----AbilityBLEMsg.SET_ISO---------------------------------------");
                break;
            }

            case 4885: {
                log("-----AbilityBLEMsg.SET_SHUTTER_TIME------------------------------");
                break;
            }

            case 4888: {
                log("-----AbilityBLEMsg.SET_EFFECT_FILTER-----------------------------");
                break;
            }

            case 4891: {
                log("-----AbilityBLEMsg.SET_WDR---------------------------------------");
                break;
            }

            case 4892: {
                log("-----AbilityBLEMsg.SET_SHUTTER_SOUND-----------------------------");
                break;
            }

            case 4900: {
                log("-----AbilityBLEMsg.SET_RAW_JPEG----------------");
                break;
            }

            case 4901: {
                log("-----AbilityBLEMsg.SET_SCENE----------------");
                break;
            }

            case 4902: {
                log("-----AbilityBLEMsg.SET_PHOTO_QUALITY----------------");
                break;
            }

            case 4903: {
                log("-----AbilityBLEMsg.SET_LIGHT_METERING----------------");
                break;
            }

            case 4904: {
                log("-----AbilityBLEMsg.SET_SHARPNESS----------------");
                break;
            }

            case 4905: {
                log("-----AbilityBLEMsg.SET_DSC_DATE_TIME----------------");
                break;
            }

            case 4906: {
                log("-----AbilityBLEMsg.SET_COLOR----------------");
                break;
            }

            case 4907: {
                log("-----AbilityBLEMsg.SET_VIDEO_TIMELAPSE----------------");
                break;
            }

            case 4908: {
                log("-----AbilityBLEMsg.SET_MIC----------------");
                break;
            }

            case 4909: {
                log("-----AbilityBLEMsg.SET_LANGUAGE----------------");
                break;
            }

            case 4910: {
                log("-----AbilityBLEMsg.SET_SYSTEM----------------");
                break;
            }

            case 4911: {
                log("-----AbilityBLEMsg.SET_UPSIDE_DOWN----------------");
                break;
            }

            default: {
                logWithLevel("[WARNING]----Message 0x" + Integer.toHexString(message.what) + " does't be handled", 1);
                isHandled = false;
                break;
            }
        }
        systemStateMachine.listener.dispatch(msg);
        return isHandled;
    }


    /**
     * Splits Wi-Fi ids by group bits: 0 goes to commands, 512 to gets and 768 to sets. Unlike
     * dispatchBleGroup, there is no 256 branch. A Wi-Fi id whose group is 256, or any other value,
     * logs an error and returns false without being forwarded.
     */
    private boolean dispatchWifiGroup(Message message) {
        int msgGroup = MessageIds.extractGroupBits(message.what);

        // Starts as false so the default branch can return false without assigning.
        boolean isHandled = false;
        switch (msgGroup) {
            case 0:
                isHandled = handleCommandMessage(message);
                break;

            case 512:
                isHandled = handleWifiGetMessage(message);
                break;

            case 768:
                isHandled = handleWifiSetMessage(message);
                break;

            default:
                // Level 0 is used here and in processMessage when the group or type matched
                // nothing. The handlers use level 1 for an unknown id within a known group.
                logWithLevel("[ERROR] the message 0x" + Integer.toHexString(message.what) + " is wrong type", 0);
                break;
        }

        return isHandled;
    }

    /**
     * Makes the same split for BLE ids, with an extra 256 branch for events. The 512 and 768
     * handlers forward every id they receive, while the 0 and 256 handlers forward or respond only
     * for ids they know.
     */
    private boolean dispatchBleGroup(Message message) {
        int msgGroup = MessageIds.extractGroupBits(message.what);

        boolean isHandled = false;
        switch (msgGroup) {
            case 0:
                isHandled = handleBleCommand(message);
                break;

            case 256:
                isHandled = handleBleEvent(message);
                break;

            case 512:
                isHandled = handleBleGetMessage(message);
                break;

            case 768:
                isHandled = handleBleSetMessage(message);
                break;

            default:
                logWithLevel("[ERROR] the message 0x" + Integer.toHexString(message.what) + " is wrong type", 0);
                break;
        }

        return isHandled;
    }


    @Override
    public boolean processMessage(Message message) {
        boolean isHandled = true;
        int type = MessageIds.extractTypeBits(message.what);

        switch (type) {
            case 8192:
                isHandled = dispatchWifiGroup(message);
                break;

            case 4096:
                isHandled = dispatchBleGroup(message);
                break;

            default:
                logWithLevel("[ERROR] message  0x" + Integer.toHexString(message.what) + " wrong group", 0);
                isHandled = true;
                break;
        }
        return isHandled;
    }


}
