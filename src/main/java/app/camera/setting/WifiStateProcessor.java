/*
 * Answers camera state queries. handleMessage picks a query by the message's what code and sends
 * one cgi_state request over the inherited documentReader, waiting for the XML reply. It reads
 * fields such as rst and val from that reply, wraps them in a protocol result frame and passes the
 * frame to the EventCallback carried in msg.obj. Each case builds its own request and response, so
 * nothing from one message carries into the next inside this method.
 */
package app.camera.setting;

import android.os.Message;

import java.io.IOException;

import org.w3c.dom.Document;

import app.MessageHelper;
import app.camera.WifiXmlProcessor;
import app.protocol.Frames.DualValueResult;
import app.protocol.Frames.TripleValueResult;
import app.protocol.Frames.ChunkedRequest;
import app.protocol.Frames.ValuePairResult;
import app.protocol.Frames.SingleValueRequest;
import app.protocol.Frames.FlagMessageB;
import app.protocol.Frames.SingleValueResult;
import app.protocol.Frames.ValuePairFrame;
import app.protocol.Frames.RecordResult;
import app.protocol.Frames.TextResult;
import app.protocol.Frames.TripleValueFrame;
import app.protocol.MessageIds;
import app.protocol.MessageIds.Message2;
import remote.RemoteControlServer.EventCallback;

public class WifiStateProcessor extends CameraSettings {
    /**
     * Command name that every request in handleMessage starts with; only the media info case
     * replaces it through setCommand.
     */
    private static final String CMD_NAME = "cgi_state";

    /**
     * Parameter keys that are added with an empty value to choose which state the camera reports;
     * STATE_MEDIA_INFO is used as a command name instead.
     */
    private static final String GET_BATTERY_LEVEL = "s_battery";
    private static final String GET_FIRMWARE_VERSION = "s_version";
    private static final String GET_CURRENT_RECORDING_TIME = "s_current_recording_time";
    private static final String GET_FILE_TOTAL_NUM = "s_total_number";
    private static final String GET_CAPTURE_REMAIN_NUM = "s_remain_number";
    private static final String GET_VIDEO_REMAIN_SEC = "s_remain_time";
    private static final String STATE_MEDIA_INFO = "s_media_info";
    private static final String STATE_DOCKING = "s_docking";
    private static final String STATE_STORAGE_INFO = "s_storage_info";
    private static final String STATE_INTERNET_CAPABILITY = "s_ping_internet";


    public WifiStateProcessor(WifiXmlProcessor xmlProcessor) {
        super(xmlProcessor);
    }

