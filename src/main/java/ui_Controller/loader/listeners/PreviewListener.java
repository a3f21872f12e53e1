/*
 * Attaches two receivers to a ResponseHandler. The one set through setCallback posts each result
 * code as a bare event.
 */
package ui_Controller.loader.listeners;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import ui_Controller.connection.Loader;
import ui_Controller.connection.ResponseHandler;

public class PreviewListener {
    public void bind(ResponseHandler loader) {
        // The Loader.Callback goes to setListener and the ResultCallback goes to setCallback, the
        // reverse of the pairing used by the other listeners.
        loader.setListener(new PreviewDefaultCallback());
        loader.setCallback(new PreviewResultCallback());
    }

    private class PreviewDefaultCallback implements Loader.Callback {

        @Override
        public void onResult(int item, Object arg) {

        }
    }

    private class PreviewResultCallback implements ResponseHandler.ResultCallback {


        @Override
        public void onResult(int what, Object arg) {
            // arg is dropped; only the code reaches the bus.
            EventBusHelper.post2(new EventMessage(what));
        }
    }
}
