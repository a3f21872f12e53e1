/*
 * Receives asynchronous results and events; BleService sends connect-status outcomes and scan
 * results through it.
 */
package remote;

import app.protocol.MessageIds;

public interface ResultCallback {
    public void onResult(MessageIds.Message2 msg);
}
