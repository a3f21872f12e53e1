package app.camera.setting;

import android.os.Message;

import app.protocol.Frames;
import app.protocol.ResponseTypes;
import app.camera.WifiXmlProcessor;
import app.wifi.connection.NetworkEntry;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class DscEventHandler extends CameraSettings {

	// bytes of an event that has not yet received its closing tag
	byte eventByte[] = null;
	public DscEventHandler(WifiXmlProcessor processor) {
		super(processor);
	}

	// For event
	public boolean startEventRetrieval(Message msg) {
		CgiRequest cgiRequest = new CgiRequest("cgi_event");
		switch (msg.what) {
		case 271615:
			logMessage("start to retrieve DSC wifi event", 2);
			cgiRequest.addValueChild("empty", "");
			documentReader.sendEventXmlAsync(cgiRequest, eventListener);
			break;
		default:
			logMessage("ERROR!! message 0x" + Integer.toHexString(msg.what)
					+ "does not be handled", 0);
			break;
		}

		return true;
	}

	/**
	 * Call back method for receive event message and process it.
	 *
	 */
	private Callback eventListener = new Callback() {
		@Override
		public void onResponse(Call call, Response response) throws IOException {
			logMessage("get remote event message response", 4);
			byte[] readData = new byte[2048];
			InputStream body = response.body().byteStream();
			Frames.FunnyPayloadHeader header = new Frames.FunnyPayloadHeader(
					0);

			connection.getDispatcher().dispatch(header);
			for (;;) {
				int length = body.read(readData);

				if (length == -1) {
					break;
				}
				String str = new String(readData, 0, length);
				if (!str.contains("</cgi_event>")) {
					logMessage("event length:" + length, 2);
					if (eventByte == null) {
						eventByte = new byte[length];
						System.arraycopy(readData, 0, eventByte, 0, length);
					} else {
						byte[] pendingByte = new byte[eventByte.length + length];
						System.arraycopy(eventByte, 0, pendingByte, 0,
								eventByte.length);
						System.arraycopy(readData, 0, pendingByte,
								eventByte.length, length);
						eventByte = pendingByte;
					}
					continue;
				}
				boolean hasParsed = false;
				if (eventByte != null) {
					byte[] dataByte = new byte[eventByte.length + length];
					System.arraycopy(eventByte, 0, dataByte, 0,
							eventByte.length);
					System.arraycopy(readData, 0, dataByte,
							eventByte.length, length);
					String eventMsg = new String(dataByte, 0,
							eventByte.length + length);
					logMessage("get eventMsg from DSC"+eventMsg, 4);
					hasParsed = parseEvent(eventMsg);
					eventByte = null;
				}else{
					logMessage("get eventMsg from DSC"+str, 4);
					hasParsed = parseEvent(str);
				}
				if (!hasParsed) {
					logMessage(
							"WARNING!! FAILED to handled event -> disconnect",
							1);
					break;
				}
				if (length == 0) {
					logMessage(
							"!!! EVENT Get chunked end notification!!",
							 1);
					break;
				}
			}
			logMessage("Event onResponse end", 1);
		};

		@Override
		public void onFailure(Call call, IOException e) {
			int value = 224;
			Frames.FunnyPayloadHeader header = new Frames.FunnyPayloadHeader(
					value);
			connection.getDispatcher().dispatch(header);
			logMessage("WARNING remote event message onFailure", 1);
		}
	};

	private boolean parseEvent(String eventString) {
		Document document;
		try {
			document = XmlUtil.parseXml(eventString);
		} catch (IOException e) {
			logMessage("ERROR failed to resolve as XML data " + eventString, 0);
			sendCommand();
			return false;
		}
		logMessage("eventString:"+eventString, 0);
		int value = Integer
				.valueOf(XmlUtil.getValue(document, "event_index"), 16);
		switch (value) {
		case 1: {
			logMessage(" == XML_EVENT_INDEX_POWER_OFF", 2);
			ResponseTypes.CameraStatusNotify powerError = new ResponseTypes.CameraStatusNotify();
			powerError.setStatus(5);
			connection.getDispatcher().dispatch(powerError);
			break;
		}
		case 7: {
			logMessage(" == XML_EVENT_INDEX_MEMORY_FULL", 2);
			ResponseTypes.CameraStatusNotify memoryFull = new ResponseTypes.CameraStatusNotify();
			memoryFull.setStatus(1);
			connection.getDispatcher().dispatch(memoryFull);
			break;
		}
		case 6: {
			logMessage(" == XML_EVENT_INDEX_LOW_BATTERY", 2);
			ResponseTypes.CameraStatusNotify failure = new ResponseTypes.CameraStatusNotify();
			failure.setStatus(3);
			connection.getDispatcher().dispatch(failure);
			break;
		}
		case 20: {
			logMessage(" == XML_EVENT_INDEX_DSC_OVER_HEAT", 2);
			ResponseTypes.CameraStatusNotify err = new ResponseTypes.CameraStatusNotify();
			err.setStatus(2);
			connection.getDispatcher().dispatch(err);
			break;
		}
		case 15: {
			logMessage(" == XML_EVENT_INDEX_DCF_FULL", 2);
			ResponseTypes.CameraStatusNotify full = new ResponseTypes.CameraStatusNotify();
			full.setStatus(2);
			connection.getDispatcher().dispatch(full);
			break;
		}
		case 10: {
			logMessage(" == XML_EVENT_INDEX_START_CHARGE", 2);
			ResponseTypes.CameraStatusNotify notify = new ResponseTypes.CameraStatusNotify();
			notify.setStatus(6);
			connection.getDispatcher().dispatch(notify);
			break;
		}
		case 9: {
			logMessage(" == XML_EVENT_INDEX_STOP_CHARGE", 2);
			ResponseTypes.CameraStatusNotify startNotify = new ResponseTypes.CameraStatusNotify();
			startNotify.setStatus(7);
			connection.getDispatcher().dispatch(startNotify);
			break;
		}
		case 0: {
			ResponseTypes.DisconnectionInform inform = new ResponseTypes.DisconnectionInform();
			String reason = XmlUtil.getValue(document, "reason");
			if (reason == null) {
				inform.setReason(0);
			} else if (reason.equals("pwrkey")) {
				inform.setReason(7);
			} else if (reason.equals("low_batt")) {
				inform.setReason(1);
			} else if (reason.equals("card_out")) {
				inform.setReason(2);
			} else if (reason.equals("card_in")) {
				inform.setReason(0);
			} else if (reason.equals("time_lapse")) {
				inform.setReason(4);
			} else if (reason.equals("mass_storage")) {
				inform.setReason(5);
			} else if (reason.equals("fw_update")) {
				inform.setReason(6);
			} else if (reason.equals("over_heat")) {
				inform.setReason(8);
			} else {
				logMessage("WARNING!! received XML_EVENT_INDEX_DSC_DISCONNECTION but can't analyze reason",1); 
				inform.setReason(0);
			}
			logMessage(" == XML_EVENT_INDEX_DSC_DISCONNECTION "+inform.getReason(), 2); 
			connection.getDispatcher().dispatch(inform);
			break;
		}
		case 11: {
			logMessage(" == XML_EVENT_INDEX_RESET_DONE", 2); 
			ResponseTypes.ResetSucceeded succeeded = new ResponseTypes.ResetSucceeded(0);
			connection.getDispatcher().dispatch(succeeded);
			break;
		}
		case 12: {
			logMessage(" == XML_EVENT_INDEX_FORMAT_DONE", 2); 
			ResponseTypes.FormatSucceeded succeeded = new ResponseTypes.FormatSucceeded(0);
			connection.getDispatcher().dispatch(succeeded);
			break;
		}
		case 13: {
			 logMessage(" == XML_EVENT_INDEX_REC_START_OK", 2); 
			ResponseTypes.RecordStartSucceeded success = new ResponseTypes.RecordStartSucceeded(0);
			connection.getDispatcher().dispatch(success);
			break;
		}
		case 14: {
			logMessage("received XML_EVENT_INDEX_REC_START_FAILED", 1);
			logMessage("@@ do nonthing", 1);
			break;
		}
		case 16: {
			int stopReason = XmlUtil.getInt(document, "stop_reason");
			logMessage(" == XML_EVENT_INDEX_STOP_REC " + stopReason, 2);
			ResponseTypes.RecordStopSucceeded stopSucceeded = new ResponseTypes.RecordStopSucceeded(0).setStopReason(stopReason);
			connection.getDispatcher().dispatch(stopSucceeded);
			break;
		}
		case 29: {
			logMessage(" == XML_EVENT_INDEX_PLAY_VIDEO_INIT_DONE", 2); 
						ResponseTypes.PlayVideoInitResult result = new ResponseTypes.PlayVideoInitResult(0);
			connection.getDispatcher().dispatch(result);
			break;
		}
		case 30: {
			logMessage(" == XML_EVENT_INDEX_PLAY_VIDEO_DEINIT_DONE  Whait Chunked End", 2); 
			break;
		}
		case 90: {
			logMessage(" == XML_EVENT_INDEX_PLAY_VIDEO_PLAY_DONE", 2); 
			ResponseTypes.PlayVideoPlayResult playResult = new ResponseTypes.PlayVideoPlayResult(0);
			connection.getDispatcher().dispatch(playResult);
			break;
		}
		case 43: {
			logMessage(" == XML_EVENT_INDEX_WIFI_STATION_ENABLE_DONE_", 2); 
			XmlUtil.getInt(document,"WiFi_setting");
			ResponseTypes.WifiStationModeEnableResult mResult = new ResponseTypes.WifiStationModeEnableResult(0, 0);
			connection.getDispatcher().dispatch(mResult);
			break;
		}
		case 93: {
			logMessage(" == XML_EVENT_INDEX_ETHERNET_ENABLE_DONE", 2); 
			ResponseTypes.EthernetEnableResult result = new ResponseTypes.EthernetEnableResult(0);
			connection.getDispatcher().dispatch(result);
			break;
		}
		case 94: {
			logMessage(" == XML_EVENT_INDEX_ETHERNET_DISABLE_DONE", 2); 
			ResponseTypes.EthernetDisableResult disableResult = new ResponseTypes.EthernetDisableResult(0);
			connection.getDispatcher().dispatch(disableResult);
			break;
		}
		case 91: {
			logMessage(" == XML_EVENT_INDEX_STATION_MODE_CONNECT_DONE", 2); 
			int connectResult =  XmlUtil.getInt(document, "connect_result");
			ResponseTypes.StaionModeConnectedMsg msg = new ResponseTypes.StaionModeConnectedMsg(0, connectResult);
			connection.getDispatcher().dispatch(msg);
			break;
		}
		case 92: {
			logMessage(" == XML_EVENT_INDEX_DOCKING_STATUS_CHANGED", 2); 
			int state = XmlUtil.getInt(document, "docking_state");
			ResponseTypes.CameraModeNotifyMsg msg = new ResponseTypes.CameraModeNotifyMsg(
					0, state);
			connection.getDispatcher().dispatch(msg);
			break;
		}
		case 32: {
			String actionMode = XmlUtil.getValue(document, "target_mode");
			String stScreen = XmlUtil.getValue(document, "liveview_enable");
			String stImageORG = XmlUtil.getValue(document, "photo_type");
			String stImageCROP = XmlUtil.getValue(document, "video_type");
			boolean enabled = false;
			if (stScreen.equals("on")) {
				enabled = true;
			}
			int iRET1 = parsePhotoType(stImageORG);
			int iRET2 = parseVideoType(stImageCROP);
			int iRET3 = parseTargetMode(actionMode);
			logMessage(" == XML_EVENT_INDEX_MODE_CHANGE_DONE " + actionMode+" Live: "+stScreen, 2); 
			ResponseTypes.CameraModeChangeSucceeded succeeded = new ResponseTypes.CameraModeChangeSucceeded(iRET3, enabled, iRET1, iRET2);
			connection.getDispatcher().dispatch(succeeded);
			break;
		}
		case 112: {
			logMessage(" == XML_EVENT_INDEX_CAMERA_BROADCAST_START_DONE", 2); 
			ResponseTypes.PlaybackRequestFired event = new ResponseTypes.PlaybackRequestFired(0);
			connection.getDispatcher().dispatch(event);
			break;
		}
		case 113: {
			logMessage(" == XML_EVENT_INDEX_CAMERA_BROADCAST_STOP_DONE", 2); 
			ResponseTypes.PlaybackStopFired event = new ResponseTypes.PlaybackStopFired(0);
			connection.getDispatcher().dispatch(event);
			break;
		}
		case 114: {
			logMessage(" == XML_EVENT_INDEX_CAMERA_BROADCAST_PAUSE_DONE", 2); 
			ResponseTypes.PlaybackPauseFired event = new ResponseTypes.PlaybackPauseFired(0);
			connection.getDispatcher().dispatch(event);
			break;
		}
		case 115: {
			logMessage(" == XML_EVENT_INDEX_CAMERA_BROADCAST_RESUME_DONE", 2); 
			ResponseTypes.PlaybackResumeFired event = new ResponseTypes.PlaybackResumeFired(0);
			connection.getDispatcher().dispatch(event);
			break;
		}
		case 153: {
			logMessage(" == XML_EVENT_INDEX_DSC_IDLE", 1); 
			logMessage("@@ do nonthing", 1); 
			break;
		}
		case 48: {
			logMessage(" == XML_EVENT_INDEX_CAPTURE_START_DONE", 2); 
			logMessage(" but no message to send", 2); 
			ResponseTypes.CaptureStartSucceeded started = new ResponseTypes.CaptureStartSucceeded(0);
			connection.getDispatcher().dispatch(started);
			break;
		}
		case 47: {
			logMessage(" == XML_EVENT_INDEX_TIMELAPSE_START_DONE", 2); 
			ResponseTypes.IntervalRecStartSucceeded succeeded = new ResponseTypes.IntervalRecStartSucceeded(0);
			connection.getDispatcher().dispatch(succeeded);
			break;
		}
		case 49: {
			logMessage(" == XML_EVENT_INDEX_TIMELAPSE_STOP_DONE", 2); 
			ResponseTypes.IntervalRecStopSucceeded stopSucceeded = new ResponseTypes.IntervalRecStopSucceeded(0);
			connection.getDispatcher().dispatch(stopSucceeded);
			break;
		}
		case 68: {
			ResponseTypes.IndexArrayFrame arrayFrame = new ResponseTypes.IndexArrayFrame(0);
			int totalNumber = XmlUtil.getInt(document, "total_number");
			String contentsList = XmlUtil.getValue(document, "file_index");
			logMessage(" == XML_EVENT_INDEX_CAPTURE_DONE totalNumber " + totalNumber+" indexArrayString "+contentsList, 2); 
			arrayFrame.setIndexList(contentsList);
			connection.getDispatcher().dispatch(arrayFrame);
			break;
		}
		case 69: {
			ResponseTypes.PivStartnSucceeded result = new ResponseTypes.PivStartnSucceeded(0);
			result.remainNumber = XmlUtil.getInt(document, "remain_number");
			int totalNumber = XmlUtil.getInt(document, "total_number");

			String indexArrayString = XmlUtil.getValue(document, "file_index");

			String[] stringArray = indexArrayString.split(indexArrayString, totalNumber);

			logMessage(" == XML_EVENT_INDEX_PIV_DONE remainNum"+result.remainNumber+"totalNumber "+totalNumber+" indexArrayString "+indexArrayString, 2);
			if (stringArray.length < totalNumber) {
				logMessage("Warning stringArray.length " + stringArray.length
						+ " < totalNumber" + totalNumber, 1);
			}
			for (int i = 0; i < stringArray.length; i++) {
				result.indexes.add(Integer.valueOf(stringArray[i]));
			}

			connection.getDispatcher().dispatch(result);
			break;
		}
		case 70: {
			int totalNumber = XmlUtil.getInt(document, "total_number");
			String indexArrayString = XmlUtil.getValue(document, "file_index");
			ResponseTypes.IndexListFrame listFrame = new ResponseTypes.IndexListFrame(0).setIndexes(indexArrayString);
			logMessage(" == XML_EVENT_INDEX_REC_DONE totalNumber "+totalNumber+" "+listFrame.getIndexes().size()+" indexArrayString "+indexArrayString, 2); 
			connection.getDispatcher().dispatch(listFrame);
			break;
		}
		case 57: {
			int totalNumber = XmlUtil.getInt(document, "total_number");
			String indexArrayString = XmlUtil.getValue(document, "file_full_path"); 
			ResponseTypes.NamedFrame namedFrame = new ResponseTypes.NamedFrame(0,indexArrayString);
			 logMessage(" == XML_EVENT_INDEX_DELETE_FILE_DONE totalNumber "+totalNumber+"pathArrayString : "+indexArrayString, 2); 
				connection.getDispatcher().dispatch(namedFrame);
			break;
		}
		case 78: {
			String headerDataPath = XmlUtil.getValue(document, "headerdata_path");
			String frameDataPath = XmlUtil.getValue(document, "framedata_path");
			ResponseTypes.VideoCutStartSucceeded succeeded = new ResponseTypes.VideoCutStartSucceeded(0)
					.setHeaderDataPath(headerDataPath).setFrameDataPath(frameDataPath);
			logMessage("Video cut done "+headerDataPath+" "+frameDataPath, 2);
			connection.getDispatcher().dispatch(succeeded);
			break;
		}
		case 76: {
			String indexArrayString = XmlUtil.getValue(document, "file_index");
			if(indexArrayString==null){
				logMessage("WARNING! the file_index is empty , please check it!", 1);
				break;
			}
			ResponseTypes.FileIndexFrame frame = new ResponseTypes.FileIndexFrame();
			frame.setFileIndexes(indexArrayString);
			connection.getDispatcher().dispatch(frame);
			break;
		}
		case 77: {
			ResponseTypes.IndexListDone listDone = new ResponseTypes.IndexListDone();
			connection.getDispatcher().dispatch(listDone);
			break;
		}
		case 37: {
			logMessage(" == XML_EVENT_INDEX_SCAN_WIFI_AP_DONE", 2); 
			int totalNumber =	XmlUtil.getInt(document, "total_number");
			ArrayList<NetworkEntry> list = new ArrayList<NetworkEntry>();
			if(totalNumber>0){
				ArrayList<String> ssids = XmlUtil.extractTagValues(eventString, "ssid", totalNumber);
				ArrayList<String> macAddresses = XmlUtil.extractTagValues(eventString, "mac_address", totalNumber);
				ArrayList<String> encType = XmlUtil.extractTagValues(eventString, "encryption_type", totalNumber);
				ArrayList<String> signalStrengths = XmlUtil.extractTagValues(eventString, "signal_strength", totalNumber);
				int entryCount = Math.min(totalNumber,
						Math.min(Math.min(ssids.size(), macAddresses.size()),
								Math.min(encType.size(), signalStrengths.size())));
				if (entryCount < totalNumber) {
					logMessage("Warning scan result count " + entryCount
							+ " < totalNumber" + totalNumber, 1);
				}
				for(int i = 0;i< entryCount;i++){
					NetworkEntry entry = new NetworkEntry();
					entry.ssid = ssids.get(i);
					entry.macAddress = macAddresses.get(i);
					entry.encryptionType = Integer.parseInt(encType.get(i));
					entry.signalStrength = Integer.parseInt(signalStrengths.get(i));
										
					list.add(entry);
				}
			}
				
			ResponseTypes.ListFrame frame = new ResponseTypes.ListFrame(0,list);
			connection.getDispatcher().dispatch(frame);
			break;
		}
		case 33: {
			logMessage(" == XML_EVENT_INDEX_CONNECT_WIFI_DONE", 2); 
			ResponseTypes.CameraAPConnectDone result = new ResponseTypes.CameraAPConnectDone(0);
			connection.getDispatcher().dispatch(result);
			break;
		}
		case 97: {
			logMessage(" == XML_EVENT_INDEX_DSC_REMAIN_SIZE", 2);
			String stRemainSize = XmlUtil.getValue(document, "remain_space");
			ResponseTypes.TimestampFrame frame = new ResponseTypes.TimestampFrame(Long.decode(stRemainSize));
			connection.getDispatcher().dispatch(frame);
			break;
		}
		case 54:{
				logMessage(" == XML_EVENT_INDEX_SPECIFIC_LIVEVIEW_DONE", 2);
				String execute = XmlUtil.getValue(document, "execute");
				boolean isEnable = execute.equalsIgnoreCase("on");
				ResponseTypes.FlagFrame frame = new ResponseTypes.FlagFrame(0).setEnabled(isEnable);
				connection.getDispatcher().dispatch(frame);
				break;
		}
		default: {
			logMessage(
					"WARNING!!! event 0x" + Integer.toHexString(value)
							+ "not be handled", 1);
			break;
		}
		}
		return true;
	}

}
