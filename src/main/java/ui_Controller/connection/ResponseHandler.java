/*
 * Turns incoming protocol messages into numeric result codes and turns two local event codes into
 * outgoing requests. handleRemoteResponse switches on the message id. Most handled ids go to the
 * ResultCallback, one is posted to the event bus, and one also resets the LiveViewConfig and
 * ShootingMode singletons. handleEvent builds a request object and hands it to AbilityInterface
 * for dispatch. setCallback has to run before any callback-bound message arrives, because callback
 * starts as null.
 */
package ui_Controller.connection;

import android.util.Log;

import app.AbilityInterface;
import app.protocol.Frames.CameraNameSetRequestB;
import app.protocol.Frames.TextResultRequest;
import app.protocol.MessageIds.Message2;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import ui_Controller.UI_LiveView.Model.LiveViewConfig;
import ui_Controller.UI_LiveView.Model.ShootingMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 观察 UI/系统事件与协议响应，并转换为远端请求或本地状态更新入口。
 */
public class ResponseHandler implements Loader {

    /**
     * Wraps the listener so that setListener can store it in an object that getHolder creates on
     * first use.
     */
    private static class ListenerHolder{
        protected Callback listener;
    }

    private ListenerHolder holder = null;
    private ResultCallback callback = null;

    public void setListener(Callback listener) {
        getHolder().listener = listener;
    }

    public void handleRemoteResponse(Message2 message){
        // Logs every incoming message at error level, including ids that the switch ignores.
        Log.e("SettingLoader putRemoteResponse","getMsgId: "+message.getMessageId()+", getResult: "+message.getChannel());
        switch(message.getMessageId()){
            case 0x2302: {
                // callback is used without a null check, so setCallback must already have been
                // called for this case and every case below except 0x2320.
                callback.onResult(13588, null);
            }break;
            case 0x2100: {
                // The result is reported before the two singletons are reset, so the callback
                // still sees the old live-view and shooting-mode state.
                callback.onResult(13585, null);
                LiveViewConfig.getInstance().reset();
                ShootingMode.getInstance().reset();
            }break;
            case 0x2101: {
                callback.onResult(13584, null);
            }break;
            case 0x2310: {
                callback.onResult(13587, null);
            }break;
            case 0x2320: {
                // This id is posted to the event bus instead of the callback, so it works even
                // when no callback has been set.
                EventBusHelper.post2(new EventMessage(13589));
            }break;
            // These 24 ids all fall through to a single result code, so the receiver cannot tell
            // which of them arrived.
            case 0x2316:
            case 0x2311:
            case 0x2312:
            case 0x231a:
            case 0x231b:
            case 0x231c:
            case 0x231f:
            case 0x2324:
            case 0x2325:
            case 0x2326:
            case 0x2327:
            case 0x2328:
            case 0x2329:
            case 0x232a:
            case 0x232b:
            case 0x232c:
            case 0x232d:
            case 0x232e:
            case 0x232f:
            case 0x2330:
            case 0x2331:
            case 0x2332:
            case 0x2333:
            case 0x2334:
                callback.onResult(13586, null);
                break;
            // Any other id is only logged.
            default:
                break;
        }
    }

    public void handleEvent(EventMessage event) {
        switch(event.getWhat()){
            case 13571:{
                // For this event code, a TextResultRequest is built with no arguments and
                // dispatched at once.
                TextResultRequest syncReq = new TextResultRequest();
                AbilityInterface.getInstance().dispatchRequest(syncReq);
            }break;
            case 13569: {
                // Formats the current local time as 14 digits, from year down to seconds.
                // Locale.US keeps the digits ASCII whatever the device locale is.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                Date date = new Date();
                String s = format.format(date);

                // The timestamp string is the only value passed to the request constructor.
                CameraNameSetRequestB dateTimeReq = new CameraNameSetRequestB(s);
                AbilityInterface.getInstance().dispatchRequest(dateTimeReq);
            }break;
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates the holder on first use and returns the same instance afterwards.
     */
    private ListenerHolder getHolder() {
        if (holder != null) {
            return holder;
        }
        holder = new ListenerHolder();
        return holder;
    }

    /**
     * Receives a result code from handleRemoteResponse, which always passes null as data.
     */
    public interface ResultCallback {
        void onResult(int what, Object data);
    }

}
