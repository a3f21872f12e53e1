package app.state.base;

import android.os.Message;
import android.util.SparseArray;
import app.MessageHelper;
import app.log.LogUtil;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageIds.Request;
import app.protocol.MessageIds.SimpleMessage;
import remote.RemoteControlServer;

// all state classes may contain the below common functions.
public abstract class AbstractState implements State {
    protected AbilityStateMachine machine        = null;
    private boolean                                    loggingEnabled = true;

    // define the message parser for handle any message with the same logic.
    protected interface MessageParser {
        Message2 parse(Message message);
    }

    protected void logCode(int value) {
        // Despite the name, this calls LogUtil.sleepMillis with value and logs nothing.
        LogUtil.sleepMillis(value);
    }


    protected void logWithLevel(String str, int level) {
        if (!loggingEnabled) { return; }
        LogUtil.logAt(str, level);
    }

    protected void log(String str) {
        if (!loggingEnabled) { return; }
        LogUtil.logMisc(str);
    }


    // this function will build Message instance with 'obj' argument as the dispatch callback
    // according to the input message to enter ability core state machine.
    public Message buildRequestMessage(Message src) {
        MessageHelper messageHelper = new MessageHelper(src);

        // get copied message instance for checking request message pointer is null or not.
        Message msg     = new Message();
        // Copies src so the caller's message is left untouched when what and obj are overwritten.
        msg.copyFrom(src);
        Request reqData = messageHelper.getRequest();

        // A missing request is fatal: a RuntimeException is thrown and nothing is returned.
        if (null == reqData) {
            msg.what = 0;
            throw new RuntimeException("reqData is null please check input data! ");
        } else {
            // The outgoing message takes the request's second id, not the id of the incoming
            // message.
            msg.what = reqData.getSecondId();
        }

        msg.obj = createDispatchCallback();

        return msg;
    }


    // builds a Message carrying the given request, with the dispatch callback as 'obj'.
    public Message createRequestMessage(Request reqData) {
        MessageHelper msgHelper = new MessageHelper(reqData.getSecondId());

        msgHelper.setObject(createDispatchCallback());

        msgHelper.setRequest(reqData);

        return msgHelper.getMessage();
    }


    // this function will build Message instance carrying the response, with 'obj' argument as
    // the dispatch callback, to enter ability core state machine.
    public Message createResultMessage(Message2 responseData) {
        MessageHelper messageHelper = new MessageHelper(responseData.getMessageId());
        messageHelper.setResponse(responseData);

        Message msg = messageHelper.getMessage();
        msg.obj = createDispatchCallback();

        return msg;
    }


    /**
     * create dispatch callback - after calling remote server's dispatch function to execute an command,
     * the result command returned by dispatch operation will be parsed by this callback
     */
    private RemoteControlServer.EventCallback createDispatchCallback() {
        RemoteControlServer.EventCallback dispatchCallback = new RemoteControlServer.EventCallback() {
            @Override
            public void onResponse(Message2 response) {
                // report the results to UI through the result callback.
                machine.uiListener.onResponse(response);
            }
        };

        return dispatchCallback;
    }


    /**
     * create a callback that only logs the returned result, without notifying the UI layer
     */
    protected RemoteControlServer.EventCallback createLogCallback(final String msgDesc) {
        RemoteControlServer.EventCallback eventCallback = new RemoteControlServer.EventCallback() {
            @Override
            public void onResponse(Message2 response) {
                logWithLevel("msg :0x" + Integer.toHexString(response.getMessageId()) + (" "
                        + msgDesc + "no need to notify UI layer"), 4);
                return;
            }
        };

        return eventCallback;
    }


    public void sendUiResult(int messageId, int code) {
        if (machine.uiListener == null) {
            log("ERROR!! uiOnResultCallback is null");
            return;
        }

        SimpleMessage simpleResponse = new SimpleMessage(messageId, code);
        machine.uiListener.onResponse(simpleResponse);
    }


    public void notifyUiError(int messageId) {
        // 255 is the code used for every UI error report.
        sendUiResult(messageId, 255);
    }


    protected boolean hasHandler(SparseArray<MessageParser> handlerMap, final Message message) {
        // Keyed by message.what, so one parser serves exactly one message id.
        return (handlerMap.get(message.what) != null);
    }


    protected MessageParser getHandler(SparseArray<MessageParser> handlerMap, final Message message) {
        return handlerMap.get(message.what);
    }


    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }


    /**
     * @param  message  in coming message to handle
     *
     * @return true --- handle this message, false -- cannot handle this message
     */
    public abstract boolean canHandle(Message message);


    protected abstract boolean isSystemMessage(Message msg);


    @Override
    public String getStateName() {
        return getClass().getSimpleName();
    }
}
