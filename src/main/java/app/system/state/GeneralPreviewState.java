/*
 * Decides which messages the general preview state accepts, and passes each accepted one on to the
 * machine's listener or UI listener. canHandle works as a whitelist: system messages always pass,
 * then the type bits of the id pick either the event list (type 4096) or the command list (type
 * 8192). Any id missing from those lists is refused with a warning. processMessage routes by the
 * same type bits, then by group bits, to one handler per group. Most handlers rebuild the message
 * with buildRequestMessage and dispatch it. Adding an id means adding it both to a list used by
 * canHandle and to the handler for its group.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import app.MessageHelper;
import app.protocol.Frames.SizeFrame;
import app.protocol.MessageIds;
import app.wireless.SystemStateMachine;
import remote.RemoteControlServer;

public class GeneralPreviewState  extends SystemBaseState {
    public GeneralPreviewState(@NonNull SystemStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter SystemGeneralPreviewState " +
                "***********************************************", 2);

    }

    /**
     * 处理预览状态相关的指令
     * */
    public boolean handlePreviewCommand(Message msg){
        // System messages are accepted before the id list is checked. When the call comes through
        // canHandle this check has already passed, but it keeps the answer the same if the method
        // is called on its own.
        if (isSystemMessage(msg)) return true;

        // Every listed id falls through to the one break below and returns true; the blank-line
        // groups do not change the result. Being listed here only means the id is accepted. What
        // happens to it is decided later, when processMessage reaches a group handler.
        switch (msg.what){
            // mode switch
            case 8208:
            case 8209:
            case 8210:
            case 8211:
            case 8212:

            // capture /record
            case 8240:
            case 8241:

            // timelapse / app broadcast
            case 8244:
            case 8245:
            case 8246:
            case 8247:

            case 8704:
            case 8705:
            case 8706:

            case 8784:
            case 8785:
            case 8786:
            case 8787:
            case 8788:
            case 8789:

            // wifi settings
            case 8961:
            case 8962:

            // device information
            case 8976:
            case 8977:
            case 8978:
            case 8979:
            case 8980:

            case 8984:
            case 8985:
            case 8986:
            case 8987:
            case 8988:
            case 8989:
            case 8990:
            case 8991:
            case 8992:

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

            // wifi disconnect Task
            case 8418:

            // 8981 is logged by handleWifiSettings and is accepted by canHandle in this state.
            case 8720:
            case 8792:
            case 8928:
            case 8930:
            case 8981:
            case 8982:
                break;
                // Any other command id is refused, and a warning is logged at level 1.
                default:
                logWithLevel("[Warning] Message "+"0x"+ Integer.toHexString(msg.what)+
                        " does not be handled (false", 1);
                return false;
        }
        return true;
    }

    /**
     * 处理预览状态相关的 BLE 消息
     * */
    public boolean handlePreviewEvent(Message msg){

        // Event ids accepted in this state; each one listed falls through to the shared break and
        // returns true.
        switch (msg.what){

            // exchange information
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
            case 4633:
            case 4688:
            case 4832:
            case 4848:
            case 4888:
            case 4896:
                break;

            // An unlisted event is not refused outright: the result is whatever isSystemMessage
            // returns, and the log line ends with "(" followed by that boolean.
            default:
                boolean isSystem = super.isSystemMessage(msg);
                logWithLevel("[Warning] Message "+"0x"+ Integer.toHexString(msg.what)+
                        " does not be handled ("+ isSystem, 1);
                return isSystem;
        }
        return true;

    }

    @Override
    public boolean canHandle(Message msg) {
        // System messages are accepted whatever their type bits.
        if (super.isSystemMessage(msg)) return true;

        // Only type 4096 (the handlePreviewEvent list) and type 8192 (the handlePreviewCommand
        // list) have lists here; any other type is refused with a warning.
        int msgType = MessageIds.extractTypeBits(msg.what);

        switch (msgType){

            case 4096:
                return handlePreviewEvent(msg);

            case 8192:
                return handlePreviewCommand(msg);

            default:
                logWithLevel("[Warning] Message "+"0x"+ Integer.toHexString(msg.what)+
                        " does not be handled", 1);
                return false;
        }
    }



    /**
     * 指令交换相关的处理
     * */
    private boolean handleExchangeInfo(Message msg){
        // Only 4320 and 4322 are forwarded, both as the message rebuilt by buildRequestMessage.
        // Any other id routed here, 4321 included, returns false and nothing is dispatched.
        boolean handled = true;
        // 转手指令
        Message forwarding = buildRequestMessage(msg);
        switch (msg.what){
            case 4320:
                log("-----AbilityBLEMsg.COMMAND_EXECHANGE_INFORMATION-----------------");

                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 4322:
                log("-----AbilityBLEMsg.COMMAND_EXCHANGE_WFD_INFORMATION-----------------");

                systemStateMachine.listener.dispatch(forwarding);
                break;

            default:

                handled = false;
        }

        return handled;
    }

    /**
     * 捕获信息交换完毕的消息
     * */
    private  boolean handleExchangeDone(Message msg){
        // Unlike the other event handlers, nothing goes to the listener here.
        boolean handled = true;
        // The helper wraps msg so the response it carries can be read and passed straight to the
        // UI listener.
        MessageHelper helper = new MessageHelper(msg);
        switch (msg.what){
            case 4576:
                log("-----AbilityBLEMsg.EVENT_EXCHANGE_INFORMATION_DONE----------------");
                systemStateMachine.uiListener.onResponse(helper.getResponse());
                break;

            default:
                handled = false;
        }

        return handled;
    }

    /**
     * 内部传递参数
     * */
    private boolean handleNotifyMessage(Message msg){
        // 转手直接发
        Message forwarding = buildRequestMessage(msg);

        // Each listed id is dispatched as rebuilt, with no per-id work. An unlisted id returns
        // false before anything is dispatched, though forwarding has already been built.
        switch (msg.what){

            case 4633:
            case 4688:
            case 4832:
            case 4848:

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
                systemStateMachine.listener.dispatch(forwarding);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Pass-through for group 768 events: each listed id is dispatched as rebuilt, and any other id
     * leaves handled false with nothing sent.
     */
    private boolean handleDataMessage(Message msg){

        Message forwarding = buildRequestMessage(msg);

        boolean handled = true;
        switch (msg.what){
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
                systemStateMachine.listener.dispatch(forwarding);
                break;

            default:handled = false;
        }

        return handled;
    }

    /**
     * Pass-through for group 512 commands, in the same way as handleDataMessage. Unlisted ids
     * return false without a dispatch.
     */
    private boolean handleStreamCommand(Message msg){

        Message forwarding = buildRequestMessage(msg);

        switch (msg.what){
            case 8720:
            case 8792:
            case 8928:
            case 8930:

            case 8704:
            case 8705:
            case 8706:

            case 8784:
            case 8785:
            case 8786:
            case 8787:
            case 8788:
            case 8789:
                systemStateMachine.listener.dispatch(forwarding);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Each case only logs the name of its setting. The actual sending happens once, after the
     * switch.
     */
    private boolean handleWifiSettings(Message msg){
        Message forwarding = buildRequestMessage(msg);

        // handled reports only whether the id had a case here. It does not report whether the
        // message was sent.
        boolean handled = true;
        switch (msg.what){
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

            case 8979:
                log("-----AbilityWiFiMsg.SET_WHITE_BALANCE-----------------------------");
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
            // An id that reaches this group without a case, such as 8986, gets this warning, is
            // still dispatched below, and the method returns false.
            default:handled = false;
                logWithLevel("[WARNING]----Message "+"0x"+ Integer.toHexString(msg.what)
                        +" does't be handled", 1);
        }
        // Runs for every id, recognised or not, so the forwarded request always leaves this state
        // once this handler is reached.
        systemStateMachine.listener.dispatch(forwarding);
        return handled;
    }
    /**
     * 模式相关的命令（包括了预览模式/视频预览/快拍/广播）
     * */
    private  boolean handleModeCommand(Message msg){

        boolean handled = true;

        // create new message
        Message forwarding = buildRequestMessage(msg);

        // The mode, timelapse and broadcast cases call transitionTo(10) before dispatching, so the
        // state has already changed when the request is sent. Case 8240 moves to state 5 instead,
        // and 8418 makes no transition.
        switch (msg.what){

            case 8208:
                logWithLevel("==Receive message MSG_REMOTE_SET_MODE==", 3);
                logWithLevel("Test to transfer to Idle mode", 3);
                systemStateMachine.transitionTo(10);

                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8209:
                logWithLevel("AbilityWiFiMsg.COMMAND_SWITCH_GENERAL_PREVIEW_MODE.", 3);
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8210:
                logWithLevel("AbilityWiFiMsg.COMMAND_SWITCH_VIDEO_PREVIEW_MODE.", 3);
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8211:
                logWithLevel("AbilityWiFiMsg.COMMAND_SWITCH_APP_BROADCAST_MODE.", 3);
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8212:
                // Same path as the other mode switches, but with no log line.
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(forwarding);
                break;

            // 8418 is accepted by canHandle but sits in group 0 only if its group bits say so.
            case 8418:
                logWithLevel("AbilityWiFiMsg.COMMAND_WIFI_DISCONNECT.", 3);
                // Sends a request built from the payload that MessageHelper extracts from msg,
                // with its own callback on obj, in place of forwarding.
                Message msg2 = createRequestMessage(MessageHelper.extractRequest(msg));

                msg2.obj = new RemoteControlServer.EventCallback() {
                    @Override
                    public void onResponse(MessageIds.Message2 response) {
                        // Only the channel of the reply is kept: it is wrapped in a SizeFrame and
                        // handed to the UI listener.
                        SizeFrame frame = new SizeFrame(response.getChannel());
                        systemStateMachine.uiListener.onResponse(frame);
                    }
                };
                systemStateMachine.listener.dispatch(msg2);
                break;

            // 拍照，录像，
            case 8240:

                // The capture controller sees the raw incoming message before the state change and
                // before the rebuilt request is dispatched.
                systemStateMachine.captureController.handleMessage(msg);

                systemStateMachine.transitionTo(5);
                // obj is set to the callback that createLogCallback returns for this label, and
                // only then is the request dispatched.
                forwarding.obj = this.createLogCallback("general preview do capture");
                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8241:
                // The helper is built and discarded. The record path goes straight to recordController
                // with the raw message.
                new MessageHelper(msg);

                // The record controller gets the raw message first and then record mode 3. After
                // that the state moves to 10, not to 5 as it does for capture.
                systemStateMachine.recordController.handleMessage(msg);
                systemStateMachine.recordController.setRecordMode(3);

                // 转状态
                systemStateMachine.transitionTo(10);
                forwarding.obj = this.createLogCallback("general preview do record");

                systemStateMachine.listener.dispatch(forwarding);
                break;

            // The two timelapse cases and the two broadcast cases differ only in their log line:
            // each one moves to state 10, then dispatches.
            case 8244:
                logWithLevel("AbilityWiFiMsg.COMMAND_DO_TIMELAPSE.", 3);
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8245:
                logWithLevel("AbilityWiFiMsg.COMMAND_STOP_TIMELAPSE.", 3);
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(forwarding);
                break;


            case 8246:
                logWithLevel("AbilityWiFiMsg.COMMAND_START_APP_BROADCAST.", 3);
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(forwarding);
                break;

            case 8247:
                logWithLevel("AbilityWiFiMsg.COMMAND_STOP_APP_BROADCAST.", 3);
                systemStateMachine.transitionTo(10);
                systemStateMachine.listener.dispatch(forwarding);
                break;


            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Has no cases, so every id routed to group 256 of the commands returns false.
     */
    private boolean handleReserved(Message msg){
        boolean handled = false;

        switch (msg.what){
            default:
                handled = false;
        }

        return handled;
    }


    private boolean routeCommand(Message msg){
        boolean handled = true;

        // Group bits choose the handler: 0 goes to handleModeCommand, 256 to handleReserved, 512
        // to handleStreamCommand and 768 to handleWifiSettings.
        int msgGroup = MessageIds.extractGroupBits(msg.what);
        switch (msgGroup){
            case 0:
                handled = handleModeCommand(msg);
                break;

            case 256:
                handled = handleReserved(msg);
                break;

            case 512:
                handled = handleStreamCommand(msg);
                break;

            case 768:
                handled = handleWifiSettings(msg);
                break;

            // Any other group only logs a warning. handled stays true, so the message counts as
            // handled even though nothing was sent.
            default:
                logWithLevel("WARNING Message "+"0x"+ Integer.toHexString(msg.what)+"not handled", 1);
        }

        return handled;
    }

    private boolean routeEvent(Message msg){
        boolean handled = true;
        // Group bits choose the event handler: 0 goes to handleExchangeInfo, 256 to
        // handleExchangeDone, 512 to handleNotifyMessage and 768 to handleDataMessage.
        int msgGroup = MessageIds.extractGroupBits(msg.what);

        switch (msgGroup){
            case 0:
                handled = handleExchangeInfo(msg);
                break;

            case 256:
                handled = handleExchangeDone(msg);
                break;

            case 512:
                handled = handleNotifyMessage(msg);
                break;

            case 768:
                handled = handleDataMessage(msg);
                break;

            // As in routeCommand, an unknown group logs a warning but still returns true.
            default:
                logWithLevel("WARNING Message "+"0x"+ Integer.toHexString(msg.what)+"not handled", 1);
        }

        return handled;
    }

    @Override
    public boolean processMessage(Message msg) {
        log(" processMessage " + "0x" + Integer.toHexString(msg.what));
        // Type 8192 goes to routeCommand and type 4096 to routeEvent. Any other type logs a
        // warning and returns false, unlike an unknown group inside the routers, which returns
        // true.
        int msgType = MessageIds.extractTypeBits(msg.what);

        boolean handled = false;

        switch (msgType){
            case 8192:
                handled = routeCommand(msg);
                break;

            case 4096:
                handled = routeEvent(msg);
                break;

            default:
                logWithLevel("WARNING Message "+"0x"+ Integer.toHexString(msg.what)+"not handled", 1);
        }

        return handled;
    }
}
