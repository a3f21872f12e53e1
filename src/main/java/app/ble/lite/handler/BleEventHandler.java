/*
 * Turns asynchronous event packets from the BLE connector into result objects for the app
 * callback. The constructor registers a listener on the connector. Each event array is wrapped in
 * a PacketReader, dropped unless its mode byte is 0xEE, and then dispatched on the type byte. Some
 * types build an EventRequest, ModeRequest, CommandRequest, ToggleRequest or EmptyRequest, reading
 * any payload bytes in order, and pass it to the callback. The rest are only logged.
 */
package app.ble.lite.handler;

import remote.ResultCallback;
import log.Logger;
import app.ble.lite.BleLiteConnector;
import app.protocol.MessageTypes;

public class BleEventHandler {

	/**
	 * Receives every forwarded event; it is stored after the listener is registered on the
	 * connector.
	 */
	private ResultCallback callback = null;

	public BleEventHandler(BleLiteConnector dev,
			ResultCallback resultCallback) {
		dev.setEventListener(createCallback());
		callback = resultCallback;
	}

	private void log(String message, int  level) {
		Logger.log(message, level);
	}

	private BleLiteConnector.EventListener createCallback() {
		return new BleLiteConnector.EventListener() {

			@Override
			public void onEvent(byte[] data) {

				onPacket(data);

			}
		};

	}

