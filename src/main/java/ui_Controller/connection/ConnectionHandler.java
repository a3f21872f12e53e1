/*
 * Runs the phone-to-camera connection as a chain of request and reply steps. handleEvent takes
 * replies from the ability layer by message id and answers most of them by dispatching the next
 * request through AbilityInterface, by posting an EventMessage, or both. handleMessage turns
 * event-bus ids into the requests that start or steer a step. The steps share state through the
 * static flag and address fields and the instance fields cancelled, disconnectReason and
 * firstMemoryCheck. Results are written to the AppSession, PlayerSettings and ShootingMode
 * singletons.
 */
package ui_Controller.connection;

import android.util.Log;
import app.AbilityInterface;
import app.ble.lite.ScanResultInfo;
import app.protocol.Frames.PartFrame;
import app.protocol.Frames.BroadcastResolutionSetRequestB;
import app.protocol.Frames.PartRequest;
import app.protocol.Frames.BroadcastSettingSetRequestB;
import app.protocol.Frames.ChunkFrame;
import app.protocol.Frames.ChunkRequest;
import app.protocol.Frames.FileInfoRequest;
import app.protocol.Frames.ToggleFrame;
import app.protocol.Frames.StatusFrame;
import app.protocol.Frames.ControlFrameInfo;
import app.protocol.Frames.TextResult;
import app.protocol.Frames.IdFrame;
import app.protocol.Frames.FlagMessageB;
import app.protocol.Frames.ListFrame;
import app.protocol.Frames.FileInfoFrame;
import app.protocol.Frames.FlagRequest;
import app.protocol.Frames.StatusRequest;
import app.protocol.Frames.TextResultRequest;
import app.protocol.Frames.TitleFrame;
import app.protocol.Frames.LongRequest;
import app.protocol.Frames.FileRequest;
import app.protocol.Frames.CameraNameRequest;
import app.protocol.Frames.WindowFrame;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageTypes.AuthData;
import app.protocol.MessageTypes.FlagOffMessage;
import app.protocol.MessageTypes.FlagOnMessage;
import app.protocol.MessageTypes.LabelRequest;
import app.protocol.MessageTypes.NameMessage;
import app.protocol.MessageTypes.PingRequest;
import app.protocol.MessageTypes.TextMessage;
import app.protocol.MessageTypes.TitledRequest;
import app.protocol.MessageTypes.ToggleRequest;
import app.protocol.MessageTypes.WifiSsidRequest;
import app.protocol.ResponseTypes.ActiveMessage;
import app.protocol.ResponseTypes.AddressMessage;
import app.protocol.ResponseTypes.FlaggedNameRequest;
import app.protocol.ResponseTypes.FlushRequest;
import app.protocol.ResponseTypes.ScanResultMessage;
import app.protocol.ResponseTypes.HostRequest;
import app.protocol.ResponseTypes.InitRequest;
import app.protocol.ResponseTypes.NamedRequest;
import app.protocol.ResponseTypes.PauseRequest;
import app.protocol.ResponseTypes.ReadRequest;
import app.protocol.ResponseTypes.ResetRequest;
import app.protocol.ResponseTypes.ResumeRequest;
import app.protocol.ResponseTypes.ReverseRequest;
import app.protocol.ResponseTypes.TitleMessage;
import GeneralFunction.Logger;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import ui_Controller.UI_LiveView.Model.ShootingMode;
import ui_Controller.state.AppSession;
import ui_Controller.state.PlayerSettings;

/**
 * 藍芽,wifi行為部分
 */


public class ConnectionHandler implements Loader {
    /**
     * Fixed tag passed to Logger by log(). It is a literal string, not taken from the class name,
     * so renaming the class leaves log output unchanged.
     */
    private static final String TAG = "ui_Controller.b.b.c";
    /**
     * Static, so every instance shares it. It picks between FlagOnMessage(true) and
     * FlagOffMessage(true) in event 4896. It starts true and no code in this class assigns it, so
     * 4896 sends FlagOnMessage(true).
     */
    private static boolean useDirectMode = true;
    /**
     * Set true when event 352 arrives. Together with wfdAddress it lets event 4591 send the stored
     * address again instead of dispatching a ResumeRequest. Being static, the value outlives any
     * one handler instance.
     */
    private static boolean wfdReady;
    /**
     * Set by event 297 on channel 0 and cleared by event 293 after it posts 12824. While true,
     * event 292 reports only the scan result that matches the stored profile and then posts the
     * scan-stop id.
     */
    private static boolean wakeupPending;
    /**
     * Label from event 4578, lower-cased and then sent back in an AddressMessage; for example
     * "AB:CD" is stored as "ab:cd". Static, and never cleared by this class.
     */
    private static String dscMacAddress;
    /**
     * Filled on event 352 and resent on event 4591 when wfdReady is true and it is set. Until 352 has arrived it
     * is null.
     */
    private static String wfdAddress;
    /**
     * Value from the most recent event 8450. It is attached to the 12838 event posted when a
     * matching Wi-Fi disconnect (358 or 371) arrives, and is 0 if no 8450 has been seen.
     */
    private int disconnectReason;
    /**
     * Built on first use by getListeners(), so the three setters never meet a null holder.
     */
    private Listeners listeners = null;
    /**
     * Set or cleared only by handleMessage id 12836. Event handlers test it just before
     * dispatching their next request, so a cancel takes effect at the next reply that checks it;
     * requests already dispatched are left alone here.
     */
    private boolean cancelled = false;
    /**
     * Chooses what event 8930 posts: 13065 for the first memory read, 13590 after that. It starts
     * true and is set back to true on every Wi-Fi disconnect (358 or 371), so the first read after
     * a reconnect posts 13065 again.
     */
    private boolean firstMemoryCheck = true;

