package app.state.base;

import android.os.Looper;
import android.os.Message;
import app.AbilityListener;
import app.MessageHelper;
import app.protocol.MessageIds.Message2;
import remote.RemoteControlServer;

/**
 * Abstract base state machine; provides registration for the UI callback object.
 */
public abstract class AbilityStateMachine extends StateMachine {
    public RemoteControlServer commandDispatcher = null;
    public AbilityListener uiListener         = null;                  // callback supplied by the application


    /**
     * Constructor
     *
     * @param  name
     * @param  myLooper
     */
    protected AbilityStateMachine(String name, Looper myLooper) {
        super(name, myLooper);
    }


    /**
     * Initializes the state machine.
     */
    protected abstract void initialize();


    /**
     * Synchronized so the current state cannot change during the check; it assumes every current
     * state is an AbstractState, and a HaltState or QuitState would throw ClassCastException here.
     */
    public synchronized boolean isMessageAccepted(Message msg) { return (((AbstractState) getCurrentState()).canHandle(msg)); }


    @Override
    public boolean processMessage(Message message) {



        // Messages the current state rejects are logged and dropped, and are never passed on to
        // the base framework.
        if (!isMessageAccepted(message)) {
            logWithLevel("Message 0x" + Integer.toHexString(message.what)
                           + " is illegal in current state - "
                           + getStateName(),
                    1);

            return false;
        }

        // input information via framework then go to current working state.
        return super.processMessage(message);
    }



    /**
     * Wraps the result command into a message and processes it.
     *
     * @param  resultCmd  Result command.
     *
     * @return  True
     */
    public boolean processResult(Message2 resultCmd) {
        MessageHelper msgHelper = new MessageHelper(resultCmd.getMessageId());

        msgHelper.setResponse(resultCmd);
        // The return value of processMessage is ignored, so this always reports true even when the
        // message was rejected.
        processMessage(msgHelper.getMessage());

        return true;
    }


    // Registers the UI listener.
    public void setUiListener(AbilityListener newCallback) {
        // A null listener is logged but still stored, so later UI reports through uiListener can
        // fail.
        if (newCallback == null) { logWithLevel("ERROR!! input of AbilityInterfaceListener callback is null!!", 0); }
        uiListener = newCallback;
    }
}
