/*
 * Queues remote requests onto one background HandlerThread and dispatches them by category mask to
 * the BLE service or the connection manager, both built with the same context and result callback.
 * start must run before dispatch or handleRequest, because handler stays null until then. Messages
 * are handled one at a time, in send order, on that thread. Replies return through the
 * EventCallback that each message carries in obj.
 */
package remote;

import app.MessageHelper;
import app.ble.lite.BleService;
import app.log.LogUtil;
import app.protocol.MessageIds;
import app.wfd.codes.CodeFamily;
import app.wfd.connection.ConnectionManager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class RemoteControlServer {
    /**
     * Per-request reply channel; the handler casts each message's obj to this type before passing
     * it on.
     */
    public static interface EventCallback {
        void onResponse(MessageIds.Message2 msg);
    }

    private ConnectionManager dispatcher = null;
    private BleService bleCore = null;
    private Handler handler = null;

    public RemoteControlServer(Context context, ResultCallback callback) {
        dispatcher = new ConnectionManager(context, callback);
        bleCore = new BleService(context, callback);
    }

    private void log(String msg, int level) {
        LogUtil.logAt(msg, level);
    }

    private void logWithTrace(String msg, int level, int simpleName) {
        LogUtil.logAtDepth(msg, level, simpleName);
    }

    public void start() {
        HandlerThread thread = new HandlerThread("RemoteControlServer");
        thread.start();
        handler = createHandler(thread);
    }

    public void dispatch(Message msg) {
        if (msg == null) {
            log("ERROR: Null msg", 0);
            return;
        }
        handler.sendMessage(msg);
    }

    public void handleRequest(MessageIds.Request request) {
        if (request == null) {
            log("ERROR!! get request is null", 0);
            return;
        }
        // MessageHelper is built from the request's second id and then carries the request; the
        // resulting message is queued like any other.
        MessageHelper msg = new MessageHelper(request.getSecondId());
        msg.setRequest(request);
        dispatch(msg.getMessage());
    }

    private Handler createHandler(HandlerThread thread) {
        return new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                logWithTrace("Remote handleMessage: 0x" + Integer.toHexString(msg.what), 2, 5);
                // Category 266240 goes to BleService, which narrows it again by its own group
                // mask; an unknown category is only logged and gets no reply.
                switch (CodeFamily.getCategoryMask(msg.what)) {
                case 266240:
                    bleCore.onRemoteMessage(msg, (RemoteControlServer.EventCallback) msg.obj);
                    break;
                case 270336:
                    dispatcher.dispatchMessage(msg);
                    break;
                default:
                    RemoteControlServer.this.log("WARNING msg 0x:" + Integer.toHexString(msg.what)
                            + " not be handled", 1);
                }
            }
        };
    }
}