    /**
     * Sends every message of this class to Logger under TAG. The level is passed through as given:
     * sometimes an android.util.Log constant, sometimes a plain literal such as 0 or 1.
     */
    private void log(String message, int level){
        Logger.log(TAG,message,level);
    }


    /**
     * Plain holder for the three callbacks, reached only through getListeners().
     */
    private static class Listeners {
        protected Loader.Callback statusListener;
        protected StateListener stateListener;
        protected CommandListener commandListener;
    }

    /**
     * Declares no methods, so any implementing object can be passed to setCommandListener.
     */
    public interface CommandListener {
    }

    /**
     * Declares no methods, so any implementing object can be passed to setStateListener.
     */
    public interface StateListener {
    }

    /**
     * Does no setup. The listener holder is created lazily, and the cross-step flags start at
     * their field defaults.
     */
    public ConnectionHandler() {

    }

    /**
     * Replaces any callback set earlier; passing null clears it.
     */
    public void setStatusListener(Loader.Callback callback){
        this.getListeners().statusListener = callback;
    }

    public void setStateListener(StateListener listener){
        this.getListeners().stateListener = listener;
    }

    public void setCommandListener(CommandListener listener){
        this.getListeners().commandListener = listener;
    }

    /**
     * Creates the holder on the first call and returns that same instance on every later call.
     */
    private Listeners getListeners() {
        if (listeners != null) {
            return listeners;
        }
        listeners = new Listeners();
        return listeners;
    }

