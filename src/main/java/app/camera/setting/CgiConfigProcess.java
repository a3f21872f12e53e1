/*
 * Turns camera setting messages into CGI configuration requests and reports the camera's answer to
 * the caller. For each Message.what value it builds either a cgi_cfget request that names one
 * setting key, or a cgi_cfset request whose section holds the new value. It sends that request
 * through the inherited documentReader and reads the reply's rst status plus any value tags.
 * Integer settings go out through decode helpers and come back through encode helpers, both
 * inherited. Each case may build one reply frame into a shared result variable, which is handed to
 * the EventCallback from msg.obj after the switch.
 */
package app.camera.setting;

import android.os.Message;

import java.io.IOException;

import org.w3c.dom.Document;

import app.MessageHelper;
import app.camera.WifiXmlProcessor;
import app.protocol.Frames;
import app.protocol.Frames.*;
import app.protocol.MessageIds.ListRequest;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageIds.Request;
import remote.RemoteControlServer.EventCallback;

/**
 * Handles camera configuration messages by sending CGI get/set requests
 * and reporting the camera's answer back to the caller.
 */
public class CgiConfigProcess extends CameraSettings {
    /**
     * Passes the XML processor straight to CameraSettings; this class adds no fields of its own,
     * so all request sending goes through inherited members.
     */
    public CgiConfigProcess(WifiXmlProcessor wiFiXMLProcess) {
        super(wiFiXMLProcess);
    }


    /**
     * Handles one message per call, chosen by msg.what. Each handled case does one send-and-read
     * round trip before returning. The method returns true for every message, even unknown codes,
     * which are only logged. Any exception thrown while building or sending a request leaves the
     * method before the callback line, so the caller then gets no response at all.
     */
    public boolean processMessage(Message msg) throws IOException {
        // The payload is extracted once and is cast in each set case to the type that case reads.
        // A message carrying another payload type throws ClassCastException at that cast, before
        // anything is sent. Get cases never touch id.
        final Request id = MessageHelper.extractRequest(msg);
        // obj must hold the callback or this cast throws for every message. A null obj only
        // matters at the end, because cb is used only when a case produced a result.
        EventCallback cb = (EventCallback) msg.obj;

        logMessage("WiFiXMLProcess Configs :0x" + Integer.toHexString(msg.what), 4);
        // Stays null unless a case builds a reply frame; null means the caller is never called
        // back for this message.
        Message2 result = null;
        switch (msg.what) {
            case 270882: {
                // A get request lists the wanted key with an empty value, and the camera fills the
                // value in its reply.
                CgiRequest request79 = new CgiRequest("cgi_cfget");
                request79.put("cf_apmode_ssid", "");
                logMessage( " == RemoteWifiMsgDef.GET_WLAN_SSID_NAME == ", 4);
                // sendXmlSync returns the reply as a DOM Document, so the status and the value are
                // both read from this one reply.
                Document xml = documentReader.sendXmlSync(request79);
                // rst is the camera's status code; every result frame in this method takes it as
                // its first constructor argument.
                int ret = XmlUtil.getInt(xml, "rst");
                IndexFrame result55 = new IndexFrame(ret);
                result = result55;
                // The SSID text is stored in the frame's index field, which is assigned after the
                // frame is built.
                result55.index = XmlUtil.getValue(xml, "val");
                break;
            }

            case 270883: {
                SsidRequestB id58 = (SsidRequestB) id;
                CgiRequest request83 = new CgiRequest("cgi_cfset");

                // Set requests nest the value under a section named after the key, usually under
                // "val". The matching get case puts the same key at top level with an empty value
                // instead.
                request83.section("cf_apmode_ssid").put("val", id58.getText());

                logMessage( " == RemoteWifiMsgDef.SET_WLAN_SSID_NAME == ", 4);

                // Only rst is read back from a set reply; the new value is not read back or
                // checked.
                int error = XmlUtil.getInt(documentReader.sendXmlSync(request83), "rst");
                result = new SsidResultB(error);
                break;
            }

            case 270884: {
                CgiRequest request82 = new CgiRequest("cgi_cfget");
                request82.put("cf_apmode_encrypt_key", "");
                Document xml = documentReader.sendXmlSync(request82);
                int ret = XmlUtil.getInt(xml, "rst");
                // The password reply reuses ChunkFrame, with the text stored in its data field
                // after construction.
                ChunkFrame result59 = new ChunkFrame(ret);
                result = result59;
                result59.data = XmlUtil.getValue(xml, "val");

                logMessage(" == RemoteWifiMsgDef.GET_WLAN_PASSWORD == ", 4);
                break;
            }

            case 270885: {
                PasswordRequestB id56 = (PasswordRequestB) id;
                CgiRequest request81 = new CgiRequest("cgi_cfset");

                request81.section("cf_apmode_encrypt_key").put("val", id56.getText());

                logMessage("==RemoteWifiMsgDef.SET_WLAN_PASSWORD == ", 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request81), "rst");
                result = new PasswordResultB(error);
                break;
            }

            case 270894: {
                CgiRequest body37 = new CgiRequest("cgi_cfset");
                DateTimeRequestB id62 = (DateTimeRequestB) id;

                // All later puts go through the section object returned here, while body37 is the
                // request that is sent.
                CgiRequest cfSelfTimer = body37.section("cf_selftimer");

                // The total depends only on getValue: 0 gives "0", 3 gives "2", and any other
                // value, such as 5, gives "1". decodeTimerDelay then converts the same number
                // separately.
                if (id62.getValue() == 0) {
                    cfSelfTimer.put("selftimer_total", "0");
                } else if (id62.getValue() == 3) {
                    cfSelfTimer.put("selftimer_total", "2");
                } else {
                    cfSelfTimer.put("selftimer_total", "1");
                }
                // The delay is sent even when the total is "0", so both keys are always present in
                // the request.
                cfSelfTimer.put("selftimer_value", decodeTimerDelay(id62.getValue()));
                logMessage(" == RemoteWifiMsgDef.CONFIG_SET_SELF_TIMER == " + id62.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(body37), "rst");
                result = new DateTimeResultB(error);
                break;
            }

            // Logs only; nothing is sent and result stays null, so no callback is made for this
            // code.
            case 270895:
                logMessage( " == RemoteWifiMsgDef.CONFIG_GET_SELF_TIMER no implement  == ", 4);
                break;

            case 270934: {
                MainScreenSetRequestB id3 = (MainScreenSetRequestB) id;
                CgiRequest request6 = new CgiRequest("cgi_cfset");

                // The filter is sent as a converted string; the get case converts it back with
                // encodeFilter.
                request6.section("cf_effect_filter").put("val", decodeFilter(id3.getValue()));

                logMessage( " == RemoteWifiMsgDef.SET_EFFECT_FILTER == " +  id3.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request6), "rst");
                result = new MainScreenSetResultB(error);
                break;
            }

