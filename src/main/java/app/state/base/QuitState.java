/*
 * Refuses every message with a level-1 warning and false; entering and exiting only log at level
 * 4.
 */
package app.state.base;

import android.os.Message;
import app.log.LogUtil;

public class QuitState implements State {
    protected void logWithLevel(String str, int level) {
        LogUtil.logAt(str, level);
    }

    @Override
    public void onEnter() {
        logWithLevel("enter but do nothing", 4);

    }


    @Override
    public boolean processMessage(Message msg) {
        logWithLevel("[WARNING] State machine QUIT state is triggered", 1);

        return false;
    }


    @Override
    public void onExit() {
        logWithLevel("exit", 4);
    }

    @Override
    public String getStateName() { return getClass().getSimpleName(); }
}
