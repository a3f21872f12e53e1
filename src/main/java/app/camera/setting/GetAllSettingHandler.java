/*
 * Answers a get-all-settings message by sending a cgi_all_settings XML request through the
 * inherited documentReader and turning the reply document into a Frames.StatusFrame. Each setting
 * is read with XmlUtil helpers and mapped to a code by the inherited encode methods, and the
 * results are logged and passed to the EventCallback carried in msg.obj. Only msg.what 271616 is
 * handled here, and other codes are just logged. An IOException raised while fetching propagates
 * to WifiXmlProcessor, which reports it as a disconnect.
 */
package app.camera.setting;

import android.os.Message;
import android.util.Log;

import app.MessageHelper;
import app.camera.WifiXmlProcessor;
import app.protocol.Frames;
import remote.RemoteControlServer;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Process all setting data from Wi-Fi xml
 */
public class GetAllSettingHandler extends CameraSettings {

    public GetAllSettingHandler(WifiXmlProcessor process) {
        super(process);
    }

    /**
     * process message
     */
    public boolean handleGetAllSettings(Message msg) throws IOException {

        MessageHelper base = new MessageHelper(msg);
        MessageHelper basekeeper = new MessageHelper(msg.what);
        base.getRequest();
        // The callback comes from the message object, and the send path in KeepAliveManager puts
        // it there; a null obj would fail at onResponse.
        RemoteControlServer.EventCallback inter = (RemoteControlServer.EventCallback) msg.obj;
        Document doc;
        logMessage("WiFiXMLProcess all setting received msg :0x" + Integer.toHexString(msg.what),
                Log.INFO);
        // The same value WifiXmlProcessor routes to this handler; any other code reaching here is
        // logged and gets no callback.
        if (msg.what == 271616) {
            logMessage("==RemoteWifiMsgDef.GET_ALL_SETTING == ", Log.INFO);
            //send info to WiFi
            XmlNode node1 = new XmlNode("cgi_all_settings");
            node1.addValueChild("cs_settings", "");
            doc = documentReader.sendXmlSync(node1);

            Frames.StatusFrame data = new Frames.StatusFrame();

            // getInt gives 255 for a null document and 0 when rst is missing, but non-numeric text
            // makes Integer.valueOf throw NumberFormatException, which is not an IOException and
            // so passes through WifiXmlProcessor's catch.
            data.setChannel(XmlUtil.getInt(doc, "rst"));
            // getNestedValue returns null when the outer tag, inner tag or its text is missing,
            // and that null is handed straight to the encode helper.
            data.auto_power_off = encodeStep3(XmlUtil.getNestedValue(doc,
                    "cf_auto_power_off", "val"));

            // getNestedInt returns 0 both for a missing value and for non-numeric text, so 0
            // cannot be told apart from a real zero.
            data.photoResolution = XmlUtil.getNestedInt(doc, "cf2_photo_resolution", "val");

            data.videoRatio = encodeAspectRatio(XmlUtil.getNestedValue(doc,
                    "cf_video_setting", "ratio"));
            data.videoQuality = encodeResolution(XmlUtil.getNestedValue(doc,
                    "cf_video_setting", "resolution"));
            data.videoFormat = encodeMovieFormat(XmlUtil.getNestedValue(doc,
                    "cf_video_setting", "format"));
            data.videoFps = encodeFrameRate(XmlUtil.getNestedValue(doc,
                    "cf_video_setting", "fps"));

            // The four video codes are OR-ed into one value, which can only be split back apart if
            // they occupy separate bits.
            data.videoResolution = data.videoFormat | data.videoRatio | data.videoQuality | data.videoFps;

            data.evb = XmlUtil.getNestedInt(doc, "cf_evb", "val");
            // data.sound is assigned again further down from the same cf_sound tag through
            // encodeLevel5, and that later value is the one the callback receives.
            data.sound = XmlUtil.getNestedInt(doc, "cf_sound", "val");

            data.appMode = encodeAppFunction(XmlUtil.getNestedValue(doc, "cf2_mode_switch", "mode"));
            data.photoType = encodePhotoMode(XmlUtil.getNestedValue(doc,
                    "cf2_mode_switch", "photo_type"));
            data.videoType = encodeVideoMode(XmlUtil.getNestedValue(doc,
                    "cf2_mode_switch", "video_type"));
            data.liveviewEnable = isOn(XmlUtil.getNestedValue(doc, "cf2_mode_switch", "liveview_enable"));

            data.isoType = encodeIso(XmlUtil.getNestedValue(doc, "cf_iso", "val"));
            data.selfTimerType = XmlUtil.getNestedInt(doc, "cf_selftimer", "selftimer_total");
            data.timerDelayType = encodeTimerDelay(XmlUtil.getNestedValue(doc,
                    "cf_selftimer", "selftimer_value"));
            data.whiteBalance = encodeLevel7(XmlUtil.getNestedValue(doc, "cf_white_balance", "val"));
            data.sound = encodeLevel5(XmlUtil.getNestedValue(doc, "cf_sound", "val"));

            data.rawJpeg = encodePower(XmlUtil.getNestedValue(doc, "cf_rawjpeg", "val"));
            data.scene = encodeScene(XmlUtil.getNestedValue(doc, "cf_scene", "val"));
            data.photoQuality = encodeQuality(XmlUtil.getNestedValue(doc, "cf_photo_quality", "val"));
            data.lightMetering = encodeMetering(XmlUtil.getNestedValue(doc, "cf_light_metering", "val"));
            data.sharpness = encodeSharpness(XmlUtil.getNestedValue(doc, "cf_sharpness", "val"));
            data.timeLapse = encodeSelfTimer(XmlUtil.getNestedValue(doc, "cf_timelapse", "val"));
            data.color = encodePictureStyle(XmlUtil.getNestedValue(doc, "cf_color", "val"));
            data.videoTimeLapse = encodeInterval(XmlUtil.getNestedValue(doc, "cf_videotimelapse", "val"));
            data.mic = encodeNoiseLevel(XmlUtil.getNestedValue(doc, "cf_micvolume", "val"));
            data.language = encodeLanguage(XmlUtil.getNestedValue(doc, "cf_language", "val"));
            data.system = encodeVideoFormat(XmlUtil.getNestedValue(doc, "cf_system", "val"));
            data.upsideDown = encodeFeatureState(XmlUtil.getNestedValue(doc, "cf_upsidedown", "val"));
            data.quickView = encodeBeep(XmlUtil.getNestedValue(doc, "cf_quickview", "val"));
            data.freakBand = encodeFlicker(XmlUtil.getNestedValue(doc, "cf_frequency", "val"));
            data.timeStamp = encodeSensor(XmlUtil.getNestedValue(doc, "cf_timestamp", "val"));
            data.shortKey = encodeMenuItem(XmlUtil.getNestedValue(doc, "cf_shortcut", "val"));

            // Several logged fields, such as recIntervalTime, apSsid and pipType, are not filled
            // in by this method, so they show whatever the new StatusFrame holds.
            logMessage("get all setting:", Log.INFO);
            logMessage("videoResolution as 0x" + Integer.toHexString(data.videoResolution), Log.INFO);
            logMessage("VIDEO_RESOLUTION_960P_30_2_1 : 0x" + Integer.toHexString
                    (562), Log.INFO);
            logMessage("VIDEO_RESOLUTION_1920P_30_2_1 : 0x" + Integer.toHexString
                    (578), Log.INFO);
            logMessage("VIDEO_RESOLUTION_960P_30_2_1 : 0x" + Integer.toHexString
                    (562), Log.INFO);
            logMessage("photoResolution:" + data.photoResolution, Log.INFO);
            logMessage("videoRatio:" + data.videoRatio, Log.INFO);
            logMessage("videoFormat:" + data.videoFormat, Log.INFO);
            logMessage("videoQuality:" + data.videoQuality, Log.INFO);
            logMessage("videoFps:" + data.videoFps, Log.INFO);
            logMessage("recIntervalTime:" + data.recIntervalTime, Log.INFO);
            logMessage("appMode:" + data.appMode, Log.INFO);
            logMessage("photoType:" + data.photoType, Log.INFO);
            logMessage("videoType:" + data.videoType, Log.INFO);
            logMessage("liveviewEnable:" + data.liveviewEnable, Log.INFO);
            logMessage("evb:" + data.evb, Log.INFO);
            logMessage("sound:" + data.sound, Log.INFO);
            logMessage("autoPowerOff:" + data.auto_power_off, Log.INFO);
            logMessage("apSsid:" + data.apSsid, Log.INFO);
            logMessage("cutomizedString:" + data.customizedString, Log.INFO);
            logMessage("enableWdr:" + data.enableWdr, Log.INFO);
            logMessage("effectFilter:" + data.effectFilter, Log.INFO);
            logMessage("pipType:" + data.pipType, Log.INFO);
            logMessage("mainScreen:" + data.mainScreen, Log.INFO);
            logMessage("enableShutterSound:" + data.enableShutterSound, Log.INFO);
            logMessage("isoType:" + data.isoType, Log.INFO);
            logMessage("selfTimerType:" + data.timerDelayType, Log.INFO);
            logMessage("whiteBalance:" + data.whiteBalance, Log.INFO);

            logMessage("rawJpeg:" + data.rawJpeg, 1);
            logMessage("scene:" + data.scene, 1);
            logMessage("photoQuality:" + data.photoQuality, 1);
            logMessage("lightMetering:" + data.lightMetering, 1);
            logMessage("sharpness:" + data.sharpness, 1);
            logMessage("timeLapse:" + data.timeLapse, 1);
            logMessage("color:" + data.color, 1);
            logMessage("videoTimeLapse:" + data.videoTimeLapse, 1);
            logMessage("mic:" + data.mic, 1);
            logMessage("language:" + data.language, 1);
            logMessage("system:" + data.system, 1);
            logMessage("upsideDown:" + data.upsideDown, 1);

            // The callback runs synchronously on the handling thread, after the full reply has
            // been read.
            inter.onResponse(data);
        } else {
            logMessage("Error!! message 0x" + msg.what + "not handled", 0);
        }

        // Both branches return true, so the unhandled-code case is visible only in the log.
        return true;
    }
}
