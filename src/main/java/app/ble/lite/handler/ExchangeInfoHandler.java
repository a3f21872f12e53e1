/*
 * Runs the two exchange-information requests over BLE. handle reads the request and the reply
 * callback from the Message, and answers with a bare SimpleMessage when no connector is set.
 * Otherwise it builds a LiteRequest with command 0x05, sends it synchronously through the
 * connector and decodes the reply in field order. Decoded results go to the stored ResultCallback,
 * not the Message's callback. A null reply is reported with result 225 and empty text.
 */
package app.ble.lite.handler;

import android.os.Message;
import app.MessageHelper;
import remote.RemoteControlServer;
import remote.ResultCallback;
import app.ble.lite.BleLiteConnector;
import app.protocol.MessageIds;
import app.protocol.MessageTypes;
import log.Logger;

public class ExchangeInfoHandler extends BaseBleHandler {

	/**
	 * Sent as four decimal bytes after the MAC in the WFD exchange.
	 */
	private final String               deviceIp = "192.168.10.1";
	
	public ExchangeInfoHandler(BleLiteConnector bleDevice, ResultCallback cb) {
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
		case 0x417E0: { // exchange WFD information
			log("remote EXCHANGE_WFD_INFORMATION", 3);
			LiteRequest request = new LiteRequest();

			// The request must be a TextMessage holding a six-part, colon-separated hex MAC;
			// otherwise parseMacAddress throws or returns null.
			MessageTypes.TextMessage textReq = (MessageTypes.TextMessage) req;
			
			request.setCommand((short) 0x05);
			request.setSubcommand( (short) 0x01);
			String macAddrText = textReq.getText();
			request.addShorts(this.parseMacAddress(macAddrText));
			
			log("RemoteBleMsgDef.EXCHANGE_WFD_INFORMATION  " + macAddrText, 4);
			
			
			request.addShorts(parseIpAddress(deviceIp));	
			
			LiteResponse response = bleDevice.sendCommand(request);

			if (response == null) {
				MessageTypes.LabelRequest status = new MessageTypes.LabelRequest(225, "");
				callback.onResult(status);
			} else {
				int result = response.getResult();
				StringBuilder macAddress = new  StringBuilder();
				
				// The reply carries six bytes, read in order and printed as two uppercase hex
				// digits joined by colons, so bytes 10 and 255 print as 0A and FF. A missing byte
				// reads as -1, which %02X prints as FFFF.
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

				log("exchange info get dsc macaddress as " + macAddress.toString(), 4);
				MessageTypes.LabelRequest status = new MessageTypes.LabelRequest(result, macAddress.toString());
				callback.onResult(status);
			}

		}
		break;
		
				
		case 0x41700: { // exchange device information
			log("remote EXCHANGE_INFORMATION", 0);
			LiteRequest request = new LiteRequest();

			MessageTypes.AuthData authDataReq = (MessageTypes.AuthData) req;
			
			 // Payload order is a zero short, the three flag bytes, the packed auth int, the user
			 // name and a fixed string.
			 request.setCommand( (short) 0x05);
			 request.setSubcommand( (short) 0x00);
			
			request.addShort( (short) 0x00);
			request.addBytes(new byte[] { authDataReq.getFlagA(), authDataReq.getFlagB(), authDataReq.getFlagC() });
			
			byte[] authData = new byte[3];
			
			// The first two auth bytes plus the kind byte form a 3-byte value added as a 2-byte
			// number. getAuthBytes must hold at least 2 bytes.
			System.arraycopy(authDataReq.getAuthBytes(),  0, authData, 0,  2);
			authData[2] = authDataReq.getKind();
			
			request.addInt(Logger.bytesToInt(authData));
			
			request.addString(authDataReq.getUserName());
			
			request.addString("AB2018102003002");
			
			LiteResponse response = bleDevice.sendCommand(request);

			if (response == null) {
				MessageTypes.TitledRequest status = new MessageTypes.TitledRequest(
						225, "", "", "");
				callback.onResult(status);
			} else {
				
				
				log("get response type :" + response.getType() + "get  mode :" + response.getMode(),
						0);

				
				int result = response.getResult();
				
				StringBuilder dscVersion = new  StringBuilder();
				
				// The version is three bytes printed as two lowercase hex digits joined by dots,
				// so 1, 2, 10 gives 01.02.0a. The name and GUID strings follow and must be read
				// after these bytes, because each read advances the cursor.
				dscVersion.append(String.format("%02x.",response.readUint8()));
				dscVersion.append(String.format("%02x.",response.readUint8()));
				dscVersion.append(String.format("%02x",response.readUint8()));
				
				
				log("exchange info get dscversion as " + dscVersion.toString(), 2);
				
				String dscName = response.readString();
				log("exchange info get dscName as " + dscName,  2);
				
				String dscGuid = response.readString();
				
				log("exchange info get dscGuid as " + dscGuid,  2);

				MessageTypes.TitledRequest status = new MessageTypes.TitledRequest(
						result, dscName,
						dscVersion.toString(),
						dscGuid);
				
				callback.onResult(status);
			}

		}

			break;
		default:
			log("WANRING BLE exchange information 0x" + Integer.toHexString(msg.what)
					+ " not be handled", 1);
			MessageIds.SimpleMessage status = new MessageIds.SimpleMessage(
					req.getMessageId());
			break;
		}
		return 0;
	}

}
