/*
 * Turns Android messages into camera commands sent over Wi-Fi: handleMessage switches on
 * message.what and builds a CgiRequest tree. Each tree has a root action and a child element whose
 * parameters come from the decoded request frame. The tree is sent with the inherited
 * documentReader's sendXmlSync, which returns a reply Document. Some cases read a result code from
 * that reply and report it either through the EventCallback in message.obj or through the
 * inherited connection's event listener. Other cases ignore the reply.
 */
package app.camera.setting;

import android.os.Message;

import java.io.IOException;

import org.w3c.dom.Document;

import app.MessageHelper;
import remote.RemoteControlServer.EventCallback;
import app.camera.NetworkConfig;
import app.camera.WifiXmlProcessor;
import app.protocol.Frames;
import app.protocol.MessageIds;
import app.wifi.connection.NetworkEntry;

/**
 * Adds no state to CameraSettings. All command handling happens in handleMessage, using
 * documentReader and connection from the superclass.
 */
public class WifiCommandProcessor extends CameraSettings {

	/**
	 * The reader goes to CameraSettings, and handleMessage reaches it as documentReader for every
	 * request it sends.
	 */
	public WifiCommandProcessor(WifiXmlProcessor documentReader) {
		super(documentReader);
	}

	/**
	 * Each send happens on the calling thread. If sending throws an IOException, it propagates and
	 * that case reports nothing through callback or listener.
	 */
	public boolean handleMessage(Message message) throws IOException {
		int status;
		Document doc;
		// The request is decoded once for all cases, and each case casts it to the frame type it
		// expects; a wrong frame type throws ClassCastException. A few cases call
		// MessageHelper.extractRequest instead.
		final MessageIds.Request request = new MessageHelper(message).getRequest();
		CgiRequest cmd;
		// message.obj is cast for every message, so it must be null or an EventCallback even for
		// cases that never use it. Cases that call onResponse need it to be non-null.
		final EventCallback callback = (EventCallback)message.obj;

		// Every command is logged with its id in hex, for example 270608 prints as 0x42110 and
		// 270592 as 0x42100.
		logMessage(
				"WiFiXMLProcess Command received :0x" + Integer.toHexString(message.what),
				4
			);

		switch (message.what) {
			case 270608: {
				// Start and stop recording share the e_rec element and differ only in val, 1 to
				// start and 2 to stop; the reply is not checked.
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_rec").addParam("val", "1");
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_START_RECORDING == ", 4);
				break;
			}
			case 270609: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_rec").addParam("val", "2");
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_STOP_RECORDING == ", 4);
				break;
			}
			case 270618: {
				cmd = new CgiRequest("cgi_exec");
				// Time lapse follows the same pattern as recording: val 1 starts it and val 2
				// stops it.
				cmd.addChild("e_time_lapse").addParam("val", "1");
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_START_TIMELAPSE == ", 4);
				break;
			}
			case 270619: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_time_lapse").addParam("val", "2");
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_STOP_TIMELAPSE == ", 4);
				break;
			}
			case 270628: {
				cmd = new CgiRequest("cgi_destroyObject");
				// The frame's text is the full file path, used both as the parameter and in the
				// failure event.
				final Frames.StringFrame fn= (Frames.StringFrame)request;
				cmd.addParam("fileFullPath", fn.getText());
				// Only a non-zero result code is reported here, as a delete event; success comes
				// with the camera's file-deleted event.
				status = getResultCode(documentReader.sendXmlSync(cmd));

				if (status != 0) {
					// The NamedFrame pairs the failure code with the path, so a listener can tell
					// which file was not deleted.
					connection.getEventListener().onResult(new Frames.NamedFrame(status, fn.getText()));
				}

				logMessage("==RemoteWifiMsgDef.COMMAND_DELETE_FILE == ", 4);
				break;
			}
			case 270629:
				// The date-time text is sent as the val of e_datetime. The rst value from the
				// reply always goes back through callback, so message.obj must be non-null for
				// this case.
				final Frames.CameraNameSetRequestB req =
					(Frames.CameraNameSetRequestB)MessageHelper.extractRequest(message);

				logMessage(
					"==RemoteWifiMsgDef.COMMAND_SYNC_DSC_DATE_TIME == " + req.getText(),
					4
				);
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_datetime").addParam("val", req.getText());

