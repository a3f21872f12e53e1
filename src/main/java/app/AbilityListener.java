package app;

import app.protocol.MessageIds;

/**
 * The callback of the upper application, given to AbilityInterface
 * to receive the responses
 */
public interface AbilityListener {
    /**
     * The method <i>onResponse</i> implemented for the message to return
     * to the caller as a callback
     *
     * @param response is the callback
     */
    void onResponse(MessageIds.Message2 response);
}