    /**
     * Handles one reply from the ability layer, chosen by getMessageId(); ids that are not listed
     * fall through the switch and are ignored. Many cases continue only when getChannel() is 0 and
     * just log otherwise. Several cases cast the message to a specific subtype, so a message whose
     * class does not match its id throws ClassCastException.
     */
    public void handleEvent(Message2 message) {
        // Shared by the cases that pass a numeric result on as the event object. Each of those
        // cases assigns it before use.
        int result;
        switch (message.getMessageId()) {
            case 289:
                log("[Connection debug] AbilityCoreMsg.EVENT_BLE_INIT_DONE",Log.DEBUG);
                // Once BLE init is done, posts 12817 with no object and dispatches nothing itself.
                EventBusHelper.post2(new EventMessage(12817));
                break;
            case 290:
                log("[Connection debug] AbilityCoreMsg.EVENT_BLE_DEINIT_DONE",Log.DEBUG);
                // On BLE deinit, only marks the session as not connected; nothing is dispatched.
                AppSession.getInstance().setConnected(false);
                break;
            case 292:
                if (wakeupPending) {
                    // after a wakeup only the stored device is reported, then scanning stops
                    log("[Connection debug] AbilityCoreMsg.EVENT_BLE_UPDATE_SCAN_LIST in wakeup case",Log.DEBUG);
                    // The stored profile and its address must be non-null, or the comparison below
                    // throws a NullPointerException.
                    ScanResultInfo findTarget = AppSession.getInstance().getProfile();
                    ScanResultInfo sri = ((ScanResultMessage) message).getHandler();
                    // Matching is an exact, case-sensitive string comparison. Other devices seen
                    // during a wakeup are dropped without any event.
                    if (findTarget.address.equals(sri.address)) {
                        // The fresh scan result replaces the stored profile, so later reads of
                        // getProfile(), such as the AuthData build in event 294, use the data just
                        // seen.
                        AppSession.getInstance().setProfile(((ScanResultMessage) message).getHandler());
                        EventMessage eventMessage2 = new EventMessage(12819);
                        eventMessage2.setObj(message);
                        EventBusHelper.post2(eventMessage2);
                        // 12820 is the id that handleMessage answers with a FlushRequest, which it
                        // logs as the scan stop.
                        EventBusHelper.post2(new EventMessage(12820));
                    }

                } else {
                    log("[Connection debug] AbilityCoreMsg.EVENT_BLE_UPDATE_SCAN_LIST",Log.DEBUG);
                    // Outside a wakeup, every scan result is forwarded with the raw message as the
                    // object, and filtering is left to the receiver.
                    EventMessage eventMessage2 = new EventMessage(12819);
                    eventMessage2.setObj(message);
                    EventBusHelper.post2(eventMessage2);
                }
                break;
            case 293:
                log("[Connection debug] AbilityCoreMsg.EVENT_BLE_SCAN_STOP_DONE",Log.DEBUG);
                // Posted on every scan stop. In the wakeup case, 12824 follows after it.
                EventBusHelper.post2(new EventMessage(12821));

                if (wakeupPending) {
                    // Clearing the flag here means any later scan list events are forwarded
                    // unfiltered again.
                    EventBusHelper.post2(new EventMessage(12824));
                    wakeupPending = false;
                }

                break;
            case 294:
                log("[Connection debug] AbilityCoreMsg.EVENT_BLE_CONNECT_DONE",Log.DEBUG);
                // Only channel 0 counts as a completed connect here; any other channel is just
                // logged.
                if (message.getChannel() == 0) {
                    // 12823 is posted with the raw connect message before the info exchange
                    // request goes out, so listeners hear of the link first.
                    EventMessage eventMessage1 = new EventMessage(12823);
                    eventMessage1.setObj(message);
                    EventBusHelper.post2(eventMessage1);

                    log("[Connection debug] EventIdLoaderConnectionDef.EXCHANGE_INFORMATION",Log.DEBUG);
                    // The profile saved during scanning supplies the name and readKey for
                    // AuthData, while the version string is a fixed literal.
                    ScanResultInfo profile = AppSession.getInstance().getProfile();
                    // The three flags are all sent as 0, and profile.profile must be non-null
                    // or this throws.
                    AuthData messageInfo = new AuthData("6.0",profile.profile.name,profile.profile.readKey).setFlagA((byte) 0x00).setFlagB((byte) 0x00).setFlagC((byte) 0x00);
                        // The dispatch result is only logged; this step neither waits for it nor
                        // branches on it.
                        log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                } else {
                    log("[Connection debug] AbilityCoreMsg.EVENT_BLE_CONNECT_DONE WTF!!!",Log.DEBUG);
                }
                break;
            case 296:
                if (message.getChannel() == 0) {

                    // A cancel here does more than stop. It posts 12826, which handleMessage maps
                    // to a PauseRequest logged as BLE deinit, then posts 12825, and returns
                    // without sending the ChunkRequest.
                    if(cancelled){
                        EventBusHelper.post2(new EventMessage(12826));
                        EventBusHelper.post2(new EventMessage(12825));
                        return;
                    }

                    ChunkRequest messageInfo = new ChunkRequest();
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                } else {
                    log("[Connection debug] AbilityCoreMsg.EVENT_WIFI_CONNECT_CAMERA_DONE WTF!!!",Log.DEBUG);
                }
                break;
            case 370:
                log("[Connection debug] AbilityCoreMsg.EVENT_WIFI_CONNECT_CAMERA_DONE",Log.DEBUG);
                if (message.getChannel() == 0) {
                    // 12841 is posted before the cancel check, so listeners hear of the connect
                    // even when the chain then stops.
                    EventBusHelper.post2(new EventMessage(12841));
                    if(cancelled){
                        return;
                    }
                    ChunkRequest messageInfo = new ChunkRequest();
                    // Unlike most cases, the dispatch result here is not logged.
                    AbilityInterface.getInstance().dispatchRequest(messageInfo);
                } else {
                    // On a non-zero channel this case also posts an event, 12844, besides logging.
                    EventBusHelper.post2(new EventMessage(12844));
                    log("[Connection debug] AbilityCoreMsg.EVENT_WIFI_CONNECT_CAMERA_DONE WTF!!!",Log.DEBUG);
                }
                break;
            case 4609:
                log("[Connection debug] AbilityCoreMsg.GET_WIFIAP_PASSWORD",Log.DEBUG);
                if (message.getChannel() == 0) {
                    log("[Connection debug] EventIdLoaderConnectionDef.WIFI_INIT",Log.DEBUG);
                    if(cancelled){
                        return;
                    }
                    // The steps 4577, 4610, 4609 and 368 each send one fixed request built with no
                    // data from the reply. Their order comes only from which reply id triggers
                    // which request.
                    ReadRequest messageInfo = new ReadRequest();
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                } else {
                    log("[Connection debug] AbilityCoreMsg.GET_WIFIAP_PASSWORD WTF!!!",Log.DEBUG);
                }
                break;
            case 4610:
                log("[Connection debug] AbilityCoreMsg.GET_WIFIAP_SSID_NAME",Log.DEBUG);
                if (message.getChannel() == 0) {
                    log("[Connection debug] EventIdLoaderConnectionDef.BLE_GET_WIFI_PASSWORD",Log.DEBUG);
                    if(cancelled){
                        return;
                    }
                    PingRequest messageInfo = new PingRequest();
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                } else {
                    log("[Connection debug] AbilityBLEMsg.EVENT_EXCHANGE_INFORMATION_DONE WTF!!!",Log.DEBUG);
                }
                break;
            case 368:
                log("[Connection debug] AbilityCoreMsg.EVENT_WIFI_INIT_DONE",Log.DEBUG);
                if (message.getChannel() == 0) {
                    log("[Connection debug] AbilityCoreMsg.ReqCommandWifiInfo",Log.DEBUG);
                    if(cancelled){
                        return;
                    }

                    // reset
                    ResetRequest messageInfo = new ResetRequest();
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);

                } else {
                    log("[Connection debug] AbilityCoreMsg.EVENT_WIFI_INIT_DONE WTF!!!",Log.DEBUG);
                }
                break;
            case 352: {
                log("[Connection debug] AbilityCoreMsg.EVENT_WFD_INIT_DONE", Log.DEBUG);

                wfdReady = true;
                // wfdReady is set before this check, so a later 4591 can reuse the address even
                // after a cancel.
                if(cancelled && AbilityInterface.getInstance().isBleConnected()){
                    log("[Connection debug] Cancel connection after WFD has enabled",0);
                    AbilityInterface.getInstance().dispatchRequest(new FlagOnMessage(false));
                    return;
                }

                // send the WFD address to the camera
                HostRequest mac = (HostRequest) message;
                wfdAddress = mac.getHost();
                TextMessage senMacAddress = new TextMessage(mac.getHost());
                log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(senMacAddress),Log.DEBUG);
            }
                break;
            case 297:
                if (message.getChannel() == 0) {
                    // Set only on channel 0 and before 12818 is posted, so scan results that
                    // arrive afterwards already go through the wakeup branch of event 292.
                    wakeupPending = true;
                    log("[Connection debug] AbilityCoreMsg.EVENT_BLE_WAKEUP_DEVICE_DONE", Log.DEBUG);
                    EventBusHelper.post2(new EventMessage(12818));
                } else {
                    log("[Connection debug] AbilityCoreMsg.EVENT_BLE_WAKEUP_DEVICE_DONE WTF!!!", Log.DEBUG);
                }
                break;
            case 358:
            case 371:{

                // Reset on every Wi-Fi disconnect, whatever the name, so the next memory read
                // counts as the first one.
                firstMemoryCheck = true;
                NamedRequest disConnectSSID = (NamedRequest) message;
                log("[Connection debug] AbilityCoreMsg.EVENT_WIFI_DISCONNECT_DONE: " + disConnectSSID.getName(), Log.DEBUG);
                // Only disconnects whose name contains the fixed device string post 13066 and
                // 12838. getName() must be non-null, or contains() throws.
                if (disConnectSSID.getName().contains("Deepview Micro 3.0")) {
                    EventBusHelper.post2(new EventMessage(13066));
                    EventMessage connectionEvent = new EventMessage(12838);
                    // Sent boxed as an Integer: the value of the latest 8450, or 0 if none has
                    // come.
                    connectionEvent.setObj(disconnectReason);
                    EventBusHelper.post2(connectionEvent);
                }
            }
                break;
            case 381:
                FlaggedNameRequest fwVersion = (FlaggedNameRequest) message;
                log("[Connection debug] AbilityCoreMsg.EVENT_WIFI_INFO_DONE." + fwVersion.getValue(),1);
                // A null value is still logged, but no 12839 is posted.
                if (fwVersion.getValue() != null) {
                    EventMessage eventMessage1 =new EventMessage(12839);
                    eventMessage1.setObj(fwVersion.getValue());
                    EventBusHelper.post2(eventMessage1);
                }

