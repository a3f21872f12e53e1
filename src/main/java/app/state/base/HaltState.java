/*
 * Terminal state that handles nothing: every message is logged as an error at level 0 and refused
 * with false. Entering and exiting only log at level 4.
 */
package app.state.base;

import android.os.Message;
import app.log.LogUtil;

public class HaltState implements State {
    /**
     * Constructor
     */
    public HaltState() {
    }


    protected void logWithLevel(String str, int level) {
        LogUtil.logAt(str, level);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter but do nothing", 4);
    }


    @Override
    public boolean processMessage(Message msg) {
        logWithLevel("[Error] State machine halt state is triggered", 0);

        return false;
    }


    @Override
    public void onExit() {
        logWithLevel("exit", 4);
    }

    @Override
    public String getStateName() { return getClass().getSimpleName(); }
}