    /**
     * Blocks until the camera answers, because every handled case calls sendXmlSync; an
     * IOException from that call propagates and the callback is never reached. It always returns
     * true, so even an unknown code counts as handled.
     */
    public boolean handleMessage(Message msg) throws IOException {
        CgiRequest request = null;
        // Stays null for an unhandled code, so the callback then receives null.
        Message2 resp = null;
        // Scratch text reused by the firmware and storage cases.
        String tempValue = "";
        // The decoded request frame is read only by the media info case, which needs its index.
        MessageIds.Request message = new MessageHelper(msg).getRequest();
        // msg.obj must be an EventCallback; any other object throws ClassCastException before a
        // request is sent.
        EventCallback cb = (EventCallback)msg.obj;

        // A new request per call keeps parameters added for an earlier message out of this one.
        request = new CgiRequest(CMD_NAME);
        logMessage("WiFiXMLProcess State received msg :0x" + Integer.toHexString(msg.what), 4);
        switch (msg.what){
            //camera Status
            case 271104:
                // Example: a reply with val 80 and rst 0 becomes DualValueResult(0, 80).
                request.addParam(GET_BATTERY_LEVEL, "");
                Document doc = documentReader.sendXmlSync(request);
                int val = XmlUtil.getInt(doc, "val");
                int rst = XmlUtil.getInt(doc, "rst");
                // DualValueResult takes (rst, val), while ValuePairFrame and
                // ValuePairResult take the value first; keep each argument order as written.
                resp = new DualValueResult(rst, val);
                logMessage(" == RemoteWifiMsgDef.GET_BATTERY_LEVEL == " + val + " " + rst, 4);
                break;
            case 271107:
                request.addParam(GET_FIRMWARE_VERSION, "");
                logMessage(" == RemoteWifiMsgDef.GET_FIRMWARE_VERSION == ", 4);
                Document firmwareDoc = documentReader.sendXmlSync(request);
                int firmwareRst = XmlUtil.getInt(firmwareDoc, "rst");
                // Only rst goes into the constructor; the version text is attached afterwards from
                // val as a raw string and is not parsed as a number.
                resp = new TextResult(firmwareRst);
                tempValue = XmlUtil.getValue(firmwareDoc, "val");
                ((TextResult)resp).text = tempValue;
                break;
            case 271108:
                request.addParam(GET_CURRENT_RECORDING_TIME, "");
                Document recordingTimeDoc = documentReader.sendXmlSync(request);
                int recordingTime = XmlUtil.getInt(recordingTimeDoc, "val");
                int recordingTimeRst = XmlUtil.getInt(recordingTimeDoc, "rst");
                // Value first, then rst: a reply with val 125 and rst 0 gives ValuePairFrame(125,
                // 0).
                resp = new ValuePairFrame(recordingTime,recordingTimeRst);
                logMessage(" == RemoteWifiMsgDef.GET_CURRENT_RECORDING_TIME == " +((ValuePairFrame)resp).getValue(), 4);
                break;
            case 271109:
                request.addParam(GET_FILE_TOTAL_NUM, "");
                Document fileTotalDoc = documentReader.sendXmlSync(request);
                int fileTotalRst = XmlUtil.getInt(fileTotalDoc, "rst");
                int total = XmlUtil.getInt(fileTotalDoc, "val");
                resp = new ValuePairResult(total, fileTotalRst);
                logMessage(" == RemoteWifiMsgDef.GET_FILE_TOTAL_NUM == " + ((ValuePairResult)resp).getValue(), 4);
                break;
            case 271110:
                request.addParam(GET_CAPTURE_REMAIN_NUM, "");
                Document remainDoc = documentReader.sendXmlSync(request);
                // The count and status type come from their own tags rather than val, and they are
                // passed in the order count, status type, rst.
                int remain_num = XmlUtil.getInt(remainDoc, "remain_number");
                int cf_status_type = XmlUtil.getInt(remainDoc, "cf_status_type");
                int remainRst = XmlUtil.getInt(remainDoc, "rst");
                resp = new TripleValueResult(remain_num, cf_status_type, remainRst);
                logMessage(" == RemoteWifiMsgDef.GET_CAPTURE_REMAIN_NUM == "+((TripleValueResult)resp).getFirst(), 4);
                break;
            case 271111:
                request.addParam(GET_VIDEO_REMAIN_SEC, "");
                Document videoRemainDoc = documentReader.sendXmlSync(request);
                // Same layout as the capture case, but read from remain_time and wrapped in a
                // TripleValueFrame.
                int videoRemainNum = XmlUtil.getInt(videoRemainDoc, "remain_time");
                int videoRemainStatusType = XmlUtil.getInt(videoRemainDoc, "cf_status_type");
                int videoRemainRst = XmlUtil.getInt(videoRemainDoc, "rst");
                resp = new TripleValueFrame(videoRemainNum, videoRemainStatusType, videoRemainRst);
                logMessage(" == RemoteWifiMsgDef.GET_VIDEO_REMAIN_SEC == " + ((TripleValueFrame)resp).getFirst(), 4);
                break;
            case 271112:
                // This code expects the request to be a SingleValueRequest; a different request
                // type throws ClassCastException.
                SingleValueRequest tempReq = (SingleValueRequest)message;
                // The requested index travels as req_index; a request value of 5 sends req_index
                // "5" under the s_media_info command.
                request.setCommand(STATE_MEDIA_INFO)
                        .addParam("req_index", Integer.toString(tempReq.getValue()));
                logMessage(" == RemoteWifiMsgDef.STATE_MEDIA_INFO == " + tempReq.getValue(), 4);
                Document infoDoc = documentReader.sendXmlSync(request);
                int infoRst = XmlUtil.getInt(infoDoc, "rst");
                resp = new SingleValueResult(infoRst);
                SingleValueResult tempResp = ((SingleValueResult)resp);
                // Each payload field is filled from the XML tag beside it, not from a tag matching
                // its name: for example, status takes group_total_file and md5 takes
                // file_create_time. Code that reads this payload has to follow this mapping.
                tempResp.payload.blockIndex = XmlUtil.getInt(infoDoc, "group_index");
                tempResp.payload.status = XmlUtil.getInt(infoDoc, "group_total_file");
                tempResp.payload.priority = XmlUtil.getInt(infoDoc, "file_index");
                tempResp.payload.pageIndex = XmlUtil.getInt(infoDoc, "file_type");
                tempResp.payload.fileName = XmlUtil.getValue(infoDoc, "file_full_path");
                tempResp.payload.filePath = XmlUtil.getValue(infoDoc, "file_create_date");
                // The file size is read as a long, so sizes beyond the int range survive.
                tempResp.payload.fileSize = XmlUtil.getLong(infoDoc, "file_size");
                tempResp.payload.pageCount = XmlUtil.getInt(infoDoc, "file_orientation");
                tempResp.payload.md5 = XmlUtil.getValue(infoDoc, "file_create_time");
                tempResp.payload.errorCode = XmlUtil.getInt(infoDoc, "file_attribute");
                tempResp.payload.chunkCount = XmlUtil.getInt(infoDoc, "video_duration");
                tempResp.payload.chunkIndex = XmlUtil.getInt(infoDoc, "res_width");
                tempResp.payload.blockCount = XmlUtil.getInt(infoDoc, "res_height");
                tempResp.payload.retryCount = XmlUtil.getInt(infoDoc, "pre_rec_time");
                break;
            case 271114:
                request.addParam(STATE_DOCKING, "");
                Document dockingDoc = documentReader.sendXmlSync(request);
                int docking = XmlUtil.getInt(dockingDoc, "val");
                // This is the rst declared in the battery case; all cases of a switch share one
                // scope, so it is assigned here before it is used.
                rst = XmlUtil.getInt(dockingDoc, "rst");
                // The argument order is (rst, value), as in the battery case.
                resp = new ChunkedRequest(rst, docking);
                logMessage(" == RemoteWifiMsgDef.STATE_DOCKING == " + docking + " " + rst, 4);
                break;
            case 271328:
                request.addParam(STATE_STORAGE_INFO, "");
                Document storageDoc = documentReader.sendXmlSync(request);
                int storageRst = XmlUtil.getInt(storageDoc, "rst");
                resp = new RecordResult(storageRst);
                RecordResult tempResp2 = ((RecordResult)resp);
                // Every storage field is optional: a null nested value leaves its setter uncalled.
                // A size that is not numeric makes Long.valueOf throw NumberFormatException, which
                // leaves handleMessage without calling the callback.
                tempValue = XmlUtil.getNestedValue(storageDoc, "internal_memory", "memory_status");
                if (tempValue!= null){
                    tempResp2.setInternalStatus(encodeExposureLock(tempValue));
                }

                tempValue = XmlUtil.getNestedValue(storageDoc, "internal_memory", "total_size");
                if (tempValue!= null){
                    tempResp2.setInternalTotal(Long.valueOf(tempValue));
                }

                tempValue = XmlUtil.getNestedValue(storageDoc, "internal_memory", "remain_size");
                if (tempValue!= null){
                    tempResp2.setInternalRemain(Long.valueOf(tempValue));
                }

                // The SD card block mirrors the internal memory one, but converts the status with
                // encodeFocusLock.
                tempValue = XmlUtil.getNestedValue(storageDoc, "sd_card", "memory_status");
                if (tempValue!= null){
                    tempResp2.setSdStatus(encodeFocusLock(tempValue));
                }
                tempValue = XmlUtil.getNestedValue(storageDoc, "sd_card", "total_size");
                if (tempValue!= null){
                    tempResp2.setSdTotal(Long.valueOf(tempValue));
                }
                tempValue = XmlUtil.getNestedValue(storageDoc, "sd_card", "remain_size");
                if (tempValue!= null){
                    tempResp2.setSdRemain(Long.valueOf(tempValue));
                }
                logMessage(" == RemoteWifiMsgDef.STATE_STORAGE_INFO ==  "
                        + tempResp2.getInternalTotal() + " "
                        + tempResp2.getInternalStatus() + " "
                        + tempResp2.getInternalRemain() + " "
                        + tempResp2.getSdTotal() + " "
                        + tempResp2.getSdStatus() + " "
                        + tempResp2.getSdRemain(), 4);
                break;
            case 271115:
                request.addParam(STATE_INTERNET_CAPABILITY, "");
                Document internetDoc = documentReader.sendXmlSync(request);
                // A ping_rst of 0 maps to true and any other value maps to false; rst is the
                // separate overall result. Example: ping_rst 0 with rst 0 gives FlagMessageB(0,
                // true).
                int internetRst = XmlUtil.getInt(internetDoc, "ping_rst");
                rst = XmlUtil.getInt(internetDoc, "rst");
                if(internetRst == 0){
                    resp = new FlagMessageB(rst, true);
                }
                else{
                    resp = new FlagMessageB(rst, false);
                }
                logMessage(" == RemoteWifiMsgDef.STATE_INTERNET_CAPABILITY == " + internetRst + " " + rst, 4);
                break;
            default:
                // No request is sent here, and resp stays null.
                logMessage("Error!! message 0x" + msg.what + "not handled", 0);
                break;
        }
        // Called once for every message that gets this far, including unknown codes, which pass
        // null.
        cb.onResponse(resp);
        return true;
    }
}