				status = XmlUtil.getInt(documentReader.sendXmlSync(cmd), "rst");
				callback.onResponse(new Frames.CameraNameSetResult(status));
				break;
			case 270630: {
				cmd = new CgiRequest("cgi_exec");
				// Many elements here carry val 0, so the element name alone selects the action;
				// start and stop broadcast differ only in that name.
				cmd.addChild("e_camera_broadcast_start").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_START_CAMERA_BROADCAST == ", 4);
				break;
			}
			case 270631: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_camera_broadcast_stop").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_STOP_CAMERA_BROADCAST == ", 4);
				break;
			}
			case 270632: {
				final Frames.EthernetSwitchRequest request2 = (Frames.EthernetSwitchRequest)request;

				cmd = new CgiRequest("cgi_exec");
				// The numeric switch state is mapped to its parameter string by the inherited
				// decodeEthernetState.
				cmd.addChild("e_ethernet_switch").addParam(
					"switch",
					decodeEthernetState(request2.getState())
				);
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_CONTROL_ETHERNET == ", 4);
				break;
			}
			case 270633: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_camera_broadcast_resume").addParam("val", "0");
				doc  = documentReader.sendXmlSync(cmd);
				status = getResultCode(doc);
				final Frames.MessageRequest evt0 = new Frames.MessageRequest(status);

				// The outcome goes out as a bus event rather than through callback, so listeners
				// get it from the connection's event listener.
				connection.getEventListener().onResult(evt0);
				logMessage(
						"==RemoteWifiMsgDef.COMMAND_RESUME_CAMERA_BROADCAST == ",
						4
					);
				break;
			}
			case 270634: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_camera_broadcast_pause").addParam("val", "0");
				doc = documentReader.sendXmlSync(cmd);
				status = getResultCode(doc);
				// Pause reports a different frame type from resume, so listeners can tell the two
				// outcomes apart even with the same status code.
				final Frames.CameraPauseEventStub evt1 = new Frames.CameraPauseEventStub(status);

				connection.getEventListener().onResult(evt1);
				logMessage(
						"==RemoteWifiMsgDef.COMMAND_PAUSE_CAMERA_BROADCAST == ",
						4
					);
				break;
			}
			case 270635: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_scan_wifi_ap").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_SCAN_WIFI_AP == ", 4);
				break;
			}
			case 270636: {
				final Frames.RecordRequestB request3 = (Frames.RecordRequestB)request;

				cmd = new CgiRequest("cgi_exec");
				// The NetworkEntry fields are mapped as follows: name to ssid, address to
				// password, rank to encryption_type as a decimal string, and type to mac_address.
				// For example, a rank of 3 is sent as "3".
				final CgiRequest node = cmd.addChild("e_connect_wifi_ap");
				final NetworkEntry entry = request3.getRecord();
				node.addParam("ssid", entry.name);
				node.addParam("password", entry.address);
				node.addParam("encryption_type", Integer.toString(entry.rank));
				node.addParam("mac_address", entry.type);
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_CONNECT_WIFI_AP == ", 4);
				break;
			}
			case 270638: {
				final Frames.MultiRequest request4 = (Frames.MultiRequest)request;

				cmd = new CgiRequest("cgi_exec");
				final CgiRequest node1 = cmd.addChild("e_wifi_enable");
				// The three frame values are decoded into wifi_mode, dhcp_client and dhcp_server,
				// while ap_selection is always "1".
				node1.addParam("wifi_mode", decodeWifiMode(request4.getFirst()));
				node1.addParam("dhcp_client", decodeDhcpClient(request4.getSecond()));
				node1.addParam("dhcp_server", decodeDhcpServer(request4.getThird()));
				node1.addParam("ap_selection", "1");
				status = XmlUtil.getInt(documentReader.sendXmlSync(cmd), "rst");
				// Only a non-zero rst produces a callback, always WifiEnableResult(0, -1) whatever
				// the actual code; a zero rst sends nothing back.
				if (status != 0) {
					callback.onResponse(new Frames.WifiEnableResult(0, -1));
				}
				logMessage("==RemoteWifiMsgDef.COMMAND_ENABLE_WIFI == ", 4);
				break;
			}
			case 270639: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_disconnect_wifi_ap").addParam("val", "0");
				doc = documentReader.sendXmlSync(cmd);
				int disconnectStatus = getResultCode(doc);
				final Frames.WifiDisconnectEvent evt = new Frames.WifiDisconnectEvent(
					disconnectStatus
				);

				// The disconnect-AP outcome goes to the event listener. The case logged as
				// DO_WIFI_DISCONNECT instead answers through callback.
				connection.getEventListener().onResult(evt);
				logMessage(
						"==RemoteWifiMsgDef.COMMAND_DISCONNECT_WIFI_AP == ",
						4
					);
				break;
			}
			case 270640: {
				cmd = new CgiRequest("cgi_exec");
				// Download start and download complete build the same e_download_notify element,
				// with type "start" or "end". fileSize comes from decodeImageSize in both cases.
				// They answer through callback with different frame types.
				final Frames.IntResultFrame request6 = (Frames.IntResultFrame)request;
				CgiRequest node6 = cmd.addChild("e_download_notify");
				node6.addParam("type", "start");
				node6.addParam("fileSize", decodeImageSize(request6.getValue()));

				status = XmlUtil.getInt(documentReader.sendXmlSync(cmd), "rst");

				callback.onResponse(new Frames.ScalarFrame(status));
				logMessage(
						"==RemoteWifiMsgDef.COMMAND_FILE_DOWNLOAD_START == ",
						4
					);
				break;
			}
			case 270641: {
				cmd = new CgiRequest("cgi_exec");
				final Frames.IntFrame request7 = (Frames.IntFrame)request;
				CgiRequest node7 = cmd.addChild("e_download_notify");
				node7.addParam("type", "end");
				node7.addParam("fileSize", decodeImageSize(request7.getValue()));

				status = XmlUtil.getInt(documentReader.sendXmlSync(cmd), "rst");

				callback.onResponse(new Frames.IdValueFrame(status));
				logMessage(
						"==RemoteWifiMsgDef.COMMAND_FILE_DOWNLOAD_COMPLETE == ",
						4
					);
				break;
			}
			case 270594: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_initialize").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				logMessage(
						"==RemoteWifiMsgDef.COMMAND_RESET_CAMERA_SETTINGS == ",
						4
					);
				break;
			}
			case 270596: {
				// The checksum is read from the NetworkConfig singleton twice, once for the log
				// and once for the chksum parameter.
				logMessage("==RemoteWifiMsgDef.COMMAND_START_FW_UPDATE == "
						+ NetworkConfig.getInstance().getChecksum()
					,
					4
				);
				cmd = new CgiRequest("cgi_exec");
				CgiRequest node8 = cmd.addChild("e_fw_update");
				node8.addParam("val", "0");
				// The chksum parameter carries the checksum of the uploaded firmware file, as a
				// decimal string, and the same value is logged above.
				node8.addParam("chksum", Integer.toString(
					NetworkConfig.getInstance().getChecksum())
				);
				doc = documentReader.sendXmlSync(cmd);
				// The firmware update result goes back through callback, so message.obj must be
				// non-null here.
				final Frames.ControlFrame msg = new Frames.ControlFrame(getResultCode(doc));

				callback.onResponse(msg);
				break;
			}
			case 270592: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_format_sd").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				logMessage(
						"==RemoteWifiMsgDef.COMMAND_FORMAT_SD_CARD == ",
						4
					);
				break;
			}
			case 270613: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_capture").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				logMessage("==RemoteWifiMsgDef.COMMAND_DO_CAPTURE == ", 4);
				break;
			}
			case 270615: {
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_rec_capture").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				logMessage(
						"==RemoteWifiMsgDef.COMMAND_DO_CAPTURE_WHEN_RECORDING == ",
						4
					);
				break;
			}
			case 270819: {
				final Frames.UrlFrame obj = (Frames.UrlFrame)request;
				// A rejected callback is reported with error code 255 instead of starting playback
				if (connection.registerOnlineVideoListener(obj.getCallback()) != 0) {
					final Frames.SlotFrame evt1 = new Frames.SlotFrame(255);
					connection.getEventListener().onResult(evt1);
					break;
				}
				// The URL, offset, size and mode are concatenated with no separators, so the
				// logged numbers run together.
				logMessage(
					" RemoteWifiMsgDef.COMMAND_PLAY_VIDEO_START " + obj.getUrl() +
					obj.getOffset() + obj.getSize() + obj.getMode(),
					3
				);

				cmd = new CgiRequest("cgi_exec");
				CgiRequest node8 = cmd.addChild("e_playvideo_start");
				node8.addParam("file_fullpath", obj.getUrl());
				// The frame's offset and size become start_time and end_time as decimal strings,
				// and the mode is mapped by decodePlaybackCommand.
				node8.addParam("start_time", Long.toString(obj.getOffset()));
				node8.addParam("end_time", Long.toString(obj.getSize()));
				node8.addParam("status", decodePlaybackCommand(obj.getMode()));
				documentReader.sendXmlSync(cmd);
				break;
			}
			case 270821: {
				// Pause, resume and stop log before sending, and they ignore the reply.
				logMessage("==RemoteWifiMsgDef.COMMAND_PLAY_VIDEO_PAUSE == ", 4);
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_playvideo_pause").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				break;
			}
			case 270822: {
				logMessage("==RemoteWifiMsgDef.COMMAND_PLAY_VIDEO_RESUME == ", 4);
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_playvideo_resume").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				break;
			}
			case 270820: {
				logMessage("==RemoteWifiMsgDef.COMMAND_PLAY_VIDEO_STOP == ", 4);
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_playvideo_stop").addParam("val", "0");
				documentReader.sendXmlSync(cmd);
				break;
			}
			case 270825: {
				logMessage("==RemoteWifiMsgDef.COMMAND_PLAY_VIDEO_CTRL == ", 4);
				cmd = new CgiRequest("cgi_exec");
				CgiRequest node8 = cmd.addChild("e_playvideo_ctrl");
				final Frames.StateRequest obj1= (Frames.StateRequest)request;
				// The flag is sent as "true" or "false" and the offset as a decimal string. The
				// code is mapped to the Action string by decodePlaybackState.
				node8.addParam("isTime_Changed", Boolean.toString(obj1.getFlag()));
				node8.addParam("Time_Offset", Long.toString(obj1.getValue()));
				node8.addParam("Action", decodePlaybackState(obj1.getCode()));
				doc = documentReader.sendXmlSync(cmd);
				status = XmlUtil.getInt(doc, "rst");
				String str = XmlUtil.getValue(doc, "Start_Time");
				// A missing Start_Time element yields 0, while a reply of "1500" yields 1500. A
				// non-numeric value makes Long.valueOf throw NumberFormatException before callback
				// is reached.
				final Long v = (str == null) ? 0 : Long.valueOf(str);
				callback.onResponse(new Frames.TimedLongFrame(status, v));
				break;
			}

			case 270826: {
				final Frames.NamedValueFrame request2 =
					(Frames.NamedValueFrame)MessageHelper.extractRequest(message);

				cmd = new CgiRequest("cgi_exec");
				CgiRequest node9 = cmd.addChild("e_video_cut_start");
				node9.addParam("file_fullpath", request2.getName());
				node9.addParam("start_time", Long.toString(request2.getStart()));
				node9.addParam("end_time", Long.toString(request2.getEnd()));
				doc = documentReader.sendXmlSync(cmd);
				status = XmlUtil.getInt(doc, "rst");
				logMessage("==RemoteWifiMsgDef.COMMAND_VIDEO_CUT == " + request2.getName() + " " +
						request2.getStart() + " " +	request2.getEnd() +	" rst:" + status,
						4
					);
				// Only a failed cut is reported, as a LabelFrame on the event listener and as a
				// log line at level 1; success produces no event here.
				if (status != 0) {
					logMessage("WARNING!!! exec Video Cut failed " + status, 1);
					final Frames.LabelFrame obj0 = new Frames.LabelFrame(status);

					connection.getEventListener().onResult(obj0);
				}
				break;
			}
			case 270828: {
				logMessage("==RemoteWifiMsgDef.COMMAND_DO_WIFI_DISCONNECT == ", 4);
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_wifi_disconnect").addParam("val", "0");
				doc = documentReader.sendXmlSync(cmd);
				status = XmlUtil.getInt(doc, "rst");
				// The rst code goes back through callback, so message.obj must be non-null for
				// this case.
				callback.onResponse(new Frames.WifiDisconnectResult(status));
				break;
			}
			case 270827: {
				logMessage("==RemoteWifiMsgDef.COMMAND_VIDEO_CUT_END == ", 4);
				cmd = new CgiRequest("cgi_exec");
				cmd.addChild("e_video_cut_end").addParam("val", "0");
				status = XmlUtil.getInt(documentReader.sendXmlSync(cmd), "rst");
				// The end of a video cut is reported through callback, unlike the start, which
				// only raises an event on failure.
				callback.onResponse(new Frames.ErrorFrame(status));
				break;
			}
			case 270818: {
				final Frames.BoolRequestFrame msg = (Frames.BoolRequestFrame)MessageHelper.extractRequest(message);
				cmd = new CgiRequest("cgi_exec");
				CgiRequest node8 = cmd.addChild("e_specific_liveview");
				node8.addParam("type", "youtube");
				// The flag chooses execute "on" or "off", and type is always "youtube"; the reply
				// is ignored.
				if (msg.getFlag()) {
					node8.addParam("execute", "on");
				}
				else {
					node8.addParam("execute", "off");
				}

				documentReader.sendXmlSync(cmd);
				break;
			}
			// Unknown ids are only logged at level 0, and nothing is sent to the camera.
			default:
				logMessage(
					"Error!! message 0x"
					+ Integer.toHexString(message.what)
					+ " not handled", 0
				);
		}
		// The method returns true whenever no exception escapes, including for unknown ids, so the
		// return value does not show whether a command was recognised.
		return true;
	}
}
