/*
 * Registers a Loader.Callback on a LiveViewLoader. The callback's onResult takes no action, so
 * nothing from it reaches the bus.
 */
package ui_Controller.loader.listeners;

import ui_Controller.connection.LiveViewLoader;

public class LiveViewListener {
    public void bind(LiveViewLoader loader) {
        loader.setCallback(new LiveViewCallback());
    }

    private class LiveViewCallback implements ui_Controller.connection.Loader.Callback {
        @Override
        public void onResult(int item, Object arg) {

        }
    }

}
