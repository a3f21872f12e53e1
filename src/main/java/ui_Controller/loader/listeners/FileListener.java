/*
 * Bridges a FileControlLoader to the event bus. Both its error callback and its result listener
 * turn a code and an object into an EventMessage and post it. Errors are logged with type 0 and
 * results with type 2 before posting.
 */
package ui_Controller.loader.listeners;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import ui_Controller.connection.FileControlLoader;
import ui_Controller.connection.Loader;

public class FileListener {
    private void log(String msg, int type) {
        GeneralFunction.Logger.log("FileControlListeners", msg, type);
    }


    /**
     * Registers both receivers. Each one posts the code it gets as the event code, with the
     * payload as the event object.
     */
    public void bind(FileControlLoader loader) {
        loader.setCallback(new FileErrorCallback());
        loader.setListener(new FileResultCallback());
    }

    private class FileErrorCallback implements Loader.Callback {

        @Override
        public void onResult(int what, Object msg) {
            log("onError:" + what, 0);
            final EventMessage b = new EventMessage(what);
            b.setObj(msg);
            dispatch(b);
        }
    }


    private class FileResultCallback implements FileControlLoader.DataListener {
        @Override
        public void onResult(int what, Object data) {
            log("OnResultCallback:" + what, 2);
            final EventMessage b = new EventMessage(what);
            b.setObj(data);
            dispatch(b);
        }
    }

    private void dispatch(EventMessage b) {
        EventBusHelper.post2(b);
    }
}
