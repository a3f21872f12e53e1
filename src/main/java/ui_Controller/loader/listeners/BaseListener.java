/*
 * Binds to a BaseLoader a callback whose onResult takes no action.
 */
package ui_Controller.loader.listeners;

import ui_Controller.connection.BaseLoader;

public class BaseListener {
    /**
     * Replaces any callback the loader held before.
     */
    public void bind(BaseLoader loader) {
        loader.setCallback(new BaseCallback());
    }

    private class BaseCallback implements ui_Controller.connection.Loader.Callback {

        @Override
        public void onResult(int item, Object arg) {

        }
    }
}
