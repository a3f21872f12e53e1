/*
 * Connects a ModeLoader to the event bus. Its mode listener logs each code and posts it as an
 * EventMessage with no object, and the registered Loader.Callback takes no action.
 */
package ui_Controller.loader.listeners;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import ui_Controller.connection.Loader;
import ui_Controller.connection.ModeLoader;

public class ModeListener {
    private void log(String msg, int type) {
        GeneralFunction.Logger.log("ModeControlListeners", msg, type);
    }

    public void bind(ModeLoader loader) {
        loader.setCallback(new ModeDefaultCallback());
        loader.setListener(new ModeResultCallback());
    }

    private class ModeDefaultCallback implements Loader.Callback {

        @Override
        public void onResult(int item, Object arg) {

        }
    }

    /**
     * Receives codes already translated by ModeLoader.notifyMode. For example, reply 8465 arrives
     * here as 13330.
     */
    private class ModeResultCallback implements ModeLoader.ModeEventListener {


        @Override
        public void onModeChanged(int what) {
            log("OnResultCallback:" + what, 2);
            final EventMessage b = new EventMessage(what);
            dispatch(b);
        }
    }

    private void dispatch(EventMessage b) {
        EventBusHelper.post2(b);
    }

}
