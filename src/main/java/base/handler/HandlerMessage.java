/*
 * Stores what, an object and a Bundle until toMessage builds an android Message from them; the
 * constructor that takes a Message goes the other way, so a message can leave that form and come
 * back.
 */
package base.handler;

import android.os.Bundle;
import android.os.Message;

/**
 * A handler message kept apart from android.os.Message, so it can wait in a queue and be turned
 * into a Message when it is sent: what, an object and a Bundle of named values.
 */
public class HandlerMessage {
    private int what;
    private Object obj = null;
    private Bundle data;

    public HandlerMessage(int what) {
        // Starts with an empty Bundle, so the getters return defaults instead of failing on null.
        this(what, new Bundle());
    }

    public HandlerMessage(int what, Bundle data) {
        this.what = what;
        this.data = data;
    }

    public HandlerMessage(Message msg) {
        // Message.getData returns the message's own Bundle and makes one when it has none.
        this(msg.what, msg.getData());
        this.obj = msg.obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * The object carried by the message
     */
    public Object getData() {
        return obj;
    }

    public int getWhat() {
        return what;
    }

    /**
     * A missing key gives 0 here and in getLong, and null in getString, as Bundle does.
     */
    public int getInt(String key) {
        return data.getInt(key);
    }

    public long getLong(String key) {
        return data.getLong(key);
    }

    public String getString(String key) {
        return data.getString(key);
    }

    public Message toMessage() {
        // Each call builds a new pooled Message that shares this object's Bundle.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.setData(data);
        return msg;
    }
}