            case 270935: {
                CgiRequest request5 = new CgiRequest("cgi_cfget");
                request5.put("cf_effect_filter", "");
                Document list3 = documentReader.sendXmlSync(request5);
                int error = XmlUtil.getInt(list3, "rst");
                // The camera answers with the filter's string form, which is mapped back to the
                // request's integer form, as the set case converts it.
                int value = encodeFilter(XmlUtil.getValue(list3, "val"));
                // ScaleFrame carries the status and the integer filter value that encodeFilter
                // produced.
                result = new ScaleFrame(error, value);

                logMessage( " == RemoteWifiMsgDef.GET_EFFECT_FILTER == " + value, 4);
                break;
            }

            // Like the self-timer get, this code only logs and produces no reply frame.
            case 270936:
                logMessage( " == RemoteWifiMsgDef.SET_SHUTTER_TIME == ", 4);
                break;

            case 270947: {
                ConnectionTypeSetRequestB idC = (ConnectionTypeSetRequestB) id;
                CgiRequest requestC = new CgiRequest("cgi_cfset");

                // decodeConnection turns the integer into the camera's string. The get case below
                // turns it back with encodeConnection, so the two helpers must stay inverse.
                requestC.section("cf_camera_connection_type").
                                    put("val", decodeConnection(idC.getValue()));

                logMessage( "==RemoteWifiMsgDef.CONFIG_SET_CONNECTION_TYPE == " +  idC.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestC), "rst");
                result = new ConnectionTypeSetResult(error);
                break;
            }

            case 270948: {
                CgiRequest config = new CgiRequest("cgi_cfget");
                config.put("cf_camera_connection_type", "");

                Document response = documentReader.sendXmlSync(config);
                int error9 = XmlUtil.getInt(response, "rst");
                // The reverse of decodeConnection: the camera's val string becomes the integer the
                // caller receives in the ValueMessageFrame.
                int type = encodeConnection(XmlUtil.getValue(response, "val"));
                ValueMessageFrame result59 = new ValueMessageFrame(error9,
                        type);
                logMessage( " == RemoteWifiMsgDef.CONFIG_GET_CONNECTION_TYPE == " + type, 4);
                result = result59;
                break;
            }

            case 270949: {
                BroadcastSettingSetRequestB idB =
                                        (BroadcastSettingSetRequestB) id;
                CgiRequest requestB = new CgiRequest("cgi_cfset");

                // The broadcast setting is free text stored under "url" rather than "val". The get
                // case reads the same "url" tag back.
                requestB.section("cf_camera_broadcast_setting").put("url", idB.getText());

                logMessage( "==RemoteWifiMsgDef.CONFIG_SET_CAMERA_BROADCAST_SETTING == " +  idB.getText(), 4);

                int errorB = XmlUtil.getInt(documentReader.sendXmlSync(requestB), "rst");
                result = new BroadcastSettingSetResult(errorB);
                break;
            }

            case 270950: {
                CgiRequest config = new CgiRequest("cgi_cfget");
                config.put("cf_camera_broadcast_setting", "");

                Document response = documentReader.sendXmlSync(config);
                int error10 = XmlUtil.getInt(response, "rst");
                // Reads the "url" tag to match the set case; this reply has no "val" to read.
                String value = XmlUtil.getValue(response, "url");
                result = new TextMessageFrame(error10, value);
                logMessage( " == RemoteWifiMsgDef.CONFIG_GET_CAMERA_BROADCAST_SETTING == " + value, 4);
                break;
            }

            case 270951: {
                BroadcastResolutionSetRequestB
                                            idR = (BroadcastResolutionSetRequestB) id;
                CgiRequest requestR = new CgiRequest("cgi_cfset");
                // Both resolutions go into one section, so a single request sets the app side and
                // the camera side together.
                CgiRequest bodyR = requestR.section("cf_broadcast_resolution");

                // getFirst is sent as the app resolution and getSecond as the camera resolution.
                // The get case returns them in the same order, app then camera, in PartFrame.
                bodyR.put("app_broadcast_resolution",
                                                decodeScreenSize(idR.getFirst()));
                bodyR.put("camera_broadcast_resolution",
                                                decodeScreenSize(idR.getSecond()));

                // Each log line calls decodeScreenSize again; the values logged match the ones put
                // into the request.
                logMessage( "==RemoteWifiMsgDef.CONFIG_SET_BROADCAST_RESOLUTION == " +  decodeScreenSize(idR.getFirst()), 4);
                logMessage( "==RemoteWifiMsgDef.CONFIG_SET_BROADCAST_RESOLUTION == " +  decodeScreenSize(idR.getSecond()), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestR), "rst");
                result = new BroadcastResolutionSetResult(error);
                break;
            }

            case 270952: {
                CgiRequest config = new CgiRequest("cgi_cfget");
                config.put("cf_broadcast_resolution", "");

                Document response = documentReader.sendXmlSync(config);
                int error1 = XmlUtil.getInt(response, "rst");
                // Both tags come from the same reply, and each is mapped back to the integer form
                // through encodeScreenSize.
                int app = encodeScreenSize(
                        XmlUtil.getValue(response, "app_broadcast_resolution"));
                int camera = encodeScreenSize(
                        XmlUtil.getValue(response, "camera_broadcast_resolution"));
                PartFrame result61 = new PartFrame(
                        error1, app, camera);

                // Only the app resolution is logged, and it is read again from the reply as its
                // raw string.
                logMessage( " == RemoteWifiMsgDef.CONFIG_GET_BROADCAST_RESOLUTION == " + XmlUtil.getValue(response, "app_broadcast_resolution"), 4);

                result = result61;
                break;
            }

            case 270953: {
                VideoTimelapseSetRequestB id48 = (VideoTimelapseSetRequestB) id;
                CgiRequest request61 = new CgiRequest("cgi_cfset");

                // The raw/JPEG setting is converted with decodePower before it is sent under
                // "val".
                request61.section("cf_rawjpeg").put("val", decodePower(id48.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_RAW_JPEG == " +  id48.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request61), "rst");
                result = new VideoTimelapseSetResultB(error);
                break;
            }

            case 270849: {
                ListRequest listId = (ListRequest) id;
                CgiRequest request2 = new CgiRequest("cgi_cfset");
                // The mode switch uses its own section. It holds the mode string plus a nested
                // "type" section that carries the photo, video and live-view fields.
                CgiRequest body = request2.section("cf2_mode_switch");

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_MODE == :"+ decodeAppFunction(listId.getMode()), 0);

                // decodeAppFunction is called again here, separately from the call in the log line
                // above.
                body.put("mode", decodeAppFunction(listId.getMode()));

                CgiRequest sub = body.section("type");

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_MODE == P:"+ listId.getPage() +" V:" + listId.getTotal()+" L:" + listId.isMore(), 4);

                // The ListRequest getters are used as they stand: getPage feeds the photo type,
                // getTotal feeds the video type, and isMore feeds the live-view flag.
                sub.put("photo_type", decodePhotoMode(listId.getPage()));
                sub.put("video_type", decodeVideoMode(listId.getTotal()));
                sub.put("liveview_enable", listId.isMore() ? "on" : "off");

                // With live view on, the request must also be a CallbackListRequest, or the cast throws.
                // Its callback is posted before the switch request goes out, so it is posted even
                // if sending fails.
                if (listId.isMore()) {
                    CallbackListRequest cbFrame = (CallbackListRequest) id;
                    connection.setPlaybackListener(cbFrame.getCallback());
                }

                // the mode switch reports no result to the caller
                documentReader.sendXmlSync(request2);
                break;
            }

            // The set cases from here on share one shape. Each casts id, puts one converted value
            // into a named section, sends the request, and wraps rst in that case's own result
            // class.
            case 270851: {
                PasswordSetRequestB id29 = (PasswordSetRequestB) id;
                CgiRequest request36 = new CgiRequest("cgi_cfset");

                // The integer is sent as its decimal string with no helper conversion; for
                // example, 2 is sent as "2".
                request36.section("cf_evb").put("val", String.valueOf(id29.getValue()));

                logMessage( " == RemoteWifiMsgDef.SET_EVB == " +  id29.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request36), "rst");
                result = new PasswordSetResultB(error);
                break;
            }

            case 270853: {
                SsidSetRequestB idP = (SsidSetRequestB) id;
                CgiRequest requestP = new CgiRequest("cgi_cfset");

                // Like the case above, the raw integer is sent as a decimal string, with no lookup
                // through a decode helper.
                requestP.section("cf2_photo_resolution").put("val", String.valueOf(idP.getValue()));

                logMessage( "==RemoteWifiMsgDef.SET_PHOTO_RESOLUTION == " +  idP.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestP), "rst");
                result = new SsidSetResultB(error);
                break;
            }

            case 270855: {
                WdrSetRequestB id2 = (WdrSetRequestB) id;
                CgiRequest msgRequest = new CgiRequest("cgi_cfset");
                CgiRequest body = msgRequest.section("cf_video_setting");
                // All four video fields go into one section, each converted by its own helper, so
                // they are applied in a single request.
                body.put("format", decodeMovieFormat(id2.getFormat()));
                body.put("resolution", decodeResolution(id2.getResolution()));
                body.put("ratio", decodeAspectRatio(id2.getRatio()));
                body.put("fps", decodeFrameRate(id2.getFps()));

                logMessage( " == RemoteWifiMsgDef.SET_VIDEO_RESOLUTION ==  FM: " + id2.getFormat() + " VQ: "+ id2.getResolution()+ " VR: " +  id2.getRatio() + " VF: "+ id2.getFps(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(msgRequest), "rst");
                result = new WdrSetResultB(error);
                break;
            }

            case 270859: {
                IsoSetRequestB id30 = (IsoSetRequestB) id;
                CgiRequest request37 = new CgiRequest("cgi_cfset");

                // The interval is sent as the plain decimal form of getValue, with no conversion.
                request37.section("cf_interval_rec_interval_time").put("val", Integer.toString(id30.getValue()));

                logMessage( " == RemoteWifiMsgDef.SET_TIMELAPSE_INTERVAL_TIME == " +  id30.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request37), "rst");
                result = new IsoSetResultB(error);
                break;
            }

            case 270865: {
                LanguageSetRequestB idS = (LanguageSetRequestB) id;
                CgiRequest requestS = new CgiRequest("cgi_cfset");

                // The text is sent as given under cf_sound. The shutter-sound case also writes
                // cf_sound, so the last request sent decides the camera's value.
                requestS.section("cf_sound").put("val", idS.getText());

                logMessage( " == RemoteWifiMsgDef.SET_SOUND_VOLUME == " +  idS.getText(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestS), "rst");
                result = new LanguageSetResultB(error);
                break;
            }

            case 270877: {
                PhotoQualitySetRequestB id26 = (PhotoQualitySetRequestB) id;
                CgiRequest request32 = new CgiRequest("cgi_cfset");

                // decodeStep3 converts the integer before it is sent as the auto power-off value.
                request32.section("cf_auto_power_off").put("val", decodeStep3(id26.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_AUTO_POWER_OFF == " +  id26.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request32), "rst");
                result = new PhotoQualitySetResultB(error);
                break;
            }

            case 270900: {
                UpsideDownSetRequestB id17 = (UpsideDownSetRequestB) id;
                CgiRequest request21 = new CgiRequest("cgi_cfset");

                // The quality integer is converted by decodeQuality; only rst comes back.
                request21.section("cf_photo_quality").put("val", decodeQuality(id17.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_PHOTO_QUALITY == " +  id17.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request21), "rst");
                result = new UpsideDownSetResultB(error);
                break;
            }

            case 270902: {
                WhiteBalanceSetRequestB id21 = (WhiteBalanceSetRequestB) id;
                CgiRequest request27 = new CgiRequest("cgi_cfset");

                // White balance uses decodeLevel7, and nothing from the request is logged here.
                request27.section("cf_white_balance").put("val", decodeLevel7(id21.getValue()));

                logMessage( " == RemoteWifiMsgDef.SET_WHITE_BALANCE == ", 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request27), "rst");
                result = new WhiteBalanceSetResultB(error);
                break;
            }

            case 270904: {
                EffectFilterRequestB id32 = (EffectFilterRequestB) id;
                CgiRequest request40 = new CgiRequest("cgi_cfset");

                // The request class named here is only a carrier for getValue; the key written is
                // cf_iso.
                request40.section("cf_iso").put("val", decodeIso(id32.getValue()));

                logMessage( " == RemoteWifiMsgDef.SET_ISO == " +  id32.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request40), "rst");
                result = new EffectFilterResultB(error);
                break;
            }

            case 270908: {
                TimelapseIntervalSetRequestB id25 = (TimelapseIntervalSetRequestB) id;
                CgiRequest request31 = new CgiRequest("cgi_cfset");

                // Light metering is converted by decodeMetering before it is sent.
                request31.section("cf_light_metering").put("val", decodeMetering(id25.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_LIGHT_METERING == " +  id25.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request31), "rst");
                result = new TimelapseIntervalSetResultB(error);
                break;
            }

            case 270922: {
                MediaInfoRequestB id27 = (MediaInfoRequestB) id;
                CgiRequest request33 = new CgiRequest("cgi_cfset");

                // The device name is sent as raw text, with no conversion.
                request33.section("cf_dsc_customize_name").put("val", id27.getText());

                logMessage( " == RemoteWifiMsgDef.SET_CAMERA_DEVICE_NAME == " +  id27.getText(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request33), "rst");
                result = new MediaInfoResultB(error);
                break;
            }

            case 270932: {
                LightMeteringSetRequestB idW = (LightMeteringSetRequestB) id;
                CgiRequest requestW = new CgiRequest("cgi_cfset");

                // The boolean becomes "on" or "off" under a "switch" key. It is the only set case
                // in this run that does not use "val".
                requestW.section("cf_wdr").put("switch", idW.getValue() ? "on" : "off");

                logMessage( " == RemoteWifiMsgDef.SET_WDR == " +  idW.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestW), "rst");
                result = new LightMeteringSetResultB(error);
                break;
            }

            case 270938:
                logMessage( " == RemoteWifiMsgDef.SET_APERTURE == ", 4);
                break;

            case 270940: {
                FrequencySetRequestB idSh = (FrequencySetRequestB) id;
                CgiRequest requestSh = new CgiRequest("cgi_cfset");

                // The shutter sound writes to cf_sound, the same section as the sound volume case.
                // The value is converted with decodeLevel5, the pair of the encodeLevel5 the
                // all-settings reply is read with.
                requestSh.section("cf_sound").put("val", decodeLevel5(idSh.getValue()));

                logMessage( "==RemoteWifiMsgDef.SET_SHUTTER_SOUND == " +  idSh.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestSh), "rst");
                result = new FrequencySetResultB(error);
                break;
            }

            case 270942: {
                EffectFilterSetRequestB idPip = (EffectFilterSetRequestB) id;
                CgiRequest requestPip = new CgiRequest("cgi_cfset");

                // decodeMonitorMode turns the integer into the picture-in-picture value.
                requestPip.section("cf_pip_mode").put("val", decodeMonitorMode(idPip.getValue()));

                logMessage( "==RemoteWifiMsgDef.CONFIG_SET_PIP == " +  idPip.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestPip), "rst");
                result = new EffectFilterSetResultB(error);
                break;
            }

            case 270944: {
                EvbSetRequestB idM = (EvbSetRequestB) id;
                CgiRequest requestM = new CgiRequest("cgi_cfset");

                // decodeViewDirection converts the main screen source before it is sent.
                requestM.section("cf_main_screen").put("val", decodeViewDirection(idM.getValue()));

                logMessage( "==RemoteWifiMsgDef.CONFIG_SET_MAIN_SCREEN_SOURCE == " +  idM.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestM), "rst");
                result = new EvbSetResultB(error);
                break;
            }

            case 270955: {
                VideoResolutionSetRequestB id14 = (VideoResolutionSetRequestB) id;
                CgiRequest request18 = new CgiRequest("cgi_cfset");

                // The scene integer is converted by decodeScene.
                request18.section("cf_scene").put("val", decodeScene(id14.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_SCENE == " +  id14.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request18), "rst");
                result = new VideoResolutionSetResultB(error);
                break;
            }

            case 270957: {
                TimestampSetRequestB id20 = (TimestampSetRequestB) id;
                CgiRequest request24 = new CgiRequest("cgi_cfset");

                // Sharpness is converted by decodeSharpness.
                request24.section("cf_sharpness").put("val", decodeSharpness(id20.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_SHARPNESS == " +  id20.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request24), "rst");
                result = new TimestampSetResultB(error);
                break;
            }

            case 270959: {
                TimelapseSetRequestB id16 = (TimelapseSetRequestB) id;
                CgiRequest request20 = new CgiRequest("cgi_cfset");

                // The timelapse value goes through decodeSelfTimer, the helper used for this key.
                request20.section("cf_timelapse").put("val", decodeSelfTimer(id16.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_TIMELAPSE == " +  id16.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request20), "rst");
                result = new TimelapseSetResultB(error);
                break;
            }

            case 270961: {
                SystemSetRequestB id18 = (SystemSetRequestB) id;
                CgiRequest request22 = new CgiRequest("cgi_cfset");

                // Color is converted by decodePictureStyle.
                request22.section("cf_color").put("val", decodePictureStyle(id18.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_COLOR == " +  id18.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request22), "rst");
                result = new SystemSetResultB(error);
                break;
            }

            case 270963: {
                SoundVolumeSetRequestB id49 = (SoundVolumeSetRequestB) id;
                CgiRequest request62 = new CgiRequest("cgi_cfset");

                // The video timelapse value is converted by decodeInterval.
                request62.section("cf_videotimelapse").put("val", decodeInterval(id49.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_VIDEO_TIMELAPSE == " +  id49.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request62), "rst");
                result = new SoundVolumeSetResultB(error);
                break;
            }

            case 270965: {
                ShutterSoundSetRequestB idMic = (ShutterSoundSetRequestB) id;
                CgiRequest requestMic = new CgiRequest("cgi_cfset");

                // Mic volume is converted by decodeNoiseLevel.
                requestMic.section("cf_micvolume").put("val", decodeNoiseLevel(idMic.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_MIC == " +  idMic.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestMic), "rst");
                result = new ShutterSoundSetResultB(error);
                break;
            }

            case 270967: {
                ShortcutSetRequestB id6 = (ShortcutSetRequestB) id;
                CgiRequest request13 = new CgiRequest("cgi_cfset");

                // Language is converted by decodeLanguage.
                request13.section("cf_language").put("val", decodeLanguage(id6.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_LANGUAGE == " +  id6.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request13), "rst");
                result = new ShortcutSetResultB(error);
                break;
            }

            case 270969: {
                SharpnessSetRequestB id22 = (SharpnessSetRequestB) id;
                CgiRequest request28 = new CgiRequest("cgi_cfset");

                // The system setting is converted by decodeVideoFormat.
                request28.section("cf_system").put("val", decodeVideoFormat(id22.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_SYSTEM == " +  id22.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request28), "rst");
                result = new SharpnessSetResultB(error);
                break;
            }

            case 270971: {
                SelfTimerSetRequestB idU = (SelfTimerSetRequestB) id;
                CgiRequest requestU = new CgiRequest("cgi_cfset");

                // decodeFeatureState converts the upside-down setting.
                requestU.section("cf_upsidedown").put("val", decodeFeatureState(idU.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_UPSIDE_DOWN == " +  idU.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestU), "rst");
                result = new SelfTimerSetResultB(error);
                break;
            }

            case 270973: {
                SceneSetRequestB id23 = (SceneSetRequestB) id;
                CgiRequest request29 = new CgiRequest("cgi_cfset");

                // decodeBeep converts the quick-view value.
                request29.section("cf_quickview").put("val", decodeBeep(id23.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_QUICK_VIEW == " +  id23.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request29), "rst");
                result = new SceneSetResultB(error);
                break;
            }

            case 270975: {
                RawJpegSetRequestB id15 = (RawJpegSetRequestB) id;
                CgiRequest request19 = new CgiRequest("cgi_cfset");

                // decodeFlicker converts the frequency value.
                request19.section("cf_frequency").put("val", decodeFlicker(id15.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_FREQUENCY == " +  id15.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request19), "rst");
                result = new RawJpegSetResultB(error);
                break;
            }

            case 270977: {
                QuickViewSetRequestB idT = (QuickViewSetRequestB) id;
                CgiRequest requestT = new CgiRequest("cgi_cfset");

                // decodeSensor converts the timestamp value.
                requestT.section("cf_timestamp").put("val", decodeSensor(idT.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_TIME_STAMP == " +  idT.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(requestT), "rst");
                result = new QuickViewSetResultB(error);
                break;
            }

            case 270979: {
                PhotoResolutionSetRequestB id5 = (PhotoResolutionSetRequestB) id;
                CgiRequest request12 = new CgiRequest("cgi_cfset");

                // decodeMenuItem converts the shortcut value.
                request12.section("cf_shortcut").put("val", decodeMenuItem(id5.getValue()));

                logMessage( " == RemoteWifiMsgDef.CONFIG_SET_SHORT_CUT == " +  id5.getValue(), 4);

                int error = XmlUtil.getInt(documentReader.sendXmlSync(request12), "rst");
                result = new PhotoResolutionSetResultB(error);
                break;
            }

            case 270981: {
                CgiRequest request = new CgiRequest("cgi_cfget");
                request.put("cf_memoryremain", "");
                logMessage( " == RemoteWifiMsgDef.STATE_MEMORY_REMAIN == ", 4);

                Document xml = documentReader.sendXmlSync(request);
                int ret = XmlUtil.getInt(xml , "rst");
                FileInfoFrame result2 = new FileInfoFrame(ret);
                result = result2;
                // Unlike the other get cases, val is read as an integer with getInt and stored in
                // the frame's value field.
                result2.value = XmlUtil.getInt(xml, "val");
                break;
            }

            default:
                // Unknown codes only log; result stays null and the method still returns true.
                logMessage("Error!! message 0x" + msg.what + "not handled", 0);
                break;
        }
        // Only cases that built a frame answer the caller. The mode switch, the log-only codes and
        // unknown codes return without calling back.
        if (result != null) {
            cb.onResponse(result);
        }

        return true;

    }
}
