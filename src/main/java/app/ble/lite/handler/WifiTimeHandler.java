/*
 * Sends Wi-Fi enable and date-time sync commands over BLE. handle takes the request and the reply
 * callback from the Message, then builds a LiteRequest with command 0x04 and sends it
 * synchronously. Wi-Fi enable only logs failures. Time sync answers through the Message's callback
 * with a SizeMessage holding the reply result, or 225 when no reply arrives.
 */
package app.ble.lite.handler;

import android.os.Message;
import app.MessageHelper;
import remote.RemoteControlServer;
import remote.ResultCallback;
import app.ble.lite.BleLiteConnector;
import app.protocol.MessageIds;
import app.protocol.MessageTypes;

public class WifiTimeHandler extends BaseBleHandler {
	public WifiTimeHandler(BleLiteConnector bleDevice, ResultCallback cb) {
		this.bleDevice = bleDevice;
		this.callback = cb;
	}

	/**
	 * Returns -1 when msg.obj is null or no connector is set, and 0 otherwise.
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
		case 0x411E0: // enable Wi-Fi
		{
			LiteRequest request = new LiteRequest();
			MessageTypes.StatusBase statusReq = (MessageTypes.StatusBase) req;
			
			
			log(" RemoteBleMsgDef.ENABLE_WIFI " + statusReq.getLevel()+" " +statusReq.isVisible()+" " + statusReq.isReady()+ " " + statusReq.getMode(), 4);
			
			request.setCommand((short) 0x04);
			request.setSubcommand((short) 0x22);
			
			// The payload is four shorts: level, visibility (2 if visible, else 1), readiness (2
			// if ready, else 1) and mode.
			request.addShort((short) statusReq.getLevel());
			request.addShort((short) (statusReq.isVisible()==true?0x02:0x01));
			request.addShort((short) (statusReq.isReady()==false?0x01:0x02));
			request.addShort((short) statusReq.getMode());
			
			LiteResponse response = bleDevice.sendCommand(request);
			if (response == null) {
				log("WARNING!! BLE disconnect",
						0);
			}
			else  if (response.getResult() !=0) {
				log("WARNING!! get failed result " +response + " for enable WiFI",
						0);

			}
		}

			break;
			
			
		case 0x41125: // sync date and time
		{
			LiteRequest request = new LiteRequest();
			
			MessageTypes.NameMessage nameReq = (MessageTypes.NameMessage) req;
			
			String timeStamp = nameReq.getName();
			// The name must hold at least eight digits: the first eight become daylightSet and the
			// rest become time, so "1234567890" sends 12345678 and 90. A shorter or non-numeric
			// string throws out of handle.
			long daylightSet =  Long.parseLong(timeStamp.substring(0, 8));
			long time=  Long.parseLong(timeStamp.substring(8));
			log(" RemoteBleMsgDef.COMMAND_SYNC_DSC_DATE_TIME " + timeStamp+" " +daylightSet+" " +time, 4);
			 request.setCommand((short) 0x04);
			 request.setSubcommand( (short) 0x09);
			 request.addLong(daylightSet);
			 request.addLong(time);
			
			LiteResponse response = bleDevice.sendCommand(request);
			if (response == null) {
				MessageTypes.SizeMessage status = new MessageTypes.SizeMessage(
						225);
				ebCallback.onResponse(status);
			} else {
				if (response.getResult() !=0) {
					log("WARNING!! get failed result " +response + " for sync DSC Date Time",
							0);
				}
				// The result is forwarded even when it is non-zero; the warning above is only a
				// log entry.
				MessageTypes.SizeMessage status = new MessageTypes.SizeMessage(
						response.getResult());
				ebCallback.onResponse(status);
			}
			
			break;

		}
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
