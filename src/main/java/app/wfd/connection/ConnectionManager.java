package app.wfd.connection;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.log.LogUtil;
import app.protocol.MessageIds;
import remote.ResultCallback;
import app.wfd.codes.ChannelCodes;
import app.camera.CameraClient;
import app.camera.WifiMessageHandler;
import app.camera.WifiXmlProcessor;

/**
 * Sends incoming messages to the WFD or WiFi handler and wraps the caller's callback in a listener
 * that logs connection events.
 */
public class ConnectionManager {

    private WifiMessageHandler wfdHandler = null;
    private WifiXmlProcessor wifiHandler = null;
    private ResultCallback listener = null;

    /**
     * Constructs WFD and WiFi handlers
     * and initializes listener instance.
     * @param context context passed to the handlers
     * @param callback listener instance
     */
    public ConnectionManager(Context context, ResultCallback callback) {
        // The listener must exist before the handlers are built, because both constructors take
        // it.
        createListener(callback);
        wfdHandler = new WifiMessageHandler(context, listener);
        wifiHandler = new WifiXmlProcessor(context, listener);
    }

    /**
     * Logs an event.
     * @param msg message
     * @param level log level
     */
    private void logRemoteEvent(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    /**
     * Initializes a ResultCallback listener that logs
     * connection events and forwards every message.
     * @param callback listener instance
     */
    private void createListener(ResultCallback callback) {
        this.listener = new ResultCallback() {

            @Override
            public void onResult(MessageIds.Message2 msg) {
                int messageId = msg.getMessageId();
                // Every message id, listed or not, is passed on to the caller's callback once the
                // switch is done.
                switch (messageId) {
                    case 382:
                        long channel = msg.getChannel();
                        // The connect-done event is logged only when the channel is 0.
                        if (channel == 0) {
                            logRemoteEvent("remote get EVENT_WIFI_CONNECT_SERVER_DONE", Log.INFO);
                        }
                        break;
                    case 371: {
                        logRemoteEvent("remote get EVENT_WIFI_DISCONNECT_DONE", Log.INFO);
                        CameraClient.release();
                    }
                    break;
                    case 8585: {
                        logRemoteEvent("remote get EVENT_WIFI_SOCKET_DISCONNECT", Log.INFO);
                        CameraClient.release();
                    }
                    break;
                    case 358: {
                        logRemoteEvent("remote get EVENT_WFD_DISCONNECT_DONE", Log.INFO);
                        CameraClient.release();
                    }
                    // Case 358 has no break and falls through into default.
                    default:
                        break;
                }
                callback.onResult(msg);
            }
        };
    }

    /**
     * Distributes a received message to
     * the handler matching its code category.
     * @param msg a Message to be handled
     */
    public void dispatchMessage(Message msg) {
        // 270336 is 0x42000; codes whose bits 8 to 19 equal it go to the WFD handler and every
        // other code goes to the WiFi handler.
        if (ChannelCodes.getChannelMask(msg.what) == 270336) {
            wfdHandler.handleMessage(msg);
        } else {
            wifiHandler.handleMessage(msg);
        }
    }
}
