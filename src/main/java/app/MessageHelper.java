package app;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import app.protocol.MessageIds;

import java.util.ArrayList;

/**
 * Helper to put requests and responses into a message and to extract them again
 */
public class MessageHelper {
    private int messageType = -1;
    private Message message = null;
    private Bundle bundle = null;

    /**
     * For generation of MessageHelper it's initiated with a expected message type
     * @param type to labeled the current MessageHelper
     */
    public MessageHelper(int type) {
        messageType = type;
        message = new Message();
        message.what = type;
        bundle = new Bundle();
    }

    /**
     * For helper to generate MessageHelper directly with a message
     * @param message it's the reformatted message
     */
    public MessageHelper(Message message) {
        // The message is shared, not copied, so changes through this helper change the caller's
        // message.
        messageType = message.what;
        this.message = message;
        this.message.what = message.what;
        this.message.obj = message.obj;
        bundle = message.getData();
    }

    /**
     * Get expected message type
     * @return the current message type
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * Get the message
     * @return the message
     */
    public Message getMessage() {
        // update bundle data before return
        message.setData(bundle);
        return message;
    }

    /**
     * Set object for the current message to better parsing and building process
     * @param object of being setup
     */
    public void setObject(Object object) {
        message.obj = object;
    }

    /**
     * The protocol request frame for separate message type with specific format, BLE for example
     * @param request related content with the instruction
     */
    @SuppressWarnings("unchecked")
    public void setRequest(MessageIds.Request request) {
        // The request sits at index 0 of a list nested in a list, which extractRequest reads back
        // the same way.
        ArrayList messageData = new ArrayList<>();
        ArrayList dataArray = new ArrayList<>();
        dataArray.add(request);
        messageData.add(dataArray);
        // write message into Bundle
        bundle.putParcelableArrayList("reqData", messageData);
    }

    /**
     * The request frame for separate message type will be extract from message which will be packaged into a bundle
     * @return result of @Request
     */
    public MessageIds.Request getRequest() {
        return extractRequest(message);
    }

    public static MessageIds.Request extractRequest(Message msg) {
        Bundle data_bundle = msg.getData();
        ArrayList result = data_bundle.getParcelableArrayList("reqData");
        // Only the outer list is checked; an empty list throws IndexOutOfBoundsException, and an
        // inner item that is not a Request throws ClassCastException.
        if (result == null || result.get(0) == null) {
            Log.w("[MessageEx]", "Warning!!! can't get reqData");
            return null;
        }
        return (MessageIds.Request) ((ArrayList) result.get(0)).get(0);
    }

    /**
     * The protocol response frame for separate message type with specific format, BLE for example
     * @param response related content with the instruction
     */
    @SuppressWarnings("unchecked")
    public void setResponse(MessageIds.Message2 response) {
        ArrayList messageData = new ArrayList<>();
        ArrayList dataArray = new ArrayList<>();
        dataArray.add(response);
        messageData.add(dataArray);
        // write message into Bundle
        bundle.putParcelableArrayList("resData", messageData);
    }

    /**
     * Get response of the instruction
     * @return result of response from bundle
     */
    public MessageIds.Message2 getResponse() {
        return extractResponse(message);
    }

    /**
     * Same nested layout as extractRequest, under the key resData.
     */
    public static MessageIds.Message2 extractResponse(Message msg) {
        Bundle data_bundle = msg.getData();
        ArrayList result = data_bundle.getParcelableArrayList("resData");
        if (result == null || result.get(0) == null) {
            Log.w("[MessageEx]", "Warning!!! can't get resData");
            return null;
        }
        return (MessageIds.Message2) ((ArrayList) result.get(0)).get(0);
    }
}
