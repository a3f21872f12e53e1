/*
 * Contract every state implements: entry and exit hooks, message handling, name.
 */
package app.state.base;

import android.os.Message;

public interface State {
    void onEnter();

    boolean processMessage(Message msg);

    void onExit();

    String getStateName();
}
