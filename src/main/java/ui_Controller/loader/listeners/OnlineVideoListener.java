/*
 * Posts each online video event from an OnlineVideoLoader to the event bus, with the reply's data
 * as the event object.
 */
package ui_Controller.loader.listeners;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import ui_Controller.connection.Loader;
import ui_Controller.connection.OnlineVideoLoader;

public class OnlineVideoListener {
    public void bind(OnlineVideoLoader loader) {
        loader.setCallback(new OnlineDefaultCallback());
        loader.setListener(new OnlineResultCallback());
    }

    private class OnlineDefaultCallback implements Loader.Callback {

        @Override
        public void onResult(int item, Object arg) {

        }
    }

    private class OnlineResultCallback implements OnlineVideoLoader.OnlineEventListener {


        /**
         * arg may be null, as for replies 8531 and 8533, and what may be -1. Both are posted as
         * they are.
         */
        @Override
        public void onOnlineEvent(int what, Object arg) {
            final EventMessage b = new EventMessage(what);
            b.setObj(arg);
            dispatch(b);
        }
    }

    private void dispatch(EventMessage b) {
        EventBusHelper.post2(b);
    }
}