	/**
	 * A packet shorter than the 4-byte header keeps mode 0 and is rejected by the mode check.
	 */
	private void onPacket(byte[] data) {
		PacketReader packet = new PacketReader(data);

		// event packets are sent with mode 0xEE
		if (packet.getMode() != 0xEE) {
			log("ERROR!! the mode 0x" + Integer.toHexString(packet.getMode())
					+ " not 238", 0);
			return;
		}

		switch (packet.getType()) {
		// The simple status events map type to event code: 0x07 gives 1, 0x0F gives 2, 0x06 gives
		// 3, 0x14 gives 4, 0x01 gives 5, 0x0A gives 6 and 0x09 gives 7. None of them read payload
		// bytes.
		case 0x07: {
			
			MessageTypes.EventRequest status = new MessageTypes.EventRequest();
			
			log("get ble lite event TYPE_MEMORY_FULL", 2);
			
			status.setEvent(1);
			callback.onResult(status);
		}
			break;
			
			
		case 0x0F: {
			
			MessageTypes.EventRequest status = new MessageTypes.EventRequest();
			
			log("get ble lite event TYPE_DCF_FULL", 2);
			
			status.setEvent(2);
			callback.onResult(status);
		}
			break;
			
			
		case 0x20: {
			// Reads four payload bytes in order: state, mode, recording setting and timer. A
			// missing byte reads as -1 and falls to each default below.
			short state =  packet.readUint8();
			short mode =  packet.readUint8();
			short rec =  packet.readUint8();
			short timer =  packet.readUint8();
			
			boolean photo = mode ==(short)0x02;
			int recResolution =0;
			// Recording values 2, 3 and 4 become 1, 2 and 3; anything else, including -1, stays 0.
			switch ((int)rec) {
			case (int)0x02:
				recResolution =1;
				break;
			case (int)0x03:
				recResolution =2;
				break;
			case (int)0x04:
				recResolution =3;
				break;
			}
			
			int timerSeconds =0;
			// Timer values 1 to 4 pass through unchanged; any other value gives 0 seconds.
			switch ((int)timer) {
			case (int)0x01:
				timerSeconds =1;
				break;
			case (int)0x02:
				timerSeconds =2;
				break;
			case (int)0x03:
				timerSeconds =3;
				break;
			case (int)0x04:
				timerSeconds =4;
				break;
			}
			
			// Only state 1 yields card state 1. For example, payload 01 02 03 00 gives cardState
			// 1, photo true, recResolution 2 and timerSeconds 0.
			int cardState = state==(short)0x01?1 : 2;
			
			log("get BLE TYPE_CHANGE_MODE_DONE "+ state + photo + recResolution  + timerSeconds, 2);
			
			if (state!=(short)0x01) {
				log("WARNING! message not handled(not notification)", 1);
				cardState = 2;
			}
			
			MessageTypes.ModeRequest status = new MessageTypes.ModeRequest(cardState,photo,recResolution,timerSeconds);
			callback.onResult(status);
		}
			break;
			
			
		// Only the AP-enable completion is forwarded, as an EmptyRequest; the other Wi-Fi and
		// capture completions below are only logged.
		case 0x2A: {
			log("get ble lite event TYPE_WIFI_AP_MODE_ENABLE_DONE", 2);
			MessageTypes.EmptyRequest status = new MessageTypes.EmptyRequest();
			callback.onResult(status);
		}
			
			break;
		case 0x2C:
			log("get ble lite event TYPE_WIFI_AP_MODE_DISABLE_DONE", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;
		case 0x2B:
			log("get ble lite event TYPE_WIFI_STATION_MODE_ENABLE_DONE", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;
		case 0x2D:
			log("get ble lite event TYPE_WIFI_STATION_MODE_DISABLE_DONE", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;
		case 0x30:
			log("get ble lite event TYPE_CAPTURE_START", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;
		case 0x44:
			log("get ble lite event TYPE_CAPTURE_DONE", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;

		case 0x45:
			log("get ble lite event TYPE_PIV_DONE", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;
		case 0x46:
			log("get ble lite event TYPE_RECORD_DONE", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;
		case 0x0B:
			log("get ble lite event TYPE_RESET_DONE", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;
		case 0x0C:
			log("get ble lite event TYPE_FORMAT_DONE", 2);
			log("WARNING not handle, (no notification to UI)", 1);
			break;
		case 0x99:
			log("get ble lite event TYPE_NORMAL", 2);
			break;
		case 0x00:
		{
			// reason codes 1..8 are passed on unchanged, anything else becomes 0
			int type = 0;
			switch ((int) packet.readUint8()) {
			case (int) 0x01:
				type = 1;
				break;
			case (int) 0x02:
				type = 2;
				break;
			case (int) 0x03:
				type = 3;
				break;
			case (int) 0x04:
				type = 4;
				break;
			case (int) 0x05:
				type = 5;
				break;
			case (int) 0x06:
				type = 6;
				break;

			case (int) 0x07:
				type = 7;
				break;
			case (int) 0x08:
				type = 8;
				break;
			}
			MessageTypes.CommandRequest status = new MessageTypes.CommandRequest();
			status.setReason(type);
			log("get ble lite event TYPE_DISCONNECTION "+ status.getReason(), 2);
			callback.onResult(status);
		}
			
			break;

		case 0x06:
			
		{
			log("get ble lite event TYPE_LOW_BATTERY", 2);
			
			MessageTypes.EventRequest status = new MessageTypes.EventRequest();
			
			status.setEvent(3);
			callback.onResult(status);
		}
			break;

		case 0x14:
		{
			log("get ble lite event TYPE_OVER_HEAT", 2);
			
			MessageTypes.EventRequest status = new MessageTypes.EventRequest();
			
			status.setEvent(4);
			callback.onResult(status);
		}
			
			break;
			
		case 0x01: 
		{
			log("get ble lite event TYPE_POWER_OFF", 2);
			
			MessageTypes.EventRequest status = new MessageTypes.EventRequest();
			
			status.setEvent(5);
			callback.onResult(status);
		}
			break;
		case 0x09:
		{
			log("get ble lite event TYPE_STOP_CHARGE", 2);
			
			MessageTypes.EventRequest status = new MessageTypes.EventRequest();
			
			status.setEvent(7);
			callback.onResult(status);
		}
			break;
		case 0x0A:
		{
			log("get ble lite event TYPE_START_CHARGE", 2);
			
			MessageTypes.EventRequest status = new MessageTypes.EventRequest();
			
			status.setEvent(6);
			callback.onResult(status);
		}
			break;
		case 0x39: 
			log("get ble lite event TYPE_FILE_DELETE_DONE", 2);
			log("ERROR! it should not handle this with BLE", 0);
			// This type is only logged, not passed on.
			break;

			
		case 0x35: {
			// Enabled only for payload value 1; any other value, or a missing byte, reports
			// disabled.
			short enable =  packet.readUint8();
			
			boolean enabled = enable==(short)0x01;
			
			log("get ble lite event TYPE_WIFI_DIRECT_ENABLE_DONE " + enabled, 2);
			
			MessageTypes.ToggleRequest status = new MessageTypes.ToggleRequest().setEnabled(enabled);
			callback.onResult(status);
		}
			break;
			
		case 0x38: 
			{
			// Bytes are read fourth-to-first and printed as decimals joined by colons, so payload
			// 4, 3, 2, 1 logs 1:2:3:4. The address is only logged and the callback is not called.
			short  byte4 =  packet.readUint8();
			short  byte3 =  packet.readUint8();
			short  byte2 =  packet.readUint8();
			short  byte1 =  packet.readUint8();	
			
			String address = byte1+":"+byte2+":"+byte3+":"+byte4;
			log("get ble lite event TYPE_WIFI_DIRECT_CONNECT_DONE " + address, 2);
		}
			break;
		default:
			log("get ble lite event 0x"+ Integer.toHexString(packet.getType()) + ") but not handled",  2);
			break;
		
		}

	}

}
