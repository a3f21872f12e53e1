/*
 * Starts a long-lived streamed event request to the camera and turns each XML event in the stream
 * into a protocol frame for the connection's event listener. startEventRetrieval sends the request
 * asynchronously with eventListener as its callback. onResponse reads the body in chunks, appends
 * them to eventByte, and cuts out every complete message ending in the closing cgi_event tag.
 * parseEvent then parses each message, dispatches on its hex event_index and reports the result.
 * eventByte is instance state that carries a partial message from one read to the next, and a
 * message that fails to parse drops the buffer and stops reading.
 */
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
import java.util.Arrays;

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
		// Only msg.what 271615 starts retrieval; any other code is logged in hex and ignored, and
		// the method returns true in both cases.
		switch (msg.what) {
		case 271615:
			logMessage("start to retrieve DSC wifi event", 2);
			// The request body holds just one empty child, and the reply is consumed piece by
			// piece by eventListener, not parsed here.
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
		// Reads the streamed body until end of stream, a read that returns 0, or an event that
		// fails to parse. Before reading, it sends the listener a SizeRequest of 0, while
		// onFailure sends one of 224, so the listener can tell a started stream from a failed
		// request.
		@Override
		public void onResponse(Call call, Response response) throws IOException {
			logMessage("get remote event message response", 4);
			// Reads are at most 2048 bytes, so one event may span several reads and one read may
			// hold several events, which is why bytes are buffered in eventByte.
			byte[] readData = new byte[2048];
			InputStream body = response.body().byteStream();
			ResponseTypes.SizeRequest header = new ResponseTypes.SizeRequest(
					0);

			connection.getEventListener().onResult(header);
			for (;;) {
				int length = body.read(readData);

				if (length == -1) {
					break;
				}
				logMessage("event length:" + length, 2);
				// The first chunk is copied into a fresh array, and later chunks grow the buffer
				// by concatenation; with 1500 bytes held and 600 read, the new array has 2100
				// bytes and the new data starts at offset 1500.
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
				// hasParsed starts true so the loop runs, and each pass removes one complete
				// event. For a buffer holding "<cgi_event>A</cgi_event><cgi_ev", end points just
				// past the first closing tag, that message is parsed, and "<cgi_ev" is kept for
				// the next read.
				boolean hasParsed = true;
				int end;
				while (hasParsed && eventByte != null
						&& (end = indexOfEventEnd(eventByte)) >= 0) {
					// The bytes are decoded with the platform default charset and trimmed of
					// surrounding whitespace before parsing.
					String eventMsg = new String(eventByte, 0, end).trim();
					logMessage("get eventMsg from DSC"+eventMsg, 4);
					hasParsed = parseEvent(eventMsg);
					// When the event fills the whole buffer, eventByte becomes null, so the next
					// chunk starts a fresh array.
					eventByte = (end == eventByte.length) ? null
							: Arrays.copyOfRange(eventByte, end, eventByte.length);
				}
				// After a parse failure the leftover bytes are discarded and the stream is not
				// read any further.
				if (!hasParsed) {
					eventByte = null;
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

		// Reports a SizeRequest of 224 to the same listener that onResponse notifies with 0.
		@Override
		public void onFailure(Call call, IOException e) {
			int value = 224;
			ResponseTypes.SizeRequest header = new ResponseTypes.SizeRequest(
					value);
			connection.getEventListener().onResult(header);
			logMessage("WARNING remote event message onFailure", 1);
		}
	};

	/**
	 * Encoded with the platform default charset, the same charset that decodes events in
	 * onResponse.
	 */
	private static final byte[] EVENT_END_TAG = "</cgi_event>".getBytes();

	// returns the offset just past the first closing tag, or -1
	private static int indexOfEventEnd(byte[] data) {
		// Tries every start offset from 0 to length minus the tag length, so an array shorter than
		// the tag returns -1 at once. For a 20-byte array ending with the 12-byte tag at offset 8,
		// the result is 20.
		outer:
		for (int i = 0; i <= data.length - EVENT_END_TAG.length; i++) {
			for (int j = 0; j < EVENT_END_TAG.length; j++) {
				if (data[i + j] != EVENT_END_TAG[j]) {
					continue outer;
				}
			}
			return i + EVENT_END_TAG.length;
		}
		return -1;
	}

	/**
	 * Returns false only when the XML cannot be parsed; known and unknown event indexes both
	 * return true, so the stream keeps being read.
	 */
	private boolean parseEvent(String eventString) {
		Document document;
		try {
			document = XmlUtil.parseXml(eventString);
		} catch (IOException e) {
			logMessage("ERROR failed to resolve as XML data " + eventString, 0);
			// sendCommand is called before the failure is reported to the caller.
			sendCommand();
			return false;
		}
		logMessage("eventString:"+eventString, 0);
		// event_index is read as hexadecimal, so the decimal case labels match hex text: "14"
		// gives 20 and takes the over-heat case, and "5a" gives 90 and takes the play-done case. A
		// value that is not hex throws NumberFormatException out of this method.
		int value = Integer
				.valueOf(XmlUtil.getValue(document, "event_index"), 16);
		switch (value) {
		// The first seven cases all send a ConfigRequest and differ only in its value; the
		// over-heat and DCF_FULL cases both use 2.
		case 1: {
			logMessage(" == XML_EVENT_INDEX_POWER_OFF", 2);
			Frames.ConfigRequest powerError = new Frames.ConfigRequest();
			powerError.setValue(5);
			connection.getEventListener().onResult(powerError);
			break;
		}
		case 7: {
			logMessage(" == XML_EVENT_INDEX_MEMORY_FULL", 2);
			Frames.ConfigRequest memoryFull = new Frames.ConfigRequest();
			memoryFull.setValue(1);
			connection.getEventListener().onResult(memoryFull);
			break;
		}
		case 6: {
			logMessage(" == XML_EVENT_INDEX_LOW_BATTERY", 2);
			Frames.ConfigRequest failure = new Frames.ConfigRequest();
			failure.setValue(3);
			connection.getEventListener().onResult(failure);
			break;
		}
		case 20: {
			logMessage(" == XML_EVENT_INDEX_DSC_OVER_HEAT", 2);
			Frames.ConfigRequest err = new Frames.ConfigRequest();
			err.setValue(2);
			connection.getEventListener().onResult(err);
			break;
		}
		case 15: {
			logMessage(" == XML_EVENT_INDEX_DCF_FULL", 2);
			Frames.ConfigRequest full = new Frames.ConfigRequest();
			full.setValue(2);
			connection.getEventListener().onResult(full);
			break;
		}
		case 10: {
			logMessage(" == XML_EVENT_INDEX_START_CHARGE", 2);
			Frames.ConfigRequest notify = new Frames.ConfigRequest();
			notify.setValue(6);
			connection.getEventListener().onResult(notify);
			break;
		}
		case 9: {
			logMessage(" == XML_EVENT_INDEX_STOP_CHARGE", 2);
			Frames.ConfigRequest startNotify = new Frames.ConfigRequest();
			startNotify.setValue(7);
			connection.getEventListener().onResult(startNotify);
			break;
		}
		// The disconnection reason picks the frame value: a missing reason, "card_in" and any
		// unknown reason all give 0, and only the unknown reason also logs a warning.
		case 0: {
			Frames.ToggleFrame inform = new Frames.ToggleFrame();
			String reason = XmlUtil.getValue(document, "reason");
			if (reason == null) {
				inform.setValue(0);
			} else if (reason.equals("pwrkey")) {
				inform.setValue(7);
			} else if (reason.equals("low_batt")) {
				inform.setValue(1);
			} else if (reason.equals("card_out")) {
				inform.setValue(2);
			} else if (reason.equals("card_in")) {
				inform.setValue(0);
			} else if (reason.equals("time_lapse")) {
				inform.setValue(4);
			} else if (reason.equals("mass_storage")) {
				inform.setValue(5);
			} else if (reason.equals("fw_update")) {
				inform.setValue(6);
			} else if (reason.equals("over_heat")) {
				inform.setValue(8);
			} else {
				logMessage("WARNING!! received XML_EVENT_INDEX_DSC_DISCONNECTION but can't analyze reason",1); 
				inform.setValue(0);
			}
			logMessage(" == XML_EVENT_INDEX_DSC_DISCONNECTION "+inform.getValue(), 2); 
			connection.getEventListener().onResult(inform);
			break;
		}
		case 11: {
			logMessage(" == XML_EVENT_INDEX_RESET_DONE", 2); 
			Frames.ReadyFrame succeeded = new Frames.ReadyFrame(0);
			connection.getEventListener().onResult(succeeded);
			break;
		}
		case 12: {
			logMessage(" == XML_EVENT_INDEX_FORMAT_DONE", 2); 
			Frames.ParamFrame succeeded = new Frames.ParamFrame(0);
			connection.getEventListener().onResult(succeeded);
			break;
		}
		case 13: {
			 logMessage(" == XML_EVENT_INDEX_REC_START_OK", 2); 
			Frames.ShortValueFrame success = new Frames.ShortValueFrame(0);
			connection.getEventListener().onResult(success);
			break;
		}
		// A failed recording start is only logged, and no frame reaches the listener.
		case 14: {
			logMessage("received XML_EVENT_INDEX_REC_START_FAILED", 1);
			logMessage("@@ do nonthing", 1);
			break;
		}
		case 16: {
			// The stop_reason number is forwarded unchanged in the NumberFrame.
			int stopReason = XmlUtil.getInt(document, "stop_reason");
			logMessage(" == XML_EVENT_INDEX_STOP_REC " + stopReason, 2);
			Frames.NumberFrame stopSucceeded = new Frames.NumberFrame(0).setNumber(stopReason);
			connection.getEventListener().onResult(stopSucceeded);
			break;
		}
		case 29: {
			logMessage(" == XML_EVENT_INDEX_PLAY_VIDEO_INIT_DONE", 2); 
						Frames.SlotFrame result = new Frames.SlotFrame(0);
			connection.getEventListener().onResult(result);
			break;
		}
		// Video deinit is only logged, with no frame sent.
		case 30: {
			logMessage(" == XML_EVENT_INDEX_PLAY_VIDEO_DEINIT_DONE  Whait Chunked End", 2); 
			break;
		}
		case 90: {
			logMessage(" == XML_EVENT_INDEX_PLAY_VIDEO_PLAY_DONE", 2); 
			Frames.AudioFrame playResult = new Frames.AudioFrame(0);
			connection.getEventListener().onResult(playResult);
			break;
		}
		case 43: {
			logMessage(" == XML_EVENT_INDEX_WIFI_STATION_ENABLE_DONE_", 2); 
			// The WiFi_setting value that is read is discarded, and the frame always carries 0, 0.
			XmlUtil.getInt(document,"WiFi_setting");
			Frames.WifiEnableResult mResult = new Frames.WifiEnableResult(0, 0);
			connection.getEventListener().onResult(mResult);
			break;
		}
		case 93: {
			logMessage(" == XML_EVENT_INDEX_ETHERNET_ENABLE_DONE", 2); 
			Frames.EthernetEnableResult result = new Frames.EthernetEnableResult(0);
			connection.getEventListener().onResult(result);
			break;
		}
		case 94: {
			logMessage(" == XML_EVENT_INDEX_ETHERNET_DISABLE_DONE", 2); 
			Frames.EthernetDisableResult disableResult = new Frames.EthernetDisableResult(0);
			connection.getEventListener().onResult(disableResult);
			break;
		}
		case 91: {
			logMessage(" == XML_EVENT_INDEX_STATION_MODE_CONNECT_DONE", 2); 
			int connectResult =  XmlUtil.getInt(document, "connect_result");
			Frames.IdFrame msg = new Frames.IdFrame(0, connectResult);
			connection.getEventListener().onResult(msg);
			break;
		}
		case 92: {
			logMessage(" == XML_EVENT_INDEX_DOCKING_STATUS_CHANGED", 2); 
			int state = XmlUtil.getInt(document, "docking_state");
			Frames.OffsetFrame msg = new Frames.OffsetFrame(
					0, state);
			connection.getEventListener().onResult(msg);
			break;
		}
		case 32: {
			String actionMode = XmlUtil.getValue(document, "target_mode");
			String stScreen = XmlUtil.getValue(document, "liveview_enable");
			String stImageORG = XmlUtil.getValue(document, "photo_type");
			String stImageCROP = XmlUtil.getValue(document, "video_type");
			boolean enabled = false;
			// Live view counts as enabled only for the exact, case-sensitive text "on", unlike the
			// equalsIgnoreCase check in the specific-liveview case.
			if (stScreen.equals("on")) {
				enabled = true;
			}
			// The photo type, video type and target mode strings are each turned into ints and
			// packed with the live-view flag into one PagedListRequest.
			int iRET1 = encodePhotoMode(stImageORG);
			int iRET2 = encodeVideoMode(stImageCROP);
			int iRET3 = encodeAppFunction(actionMode);
			logMessage(" == XML_EVENT_INDEX_MODE_CHANGE_DONE " + actionMode+" Live: "+stScreen, 2); 
			Frames.PagedListRequest succeeded = new Frames.PagedListRequest(iRET3, enabled, iRET1, iRET2);
			connection.getEventListener().onResult(succeeded);
			break;
		}
		case 112: {
			logMessage(" == XML_EVENT_INDEX_CAMERA_BROADCAST_START_DONE", 2); 
			Frames.OpticalFrame event = new Frames.OpticalFrame(0);
			connection.getEventListener().onResult(event);
			break;
		}
		case 113: {
			logMessage(" == XML_EVENT_INDEX_CAMERA_BROADCAST_STOP_DONE", 2); 
			Frames.PreviewFrame event = new Frames.PreviewFrame(0);
			connection.getEventListener().onResult(event);
			break;
		}
		case 114: {
			logMessage(" == XML_EVENT_INDEX_CAMERA_BROADCAST_PAUSE_DONE", 2); 
			Frames.ModeSetFrame event = new Frames.ModeSetFrame(0);
			connection.getEventListener().onResult(event);
			break;
		}
		case 115: {
			logMessage(" == XML_EVENT_INDEX_CAMERA_BROADCAST_RESUME_DONE", 2); 
			Frames.EnableFrame event = new Frames.EnableFrame(0);
			connection.getEventListener().onResult(event);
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
			Frames.ShortCountFrame started = new Frames.ShortCountFrame(0);
			connection.getEventListener().onResult(started);
			break;
		}
		case 47: {
			logMessage(" == XML_EVENT_INDEX_TIMELAPSE_START_DONE", 2); 
			Frames.CodeFrame succeeded = new Frames.CodeFrame(0);
			connection.getEventListener().onResult(succeeded);
			break;
		}
		case 49: {
			logMessage(" == XML_EVENT_INDEX_TIMELAPSE_STOP_DONE", 2); 
			Frames.ResultFrame stopSucceeded = new Frames.ResultFrame(0);
			connection.getEventListener().onResult(stopSucceeded);
			break;
		}
		case 68: {
			Frames.IndexArrayFrame arrayFrame = new Frames.IndexArrayFrame(0);
			int totalNumber = XmlUtil.getInt(document, "total_number");
			String contentsList = XmlUtil.getValue(document, "file_index");
			logMessage(" == XML_EVENT_INDEX_CAPTURE_DONE totalNumber " + totalNumber+" indexArrayString "+contentsList, 2); 
			// The capture-done case passes the file_index text to the frame unsplit.
			arrayFrame.setIndexList(contentsList);
			connection.getEventListener().onResult(arrayFrame);
			break;
		}
		case 69: {
			Frames.ArrayFrame result = new Frames.ArrayFrame(0);
			result.remainNumber = XmlUtil.getInt(document, "remain_number");
			int totalNumber = XmlUtil.getInt(document, "total_number");

			String indexArrayString = XmlUtil.getValue(document, "file_index");

			// The limit caps the number of pieces at totalNumber: "3,4,5" with a total of 3 gives
			// three entries. A total of 0 means no limit, with trailing empty pieces dropped, and
			// a shorter list gives fewer pieces, which the warning below logs.
			String[] stringArray = indexArrayString.split(",", totalNumber);

			logMessage(" == XML_EVENT_INDEX_PIV_DONE remainNum"+result.remainNumber+"totalNumber "+totalNumber+" indexArrayString "+indexArrayString, 2);
			if (stringArray.length < totalNumber) {
				logMessage("Warning stringArray.length " + stringArray.length
						+ " < totalNumber" + totalNumber, 1);
			}
			for (int i = 0; i < stringArray.length; i++) {
				// Each piece is parsed as a decimal integer and added to the frame's indexes after
				// remainNumber has been set.
				result.indexes.add(Integer.valueOf(stringArray[i]));
			}

			connection.getEventListener().onResult(result);
			break;
		}
		case 70: {
			int totalNumber = XmlUtil.getInt(document, "total_number");
			String indexArrayString = XmlUtil.getValue(document, "file_index");
			Frames.IndexListFrame listFrame = new Frames.IndexListFrame(0).setIndexes(indexArrayString);
			logMessage(" == XML_EVENT_INDEX_REC_DONE totalNumber "+totalNumber+" "+listFrame.getIndexes().size()+" indexArrayString "+indexArrayString, 2); 
			connection.getEventListener().onResult(listFrame);
			break;
		}
		case 57: {
			int totalNumber = XmlUtil.getInt(document, "total_number");
			String indexArrayString = XmlUtil.getValue(document, "file_full_path"); 
			Frames.NamedFrame namedFrame = new Frames.NamedFrame(0,indexArrayString);
			 logMessage(" == XML_EVENT_INDEX_DELETE_FILE_DONE totalNumber "+totalNumber+"pathArrayString : "+indexArrayString, 2); 
				connection.getEventListener().onResult(namedFrame);
			break;
		}
		case 78: {
			String headerDataPath = XmlUtil.getValue(document, "headerdata_path");
			String frameDataPath = XmlUtil.getValue(document, "framedata_path");
			Frames.LabelFrame succeeded = new Frames.LabelFrame(0)
					.setLabel(headerDataPath).setName(frameDataPath);
			logMessage("Video cut done "+headerDataPath+" "+frameDataPath, 2);
			connection.getEventListener().onResult(succeeded);
			break;
		}
		case 76: {
			String indexArrayString = XmlUtil.getValue(document, "file_index");
			// This is the only case that checks for a missing field: without file_index no frame
			// is sent.
			if(indexArrayString==null){
				logMessage("WARNING! the file_index is empty , please check it!", 1);
				break;
			}
			Frames.FileIndexFrame frame = new Frames.FileIndexFrame();
			frame.setFileIndex(indexArrayString);
			connection.getEventListener().onResult(frame);
			break;
		}
		case 77: {
			Frames.IndexListDone listDone = new Frames.IndexListDone();
			connection.getEventListener().onResult(listDone);
			break;
		}
		case 37: {
			logMessage(" == XML_EVENT_INDEX_SCAN_WIFI_AP_DONE", 2); 
			int totalNumber =	XmlUtil.getInt(document, "total_number");
			ArrayList<NetworkEntry> list = new ArrayList<NetworkEntry>();
			// Tag values are taken from the raw event text, not from the DOM, up to totalNumber of
			// each. entryCount is the smallest of totalNumber and the four list sizes, so lists of
			// different lengths are never indexed past their end; a total of 5 with only 4 MAC
			// addresses gives 4 entries and a warning.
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
					// The SSID goes to name and the MAC address to type, while encryption type and
					// signal strength must be decimal integers and fill rank and priority.
					entry.name = ssids.get(i);
					entry.type = macAddresses.get(i);
					entry.rank = Integer.parseInt(encType.get(i));
					entry.priority = Integer.parseInt(signalStrengths.get(i));
										
					list.add(entry);
				}
			}
				
			// The frame is sent even when totalNumber is 0, with an empty list.
			Frames.ListFrame frame = new Frames.ListFrame(0,list);
			connection.getEventListener().onResult(frame);
			break;
		}
		case 33: {
			logMessage(" == XML_EVENT_INDEX_CONNECT_WIFI_DONE", 2); 
			Frames.ConnectAckFrame result = new Frames.ConnectAckFrame(0);
			connection.getEventListener().onResult(result);
			break;
		}
		case 97: {
			logMessage(" == XML_EVENT_INDEX_DSC_REMAIN_SIZE", 2);
			String stRemainSize = XmlUtil.getValue(document, "remain_space");
			// Long.decode accepts decimal, 0x-prefixed hex or leading-zero octal, so "100" gives
			// 100 and "0x100" gives 256.
			Frames.TimestampFrame frame = new Frames.TimestampFrame(Long.decode(stRemainSize));
			connection.getEventListener().onResult(frame);
			break;
		}
		case 54:{
				logMessage(" == XML_EVENT_INDEX_SPECIFIC_LIVEVIEW_DONE", 2);
				String execute = XmlUtil.getValue(document, "execute");
				boolean isEnable = execute.equalsIgnoreCase("on");
				Frames.BoolFrame frame = new Frames.BoolFrame(0).setFlag(isEnable);
				connection.getEventListener().onResult(frame);
				break;
		}
		// Unknown indexes are logged in hex and still return true, so later events keep being
		// processed.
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
