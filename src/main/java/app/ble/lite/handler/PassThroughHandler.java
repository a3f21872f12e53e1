/*
 * Only stores the connector and result callback in the inherited fields; it adds no request
 * handling.
 */
package app.ble.lite.handler;

import remote.ResultCallback;
import app.ble.lite.BleLiteConnector;

public class PassThroughHandler extends BaseBleHandler {

  public PassThroughHandler(BleLiteConnector bleDevice,
      ResultCallback result_callback) {
    this.bleDevice = bleDevice;
    this.callback = result_callback;
  }
}
