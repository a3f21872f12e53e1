/*
 * Registers three receivers on a ConnectionHandler: a status listener whose onResult takes no
 * action, plus command and state listeners that declare no members of their own.
 */
package ui_Controller.loader.listeners;

import ui_Controller.connection.ConnectionHandler;
import ui_Controller.connection.Loader;

public class SystemListener {
    public void bind(ConnectionHandler loader) {
        loader.setStatusListener(new SystemDefaultCallback());
        loader.setCommandListener(new SystemInfoCallback());
        loader.setStateListener(new SystemCallback());
    }

    /**
     * Declares no methods, so it compiles only if StateListener has no abstract methods to
     * implement.
     */
    private class SystemCallback implements ConnectionHandler.StateListener {


    }

    private class SystemInfoCallback implements ConnectionHandler.CommandListener {


    }

    private class SystemDefaultCallback implements Loader.Callback {

        @Override
        public void onResult(int item, Object arg) {

        }
    }
}