                break;
            case 366:
                EventBusHelper.post2(new EventMessage(12835));
                break;
            case 4578:
                log("[Connection debug] AbilityBLEMsg.EVENT_EXCHANGE_WFD_INFORMATION_DONE:"+cancelled,Log.DEBUG);
                EventBusHelper.post2(new EventMessage(12832));

                // 12832 is already posted before the check.
                if(cancelled) {
                    log("[Connection debug] Cancel connection after WFD has enabled",0);
                    // Same cancel response as in event 352, but sent without checking that BLE is
                    // connected.
                    AbilityInterface.getInstance().dispatchRequest(new FlagOnMessage(false));
                    return;
                }

                // getLabel() must be non-null. toLowerCase() without arguments follows the default
                // locale.
                dscMacAddress = ((LabelRequest) message).getLabel().toLowerCase();
                log("dscMacAddress:" + dscMacAddress,0);

                AddressMessage messageInfoss = new AddressMessage(dscMacAddress);
                log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfoss),Log.DEBUG);
                break;
            case 4576:
                log("[Connection debug] AbilityBLEMsg.EVENT_EXCHANGE_INFORMATION_DONE",Log.DEBUG);

                TitledRequest exchangeInfoMsg = (TitledRequest) message;
                String dscFwVersion = (exchangeInfoMsg.getTitle());
                log("[Connection debug] dscFwVersion: " + dscFwVersion,Log.DEBUG);
                // The title is stored as the token before the channel check, so it is kept even
                // when the channel is not 0.
                AppSession.getInstance().setToken(exchangeInfoMsg.getTitle());
                if (message.getChannel() == 0) {
                    // Formats the current local time as 14 digits: four for the year, then two
                    // each for month, day, hour, minute and second. Locale.US keeps the digits
                    // ASCII whatever the device locale is. A new formatter per call avoids sharing
                    // SimpleDateFormat, which is not thread-safe.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                    String formatNowDate = sdf.format(new Date());
                    NameMessage messageInfo = new NameMessage(formatNowDate);
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                } else {
                    log("[Connection debug] AbilityBLEMsg.EVENT_EXCHANGE_INFORMATION_DONE WTF!!!",Log.DEBUG);
                }
                break;
            case 4577:
                log("[Connection debug] AbilityCoreMsg.EVENT_CONTROL_CAMERA_WIFI_DONE",Log.DEBUG);
                if (message.getChannel() == 0) {
                    log("[Connection debug] EventIdLoaderConnectionDef.BLE_GET_WIFI_SSID",Log.DEBUG);
                    if(cancelled){
                        return;
                    }
                    WifiSsidRequest messageInfo = new WifiSsidRequest();
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                } else {
                    log("[Connection debug] AbilityBLEMsg.EVENT_CONTROL_CAMERA_WIFI_DONE WTF!!!",Log.DEBUG);
                }
                break;

            case 4591:
                // The message must be a ToggleRequest.
                boolean enabled = ((ToggleRequest) message).getEnabled();
                log("[Connection debug] AbilityBLEMsg.EVENT_CONTROL_CAMERA_WFD_DONE "+enabled,Log.DEBUG);
                if(enabled){
                    EventBusHelper.post2(new EventMessage(12833));
                    // If event 352 has already stored an address, that address is sent to the
                    // camera again. Otherwise, for example before any 352, a ResumeRequest is
                    // dispatched instead.
                    if(wfdReady && wfdAddress != null){
                        TextMessage senMacAddress = new TextMessage(wfdAddress);
                        log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(senMacAddress),Log.DEBUG);
                    }else{
                        log("[Connection debug] AbilityBLEMsg.EVENT_CONTROL_CAMERA_WFD_DONE",Log.DEBUG);
                        ResumeRequest messageInfo = new ResumeRequest();
                        log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                    }
                }else{
                    // A disabled toggle only posts 12834; nothing is sent.
                    EventBusHelper.post2(new EventMessage(12834));
                }

                    break;
            case 357:
                log("[Connection debug] AbilityCoreMsg.EVENT_WFD_CONNECT_DONE",Log.DEBUG);
                if (message.getChannel() == 0) {
                    // As in event 370, the event is posted before the cancel check, so it goes out
                    // even when the chain then stops.
                    EventBusHelper.post2(new EventMessage(12837));

                    if(cancelled){
                        return;
                    }
                    InitRequest messageInfo = new InitRequest();
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                } else {
                    log("[Connection debug] AbilityCoreMsg.EVENT_WIFI_CONNECT_CAMERA_DONE WTF!!!",Log.DEBUG);
                }
                break;
            case 4896:
                if (useDirectMode) {
                    log("[Connection debug] EventIdLoaderConnectionDef.EXECUTE_DSC_WIFI_DIRECT_MODE",Log.DEBUG);
                    FlagOnMessage directMode = new FlagOnMessage(true);
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(directMode),Log.DEBUG);
                } else {
                    log("[Connection debug] EventIdLoaderConnectionDef.EXECUTE_DSC_WIFI_AP_MODE",Log.DEBUG);
                    FlagOffMessage apMode = new FlagOffMessage(true);
                    log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(apMode),Log.DEBUG);
                }
                break;

            case 8616:
                log("[Connection debug] EVENT_SCAN_WIFI_AP_DONE_lResult: " + message.getChannel(),Log.DEBUG);
                // The message must be a ListFrame with a non-null networks list. That list is
                // passed as the object of 12881.
                ListFrame scanFrame = (ListFrame) message;
                log("[Connection debug] scanedAP size: " + scanFrame.networks.size(),Log.DEBUG);
                EventMessage scanDoneEvent = new EventMessage(12881);
                scanDoneEvent.setObj(scanFrame.networks);
                EventBusHelper.post2(scanDoneEvent);
                break;
            case 8608:
                // Here getChannel() serves as the result code, which is passed on boxed as the
                // object of 13841.
                result = message.getChannel();
                log("[Connection debug] EVENT_CAMERA_BROADCAST_START_DONE_result: " + result,Log.DEBUG);

                EventMessage cameraStartLiveStream = new EventMessage(13841);
                cameraStartLiveStream.setObj(result);
                EventBusHelper.post2(cameraStartLiveStream);

                break;

            case 8450:
                log("[Connection debug] AbilityCoreMsg.EVENT_DSC_DO_DISCONNECT",Log.DEBUG);
                // Only stores the reason. It is used later, when a disconnect event 358 or 371
                // posts 12838.
                disconnectReason = ((ToggleFrame) message).getValue();
                log("[Connection debug] lDisconnectReason: " + disconnectReason,Log.DEBUG);
                break;
            case 8993:
                log("[Connection debug] EVENT_WIFI_STATION_ENABLE_DONE_lResult: " + message.getChannel(),Log.DEBUG);
                // The channel is logged but not passed on; 12867 carries no object.
                EventBusHelper.post2(new EventMessage(12867));
                break;
            case 8612:
                // Here the result comes from getId() rather than the channel, and it is sent as
                // the object of 12883.
                result = ((IdFrame) message).getId();
                log("[Connection debug] EVENT_STATION_MODE_CONNECT_DONE_result_connectDoneStatus: " + result,Log.DEBUG);
                EventMessage event = new EventMessage(12883);
                event.setObj(result);
                EventBusHelper.post2(event);

                break;
            case 8506:
                result = message.getChannel();
                log("[Connection debug] EVENT_START_FW_UPDATE_DONE_lResult: " + result,Log.DEBUG);
                EventMessage cameraFwUpdating = new EventMessage(12856);
                cameraFwUpdating.setObj(result);
                EventBusHelper.post2(cameraFwUpdating);
                break;
            case 8679:
                // As in 8608 and 8506, the channel is the result code and travels boxed with the
                // event.
                result = message.getChannel();
                log("[Connection debug] EVENT_DOES_ALLOW_FW_UPDATE_DONE_lResult: " + result,Log.DEBUG);
                EventMessage cameraCheckUpdate = new EventMessage(12851);
                cameraCheckUpdate.setObj(result);
                EventBusHelper.post2(cameraCheckUpdate);
                break;
            case 8545:
                result = message.getChannel();
                log("[Connection debug] EVENT_SEND_FILE_DONE_lResult: " + result,Log.DEBUG);
                EventMessage cameraSendFileDone = new EventMessage(12854);
                cameraSendFileDone.setObj(result);
                EventBusHelper.post2(cameraSendFileDone);
                break;
            case 8544:
                // getEnd() is taken as the total sent so far and passed on as a boxed Long with
                // 12853.
                long dlTotalSentSize = ((WindowFrame) message).getEnd();
                log("[Connection debug] dlTotalSentSize: " + dlTotalSentSize,Log.DEBUG);
                EventMessage cameraSendFileSize = new EventMessage(12853);
                cameraSendFileSize.setObj(dlTotalSentSize);
                EventBusHelper.post2(cameraSendFileSize);
                break;
            case 8549:
                log("[Connection debug] EVENT_DOWNLOAD_DATABASE_DONE",Log.DEBUG);
                // This id is only logged; no event is posted and nothing is dispatched.
                break;
            case 8621:
                log("[Connection debug] EVENT_DISCONNECT_WIFI_AP_DONE",Log.DEBUG);
                EventBusHelper.post2(new EventMessage(12885));
                break;
            case 8704:
                log("[Connection debug] AbilityWiFiMsg.GET_ALL_SETTING_DONE",Log.DEBUG);
                StatusFrame status = ((StatusFrame) message);
                log("[Connection debug] deviceName: " + status.customizedString,Log.DEBUG);

                // Only three photo/video type pairs change the mode: 1/0 gives 0, 0/1 gives 1 and
                // 3/0 gives 3. Any other pair, such as 1/1, keeps the previous mode.
                if(status.photoType == 1 && status.videoType == 0){
                    ShootingMode.getInstance().setMode(0);
                } else if(status.photoType == 0 && status.videoType == 1){
                    ShootingMode.getInstance().setMode(1);
                } else if(status.photoType == 3 && status.videoType == 0){
                    ShootingMode.getInstance().setMode(3);
                }

                // Each status field is copied one to one into PlayerSettings; nothing is checked
                // or converted here.
                PlayerSettings.getInstance().setLightMetering(status.lightMetering);
                PlayerSettings.getInstance().setAutoPowerOff(status.auto_power_off);
                PlayerSettings.getInstance().setEvb(status.evb);
                PlayerSettings.getInstance().setColor(status.color);
                PlayerSettings.getInstance().setIso(status.isoType);
                PlayerSettings.getInstance().setFrequency(status.freakBand);
                PlayerSettings.getInstance().setMicVolume(status.mic);
                PlayerSettings.getInstance().setPhotoResolution(status.photoResolution);
                PlayerSettings.getInstance().setPhotoQuality(status.photoQuality);
                PlayerSettings.getInstance().setQuickView(status.quickView);
                PlayerSettings.getInstance().setRawJpeg(status.rawJpeg);
                PlayerSettings.getInstance().setScene(status.scene);
                PlayerSettings.getInstance().setSelfTimer(status.timerDelayType);
                PlayerSettings.getInstance().setSharpness(status.sharpness);
                PlayerSettings.getInstance().setShortcut(status.shortKey);
                PlayerSettings.getInstance().setShutterSound(status.sound);
                PlayerSettings.getInstance().setTimestamp(status.timeStamp);
                PlayerSettings.getInstance().setSystem(status.system);
                PlayerSettings.getInstance().setVideoResolution(status.videoResolution);
                PlayerSettings.getInstance().setWhiteBalance(status.whiteBalance);
                PlayerSettings.getInstance().setVideoTimeLapse(status.videoTimeLapse);
                break;

            case 8705:
                ChunkFrame wifiNetworkSettting = ((ChunkFrame) message);
                // The message must be a ChunkFrame, and its data is stored as the session title
                // unchanged.
                AppSession.getInstance().setTitle(wifiNetworkSettting.data);
                // After the title is stored, the firmware version is asked for as the next step.
                TextResultRequest request = new TextResultRequest();
                AbilityInterface.getInstance().dispatchRequest(request);
                break;

            case 8792:
                TextResult firmwareVersionFrame = (TextResult) message;
                log("[Connection debug] getFWVersion: " + firmwareVersionFrame.text,Log.DEBUG);
                // Overwrites the token set by 4576, then asks for the remaining memory.
                AppSession.getInstance().setToken(firmwareVersionFrame.text);
                FileInfoRequest statusRequest = new FileInfoRequest();
                AbilityInterface.getInstance().dispatchRequest(statusRequest);
                break;

            case 8794:
                // The cast to FlagMessageB must succeed before the channel is read, so a message
                // of another class under this id throws.
                result = ((FlagMessageB) message).getChannel();
                log("[Connection debug] GET_DSC_INTERNET_CAPABILITY_lResult: " + result,Log.DEBUG);

                EventMessage internetCapabilityEvent = new EventMessage(12887);
                internetCapabilityEvent.setObj(result);
                EventBusHelper.post2(internetCapabilityEvent);

                break;

            case 8994:
                result = message.getChannel();
                log("[Connection debug] SET_CAMERA_BROADCAST_SETTING_result: " + result,Log.DEBUG);

                EventMessage broadcastSettingEvent = new EventMessage(12897);
                broadcastSettingEvent.setObj(result);
                EventBusHelper.post2(broadcastSettingEvent);

                break;

            case 8995:
                result = message.getChannel();
                log("[Connection debug] SET_BROADCAST_RESOLUTION_result: " + result,Log.DEBUG);

                // The result code is only logged; the resolution is read back whatever it is.
                PartRequest resolutionResult = new PartRequest();
                AbilityInterface.getInstance().dispatchRequest(resolutionResult);

                break;

            case 8802:
                log("[Connection debug] GET_BROADCAST_RESOLUTION_result: " + message.getChannel(),Log.DEBUG);

                PartFrame broadcastResolutionGetResult = ((PartFrame) message) ;
                // Both values go only to the log. 12900 is posted with no object.
                int getAppResolution = broadcastResolutionGetResult.getFirst();
                int getCameraResolution = broadcastResolutionGetResult.getSecond();

                log("[Connection debug] getAppResolution: " + getAppResolution,Log.DEBUG);
                log("[Connection debug] getCameraResolution: " + getCameraResolution,Log.DEBUG);

                EventBusHelper.post2(new EventMessage(12900));

                break;

            case 8930:
                FileInfoFrame memoryRemainGetResult = (FileInfoFrame)message;
                log("[Connection debug] getMemoryRemain: " + memoryRemainGetResult.value,Log.DEBUG);
                // The value is stored as the session count before the event to post is chosen.
                AppSession.getInstance().setCount(memoryRemainGetResult.value);
                // Example: connect, read, read posts 13065 and then 13590. A disconnect between
                // the two reads resets the flag, so the second read posts 13065 again.
                if(firstMemoryCheck){
                    EventBusHelper.post2(new EventMessage(13065));
                    firstMemoryCheck = false;
                }else {
                    EventBusHelper.post2(new EventMessage(13590));
                }
                break;
        }
    }

    /**
     * Turns event-bus ids into requests to the ability layer; ids not listed are ignored. Each
     * case sends at most one request and returns. Some cases log the dispatch result and others
     * drop it.
     */
    public void handleMessage(EventMessage msg) {
        switch (msg.getWhat()) {
            case 12816:
                log("[Connection debug] EventIdLoaderConnectionDef.BLE_INIT",Log.DEBUG);
                // Sending this request is logged as BLE init; event 289 in handleEvent is logged
                // as its completion.
                ReverseRequest messageInfo2 = new ReverseRequest();
                log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo2),Log.DEBUG);
                break;
            case 12818:
                log("[Connection debug] EventIdLoaderConnectionDef.BLE_SCAN_START",Log.DEBUG);
                // Starts a scan with the active flag true. The same id is posted by event 297
                // after a wakeup.
                ActiveMessage messageInfo = new ActiveMessage().setActive(true);
                log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo),Log.DEBUG);
                break;
            case 12820:
                log("[Connection debug] EventIdLoaderConnectionDef.BLE_SCAN_STOP",Log.DEBUG);
                FlushRequest Info = new FlushRequest();
                log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(Info),Log.DEBUG);
                break;
            case 12822:
                log("[Connection debug] EventIdLoaderConnectionDef.BLE_CONNECT",Log.DEBUG);
                // Without a targetBleAddr key, the default empty string is still sent in the
                // TitleMessage; nothing checks it here.
                String dscMac = msg.getData().getString("targetBleAddr","");
                TitleMessage messageInfo1= new TitleMessage(dscMac);
                log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo1),Log.DEBUG);
                break;
            case 12826:
                log("[Connection debug] EventIdLoaderConnectionDef.BLE_DEINIT",Log.DEBUG);
                // Event 296 posts this id when a cancel is found, so this case is part of that
                // teardown.
                PauseRequest messageInfo4 = new PauseRequest();
                log("[Connection debug] sendMessage: " + AbilityInterface.getInstance().dispatchRequest(messageInfo4),Log.DEBUG);
                break;

            case 12880:
                log("[Connection debug] EventIdLoaderConnectionDef.WIFI_SCAN_START",Log.DEBUG);
                CameraNameRequest scan = new CameraNameRequest();
                AbilityInterface.getInstance().dispatchRequest(scan);
                break;
            case 12896:
                log("[Connection debug] EventIdLoaderConnectionDef.WIFI_RTMP_TO_CAMERA",Log.DEBUG);
                // The object must be a String or null; any other type makes the cast throw.
                String rtmp = (String) msg.getObj();
                BroadcastSettingSetRequestB rtmpToCamera = new BroadcastSettingSetRequestB(rtmp);
                AbilityInterface.getInstance().dispatchRequest(rtmpToCamera);
                break;
            case 12884:
                log("[Connection debug] EventIdLoaderConnectionDef.WIFI_DISCONNECT_WIFI_AP",Log.DEBUG);
                FileRequest disConnect = new FileRequest();
                AbilityInterface.getInstance().dispatchRequest(disConnect);
                break;
            case 12886:
                log("[Connection debug] EventIdLoaderConnectionDef.WIFI_GET_NETWORK_CAPABILITY",Log.DEBUG);
                FlagRequest getNetWork = new FlagRequest();
                AbilityInterface.getInstance().dispatchRequest(getNetWork);
                break;
            case 12836:
                log("[Connection debug] EventIdLoaderConnectionDef.CANCEL_CONNECTION",Log.DEBUG);

                // Reads isCancel from the data. True sets cancelled and anything else clears it,
                // so the same id both cancels and resumes the chain.
                if(msg.getData().getBoolean("isCancel")) {
                    cancelled = true;
                }else{
                    cancelled = false;
                }
                break;
            case 12898:
                log("[Connection debug] EventIdLoaderConnectionDef.SET_BROADCAST_RESOLUTION_4K", Log.DEBUG);
                // Only the second argument differs between the two ids, 0 here and 1 for 12899,
                // matching the 4K and 720P log labels; the first argument is 1 in both.
                BroadcastResolutionSetRequestB broadcastRequest = new BroadcastResolutionSetRequestB(1, 0);
                AbilityInterface.getInstance().dispatchRequest(broadcastRequest);
                break;
            case 12899:
                log("[Connection debug] EventIdLoaderConnectionDef.SET_BROADCAST_RESOLUTION_720P", Log.DEBUG);
                BroadcastResolutionSetRequestB broadcastRequest2 = new BroadcastResolutionSetRequestB(1, 1);
                AbilityInterface.getInstance().dispatchRequest(broadcastRequest2);
                break;

            case 12850:
                log("[Connection debug] EventIdLoaderConnectionDef.CAMERA_UPDATE_CHECK_UPDATE", Log.DEBUG);
                // The object must be a non-null Long. Null throws on unboxing, and any other type
                // throws on the cast.
                long remainBattery = (Long) msg.getObj();
                LongRequest check = new LongRequest(remainBattery);
                AbilityInterface.getInstance().dispatchRequest(check);
                break;
            case 12855:
                log("[Connection debug] EventIdLoaderConnectionDef.CAMERA_UPDATAE_START_FW_UPDATE", Log.DEBUG);
                // The request carries no data; the result comes back to handleEvent as event 8506,
                // which posts 12856.
                ControlFrameInfo messageInfo3 = new ControlFrameInfo();
                AbilityInterface.getInstance().dispatchRequest(messageInfo3);
                break;
            case 12852:
                // The object must be a String. The path is sent as given, with no check here that
                // the file exists.
                String szFullFilePath = (String) msg.getObj();
                log("[Connection debug] szFullFilePath: " + szFullFilePath, Log.DEBUG);
                TitleFrame sendFileRequest = new TitleFrame(szFullFilePath);
                AbilityInterface.getInstance().dispatchRequest(sendFileRequest);
                break;
            case 13159: // the camera database is in: the connect chain ends by reading all settings
            case 12866:
                // Both ids send the same StatusRequest, which carries no data.
                StatusRequest request = new StatusRequest();
                AbilityInterface.getInstance().dispatchRequest(request);
                break;
        }

    }
}
