/*
 * Handles two information requests synchronously. Each builds a cgi_information request from the
 * incoming message, sends it with sendXmlSync, turns reply fields into a frame and passes that
 * frame to the EventCallback carried in message.obj. Without a callback the reply is dropped, and
 * the method always returns true.
 */
package app.camera.setting;

import app.protocol.Frames;
import android.os.Message;

import app.MessageHelper;
import app.protocol.MessageIds;
import app.protocol.ResponseTypes;
import remote.RemoteControlServer;
import app.camera.WifiXmlProcessor;

import java.io.IOException;

import org.w3c.dom.Document;

public class InformationHandler extends CameraSettings{

	public InformationHandler(WifiXmlProcessor processor) {
		super(processor);
	}
	
	// Wifi Information
	public boolean handleInformationMessage(Message message) throws IOException {		
		MessageHelper handler = new MessageHelper(message);
		MessageHelper msgHelper = new MessageHelper(message.what);
		// Each case casts this request to its own type; 272128 requires a StreamFrameInfo.
		MessageIds.Request receivedMessage = handler.getRequest();
		// A non-null obj that is not an EventCallback throws ClassCastException here, before any
		// request is sent.
		RemoteControlServer.EventCallback callback = (RemoteControlServer.EventCallback) message.obj;

		CgiRequest req = new CgiRequest("cgi_information");
		MessageIds.Message2 messageSent = null;
		
		logMessage("WiFiXMLProcess Exchange received msg :0x"+ Integer.toHexString(message.what),4);
		Document doc ;
		int result;
		switch (message.what) {
		case 272128: {
			Frames.StreamFrameInfo streamFrameInfo = (Frames.StreamFrameInfo) receivedMessage;
			// development is added through the element returned by addChild, while the other
			// values are added directly on req.
			req.addChild("i_exchange").addValueChild("development", streamFrameInfo.development);
			req.addValueChild("osversion", streamFrameInfo.osVersion);
			req.addValueChild("appversion", streamFrameInfo.appVersion);
			req.addValueChild("guid", streamFrameInfo.guid);
			req.addValueChild("udid",streamFrameInfo.udid );
			req.addValueChild("picocam", streamFrameInfo.picoCam);
			logMessage("==RemoteWifiMsgDef.EXCHANGE_INFORMATION== ", 4);

			doc = documentReader.sendXmlSync(req);
            result = XmlUtil.getInt(doc, "rst");
			Frames.FileFrame fileFrame = new Frames.FileFrame(result);
			fileFrame.dscName = XmlUtil.getValue(doc, "dscname");
			fileFrame.dscVersion = XmlUtil.getValue(doc, "dscversion");
			fileFrame.dscGuid = XmlUtil.getValue(doc, "dscguid");
			messageSent = fileFrame;
			break;
		}
		case 272129: {
			req.addChild("i_capability").addValueChild("val", "0");
			doc = documentReader.sendXmlSync(req);
			// A null reply yields a TextFrame with result 0xFF instead of reading fields from the
			// reply.
			if(doc == null){
				messageSent = new Frames.TextFrame(0xFF);
				break;
			}
            result = XmlUtil.getInt(doc, "rst");

			Frames.TextFrame textFrame = new Frames.TextFrame(result);
			textFrame.setTitle(XmlUtil.getValue(doc, "feature"));
			textFrame.setValue(XmlUtil.getValue(doc, "setting"));
			messageSent = textFrame;
			logMessage("==RemoteWifiMsgDef.INFORMATION_CAPABILITY== ", 4);
			break;
		}
		// An unknown code leaves messageSent null, so a present callback receives null.
		default:
			logMessage("Error!! message 0x"+ message.what+"not handled",0);
			break;
		}
		
		if (callback == null) {	
			return true;
		}	
		else{
			callback.onResponse(messageSent);
		}
		return true;
	}
	
}
