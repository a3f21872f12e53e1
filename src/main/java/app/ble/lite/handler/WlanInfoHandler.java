/*
 * Reads the device's WLAN SSID, password and MAC address over BLE. handle takes the request and
 * the reply callback from the Message, sends a LiteRequest with command 0x02 and a subcommand for
 * each query, then waits for the reply. Each reply's result and decoded value go back through the
 * Message's callback, in a message type that differs per query. A null reply becomes result 225
 * with empty text.
 */
package app.ble.lite.handler;

import android.os.Message;
import app.MessageHelper;
import remote.RemoteControlServer;
import remote.ResultCallback;
import app.ble.lite.BleLiteConnector;
import app.protocol.MessageIds;
import app.protocol.MessageTypes;

public class WlanInfoHandler extends BaseBleHandler {
	public WlanInfoHandler(BleLiteConnector bleDevice, ResultCallback cb) {
		this.bleDevice = bleDevice;
		this.callback = cb;
	}

	/**
	 * Returns -1 when msg.obj is null or no connector is set, and 0 otherwise, including for ids
	 * it does not handle.
	 */
	public int handle(Message msg) {

		MessageHelper msgHelper = new MessageHelper(msg);
		MessageIds.Request req = msgHelper.getRequest();

		// get call back
		RemoteControlServer.EventCallback ebCallback = (RemoteControlServer.EventCallback) msg.obj;
		if (ebCallback == null) {
			log("WARNING!! the abCallbackNotify is null",
					1);
			return -1;
		}

		if (bleDevice==null) {
			MessageIds.SimpleMessage status = new MessageIds.SimpleMessage(
					req.getMessageId());
			ebCallback.onResponse(status);

			return -1;
		}

		switch (msg.what) {
		case 0x41222: { // WLAN SSID

			log("== RemoteBleMsgDef.GET_WLAN_SSID_NAME == ", 4);
			LiteRequest request = new LiteRequest();

			// Subcommand 0x07 selects the SSID; 0x04 and 0x0D below select the password and the
			// MAC.
			request.setCommand((short) 0x02);
			request.setSubcommand( (short) 0x07);
			
			LiteResponse response = bleDevice.sendCommand(request);

			if (response == null) {
				MessageTypes.AuthResponse status = new MessageTypes.AuthResponse(
						225, "");
				ebCallback.onResponse(status);
			} else {
				int result = response.getResult();
				
				// One length-prefixed string follows the result. A short reply gives a null SSID,
				// which is still forwarded.
				String ssid = response.readString();

				MessageTypes.AuthResponse status = new MessageTypes.AuthResponse(
						result, ssid);
				log("get SSID  result " + result + " SSID:"
						+ ssid, 4);
				ebCallback.onResponse(status);
			}

		}

			break;

		case 0x41224: { // WLAN password

			log("== RemoteBleMsgDef.GET_WLAN_PASSWORD == ", 4);
			LiteRequest request = new LiteRequest();

			 request.setCommand( (short) 0x02);
			 request.setSubcommand((short)0x04);
			
			LiteResponse response = bleDevice.sendCommand(request);
			
			if (response == null) {
				MessageTypes.AuthRequest status = new MessageTypes.AuthRequest(
						225, "");
				ebCallback.onResponse(status);
			} else {
				int result = response.getResult();
				
				// The password is passed on but left out of the log line.
				String password = response.readString();

				MessageTypes.AuthRequest status = new MessageTypes.AuthRequest(
						result, password);
				log("get Password  result " + result, 4);
				ebCallback.onResponse(status);
			}

		}

			break;

			
		case 0x41309: { // WLAN MAC address

			log("== RemoteBleMsgDef.GET_WLAN_PASSWORD == ", 4);
			LiteRequest request = new LiteRequest();

			 request.setCommand((short) 0x02);
			 request.setSubcommand( (short)0x0D);
			
			LiteResponse response = bleDevice.sendCommand(request);

			if (response == null) {
				MessageTypes.AuthFailure status = new MessageTypes.AuthFailure(
						225, "");
				ebCallback.onResponse(status);
			} else {
				
				int result = response.getResult();
				
				StringBuilder macAddress = new  StringBuilder();
				
				
				// Six bytes are printed as two uppercase hex digits joined by colons. A missing
				// byte reads as -1 and prints as FFFF.
				macAddress.append(String.format("%02X",response.readUint8()));
				macAddress.append(":");
				macAddress.append(String.format("%02X",response.readUint8()));
				macAddress.append(":");
				macAddress.append(String.format("%02X",response.readUint8()));
				macAddress.append(":");
				macAddress.append(String.format("%02X",response.readUint8()));
				macAddress.append(":");
				macAddress.append(String.format("%02X",response.readUint8()));
				macAddress.append(":");
				macAddress.append(String.format("%02X",response.readUint8()));

				MessageTypes.AuthFailure status = new MessageTypes.AuthFailure(
						result, macAddress.toString());

				log("get mac address  result " + result + " "
						+ macAddress.toString(), 4);
				ebCallback.onResponse(status);
			}

		}
		break;
		default:
			log("WANRING BLE cmd 0x" + Integer.toHexString(msg.what)
					+ " not be handled", 1);
			MessageIds.SimpleMessage status = new MessageIds.SimpleMessage(
					req.getMessageId());
			break;
		}
		return 0;
	}

}
