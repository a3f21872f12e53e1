/*
 * Answers two keep-alive codes by sending a cgi_pingpong request and notifying the EventCallback
 * taken from msg.obj. The first waits for the reply synchronously, while the second queues the
 * request and replies from a ResultCallback. Returns false only when obj is not an EventCallback.
 */
package app.camera.setting;

import android.os.Message;

import remote.RemoteControlServer;
import app.camera.CameraClient;
import app.camera.WifiXmlProcessor;
import app.wfd.codes.ChannelCodes;

import java.io.IOException;

public class KeepAliveHandler extends CameraSettings{

	public KeepAliveHandler(WifiXmlProcessor processor) {
		super(processor);
	}	

	// For KeepAlive
	public boolean handleKeepAliveMessage(Message msg)
			throws IOException {
		Object objEvent = msg.obj;
		if (!(objEvent instanceof RemoteControlServer.EventCallback)) {
			logMessage("WARNIGN! msg.obj is not instance of RemoteInterface.RemoteOnResultListener 0x"+ Integer.toHexString(msg.what),1);
			return false;
		}
		final RemoteControlServer.EventCallback eventCallback = (RemoteControlServer.EventCallback) objEvent;
			
		switch (msg.what) {
		case 274176: {
			logMessage("start KEEP_ALIVE_COMMAND_NOTIFICATION", 4);
			CgiRequest cgiRequest = new CgiRequest("cgi_pingpong", "");
			// The reply content is ignored: ChannelEmpty goes out once sendXmlSync returns, and an
			// IOException leaves the method before the callback is called.
			documentReader.sendXmlSync(cgiRequest);
			eventCallback.onResponse(new ChannelCodes.ChannelEmpty());
			break;
		}
		case 274177: {
			logMessage("start KEEP_ALIVE_DATATRANS_NOTIFICATION", 2);
			CgiRequest cgiRequest = new CgiRequest("cgi_pingpong", "");
			// Runs after the queued request completes; on error it only logs, so eventCallback is
			// never called on that path.
			CameraClient.ResultCallback callback = new CameraClient.ResultCallback() {

				@Override
				public void onResult(String result) {
					eventCallback.onResponse(new ChannelCodes.ChannelPlaceholder());
				}

				@Override
				public void onError() {
					logMessage("ERROR! something wrong for exception", 0);
				}
			};
			// queueXmlRequest does not wait, so true is returned before any reply arrives.
			documentReader.queueXmlRequest(cgiRequest, callback);
			break;
		}
		default:
			logMessage("ERROR!! message 0x"+ Integer.toHexString(msg.what)+"does not be handled",0);
			break;
		}
		return true;
	}

}
