/*
 * Implements the Loader contract around a lazily created callback holder. setCallback only stores
 * the callback, and the event and response entry points take no action.
 */
package ui_Controller.connection;

import GeneralFunction.event.EventMessage;

import app.protocol.MessageIds.Message2;

public class BaseLoader implements Loader {

    private static class CallbackHolder {
        protected Callback callback;
    }

    public void setCallback(Callback callback) {
        getHolder().callback = callback;
    }

    public void putEvent(EventMessage msg) {

    }

    public void putRemoteResponse(Message2 msg) {

    }

    private CallbackHolder holder = null;

    /**
     * Creates the holder on first use, so setCallback needs no setup. Later calls return the same
     * instance.
     */
    private CallbackHolder getHolder() {
        if (null != holder) {
            return holder;
        }
        holder = new CallbackHolder();
        return holder;
    }
}
