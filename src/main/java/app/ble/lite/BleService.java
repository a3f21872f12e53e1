/*
 * Drives a BLE connector for remote requests. onRemoteMessage routes each message by its group
 * mask either to a handler or to handleMessage, which calls the connector and answers through the
 * EventCallback carried in the message's obj. Connect, disconnect and cancel requests first record
 * a pending connectAction. The connect-status listener later reads that action to turn a status
 * change into a result event, sends it through the shared ResultCallback and clears the action.
 * Scan results pass through a listener built for each scan request, which can filter by service
 * uuid before they are sent the same way.
 */
package app.ble.lite;

import app.MessageHelper;
import app.ble.lite.handler.BleEventHandler;
import app.ble.lite.handler.ExchangeInfoHandler;
import app.ble.lite.handler.PassThroughHandler;
import app.ble.lite.handler.WifiTimeHandler;
import app.ble.lite.handler.WlanInfoHandler;
import app.protocol.MessageIds;
import app.protocol.ResponseTypes.ActiveMessage;
import app.protocol.ResponseTypes.CountedNameMessage;
import app.protocol.ResponseTypes.LabelMessage;
import app.protocol.ResponseTypes.ScanResultMessage;
import app.protocol.ResponseTypes.TitleMessage;
import app.wfd.codes.WfdCodes;
import log.Logger;
import remote.RemoteControlServer;
import remote.ResultCallback;

import android.content.Context;
import android.os.Message;

import java.util.Timer;

public class BleService {
    private Context context = null;
    private BleLiteConnector bleLeClass = null;
    private WifiTimeHandler scanHandler = null;
    private ExchangeInfoHandler connectHandler = null;
    private WlanInfoHandler writeHandler = null;
    private PassThroughHandler readHandler = null;
    private BleEventHandler statusHandler = null;
    private ResultCallback callback = null;
    private Timer timer = null;
    // pending connect action, 0 when none
    private int connectAction = 0;
    /**
     * Each entry is compared by exact, case-sensitive string equality with a scan result's profile
     * uuid when filtering is on.
     */
    private static final String[] filterUuids = new String[] {
            "00000000-0000-1000-1b7e-430ea194e6cf", "00000000-0000-1000-1b80-430ea194e6cf"
    };
    /**
     * Turns a connection status into a result event only when that status completes the pending
     * action; a status that does not leaves the action pending, so a later status can still finish
     * it.
     */
    private BleLiteConnector.ConnectStatusListener connectStatusListener = new BleLiteConnector.ConnectStatusListener() {

        @Override
        public void onConnectStatus(int connectionStatus) {
            BleService.this.log("BLE ConnectStatusChange: CA:" + BleService.this.getConnectAction()
                    + " CS:" + connectionStatus, 2);
            MessageIds.Message2 msg = null;

            switch (BleService.this.getConnectAction()) {
                case 1:
                    // For an MTU connect, status 3 counts as success and status 0 as failure;
                    // status 2 alone does not finish it, unlike action 5.
                    if (3 == connectionStatus) {
                        msg = new WfdCodes.WfdCode294(0);
                    }
                    else if (0 == connectionStatus) {
                        BleService.this.log("WARNING!! ConnectionStatus == BluetoothLeClass.STATE_DISCONNECTED", 1);

                        msg = new WfdCodes.WfdCode294(0xFF);
                    }
                    break;
                case 5:
                    // connect without service discovery: connected is the final status
                    if (2 == connectionStatus) {
                        msg = new WfdCodes.WfdCode294(0);
                    }
                    else if (0 == connectionStatus) {
                        msg = new WfdCodes.WfdCode294(0xFF);
                    }
                    break;
                case 4:
                    if (0 == connectionStatus) {
                        msg = new WfdCodes.WfdCode296(0);
                    }
                    break;
                case 3:
                    if (0 == connectionStatus) {
                        msg = new WfdCodes.WfdCode295(0);
                    }
                    break;
                case 2:
                    // Action 2 waits only for status 2, then drops the link at once; the event
                    // reports 0 or 0xFF from the disconnect return. Because the action is cleared
                    // afterwards, the status change caused by that disconnect falls to the log
                    // branch below.
                    if (2 == connectionStatus) {
                        BleService.this.log("Remote Device has waked up, disconnect BLE and send notification", 2);

                        if (BleService.this.bleLeClass.disconnect() == 0) {
                            msg = new WfdCodes.WfdCode297(0);
                        }
                        else {
                            msg = new WfdCodes.WfdCode297(0xFF);
                        }
                    }
                    break;
            }

            if (null != msg) {
                BleService.this.notifyEvent(msg);

                // The action is reset only after an event is sent, so statuses that match nothing
                // keep it pending.
                BleService.this.resetConnectAction();
            }
            else {
                BleService.this.log("Not handle connect action " + BleService.this.getConnectAction()
                        + " at status callback " + connectionStatus, 1);
            }
        }

    };

    /**
     * All five handlers share the one connector and the same callback; the connector reports reads
     * straight to that callback and status changes to connectStatusListener.
     */
    public BleService(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;

        bleLeClass = new BleLiteConnector(this.context);
        bleLeClass.setConnectStatusListener(connectStatusListener);
        bleLeClass.setReadListener(callback);

        scanHandler = new WifiTimeHandler(bleLeClass, callback);
        connectHandler = new ExchangeInfoHandler(bleLeClass, callback);
        writeHandler = new WlanInfoHandler(bleLeClass, callback);
        readHandler = new PassThroughHandler(bleLeClass, callback);
        statusHandler = new BleEventHandler(bleLeClass, callback);
    }

    private void log(String msg, int level) {
        Logger.log("[BLECore] " + msg, level);
    }

    public void onRemoteMessage(Message msg, RemoteControlServer.EventCallback eventCallback) {
        log("remote msg 0x" + Integer.toHexString(msg.what) + ", group: "
                + Integer.toHexString(WfdCodes.getGroupMask(msg.what)), 2);

        // Only the 266240 group reaches handleMessage; other known groups go to their handler, and
        // an unknown group is only logged, so its caller gets no response.
        switch (WfdCodes.getGroupMask(msg.what)) {
            case 268032:
                connectHandler.handle(msg);
                break;
            case 266752:
                writeHandler.handle(msg);
                break;
            case 266496:
                scanHandler.handle(msg);
                break;
            case 266240:
                handleMessage(msg);
                break;
            default:
                log("Unknown msg 0x" + Integer.toHexString(msg.what), 1);
                break;
        }
    }

    /**
     * ret holds the init result, or -1 on an early exit; every other request returns 0 and reports
     * failure only through the response code (0 for success, 0xFF or 255 for failure).
     */
    private int handleMessage(Message remoteMsgRecv) {
        int ret = 0;
        MessageHelper msg = new MessageHelper(remoteMsgRecv);
        MessageIds.Request request = msg.getRequest();
        RemoteControlServer.EventCallback abCallbackNotify = (RemoteControlServer.EventCallback) remoteMsgRecv.obj;
        BleLiteConnector.ScanResultListener scanResultListener;
        MessageIds.Message2 generalResData;

        // With no callback there is nowhere to answer, so the request is dropped without a reply.
        if (abCallbackNotify == null) {
            log("WARNING!! the abCallbackNotify is null", 1);
            ret = -1;
            return ret;
        }
        // When the connector is absent, only init (266240) goes on; any other request gets a bare
        // reply that carries its own message id.
        if (this.bleLeClass == null && remoteMsgRecv.what != 266240) {
            abCallbackNotify.onResponse(new MessageIds.SimpleMessage(request.getMessageId()));
            ret = -1;
            return ret;
        }

        generalResData = null;

        switch (remoteMsgRecv.what) {
            case 266240:
                ret = this.bleLeClass.init();
                log("BLEMain initial result: " + ret, 2);
                if (ret == 0) {
                    generalResData = new WfdCodes.WfdCode32(0);
                }
                else {
                    generalResData = new WfdCodes.WfdCode32(255);
                }
                break;
            case 266241:
                // Release always answers 0, whatever the connector's release does, and also
                // cancels any timer.
                this.bleLeClass.release();
                stopTimer();
                generalResData = new WfdCodes.WfdCode33(0);
                break;
            case 266242:
                // The request's flag decides whether the new listener filters by filterUuids; each
                // such request replaces the previous listener.
                boolean isFilterWfdUt = ((ActiveMessage) request).isActive();

                scanResultListener = createScanCallback(isFilterWfdUt);
                this.bleLeClass.setScanResultListener(scanResultListener);
                if (this.bleLeClass.startScan(true) == 0) {
                    generalResData = new WfdCodes.WfdCode34(0);
                }
                else {
                    generalResData = new WfdCodes.WfdCode34(255);
                }
                break;
            case 266244:
                if (this.bleLeClass.startScan(false) == 0) {
                    generalResData = new WfdCodes.WfdCode35(0);
                }
                else {
                    generalResData = new WfdCodes.WfdCode35(255);
                }
                break;
            case 266245:
                // Each connect-type request sets its action before calling the connector so that
                // the status listener can match the outcome. If the call returns nonzero, the
                // action is cleared and no later status is mapped to it. For example, a nonzero
                // connect(address) yields WfdCode36a(0xff) and sets connectAction back to 0.
                this.setConnectAction(2);
                String address = ((TitleMessage) request).getTitle();
                if (this.bleLeClass.connect(address) == 0) {
                    generalResData = new WfdCodes.WfdCode36a(0);
                }
                else {
                    generalResData = new WfdCodes.WfdCode36a(0xff);
                    resetConnectAction();
                }
                break;
            case 266246:
                // Uses the same reply type as 266245, but action 5 makes status 2 the success
                // signal.
                this.setConnectAction(5);
                String addressString = ((LabelMessage) request).getLabel();
                if (this.bleLeClass.connectNoDiscovery(addressString) == 0) {
                    generalResData = new WfdCodes.WfdCode36a(0);
                }
                else {
                    generalResData = new WfdCodes.WfdCode36a(0xff);
                    resetConnectAction();
                }
                break;
            case 266247:
                // Action 1 completes on status 3 or status 0, never on status 2.
                this.setConnectAction(1);
                CountedNameMessage countedNameMessage = (CountedNameMessage) request;
                String deviceName = countedNameMessage.getName();
                int mtu = countedNameMessage.getCount();
                if (this.bleLeClass.connectWithMtu(deviceName, mtu) == 0) {
                    generalResData = new WfdCodes.WfdCode36b(0);
                } else {
                    generalResData = new WfdCodes.WfdCode36b(0xff);
                    resetConnectAction();
                }
                break;
            case 266249:
                // Action 4 completes only on status 0, and the listener then answers with
                // WfdCode296.
                this.setConnectAction(4);
                log("Do RemoteBleMsgDef.DISCONNECT", 2);
                if (this.bleLeClass.disconnect() == 0) {
                    generalResData = new WfdCodes.WfdCode39(0);
                }
                else {
                    generalResData = new WfdCodes.WfdCode39(0xff);
                    resetConnectAction();
                }
                break;
            case 266248:
                // Action 3 also completes only on status 0, and the listener then answers with
                // WfdCode295.
                this.setConnectAction(3);
                if (this.bleLeClass.cancelConnect() == 0) {
                    generalResData = new WfdCodes.WfdCode38(0);
                }
                else {
                    generalResData = new WfdCodes.WfdCode38(0xff);
                    resetConnectAction();
                }
                break;
            default:
                log("WANRING 0x" + Integer.toHexString(remoteMsgRecv.what) + " not be handled", 1);
                // An unknown id within this group still gets a reply carrying the request's own
                // id, so every request that reaches the switch is answered.
                generalResData = new MessageIds.SimpleMessage(request.getMessageId());
                break;
        }

        if (generalResData == null) {
            log("WARNING generalResData is null", 1);
        }
        else {
            abCallbackNotify.onResponse(generalResData);
        }

        return ret;
    }

    /**
     * The flag is captured per listener, so the filter choice stays fixed for the scan that was
     * started with it.
     */
    private BleLiteConnector.ScanResultListener createScanCallback(final boolean isFilterWfdUt) {
        return new BleLiteConnector.ScanResultListener() {
            @Override
            public void onScanResult(ScanResultInfo device) {
                // with the filter on, only devices whose service uuid is in filterUuids are reported
                boolean matched = false;
                if (isFilterWfdUt) {
                    for (String uuid : filterUuids) {
                        if (device.profile.uuid.equals(uuid)) {
                            BleService.this.log("BLE Filter is enabled, get matched one " + device.address, 4);
                            matched = true;
                            break;
                        }
                    }
                }
                else {
                    // With filtering off, every result is reported; with it on, a uuid that
                    // differs from both entries, even only in letter case, is dropped.
                    BleService.this.log("BLE Filter is disabled, get " + device.address, 4);
                    matched = true;
                }
                if (matched) {
                    ScanResultMessage event = new ScanResultMessage(device);
                    BleService.this.notifyEvent(event);
                }
            }
        };
    }

    /**
     * Events from the status and scan listeners go through the shared callback; with no callback
     * they are logged and lost.
     */
    private void notifyEvent(MessageIds.Message2 msg) {
        if (this.callback == null) {
            log("ERROR: null event notify callback!", 0);
            return;
        }
        this.callback.onResult(msg);
    }

    private void resetConnectAction() {
        this.connectAction = 0;
    }

    private int getConnectAction() {
        return this.connectAction;
    }

    /**
     * A still-pending action is overwritten after the warning, so any later status from the
     * earlier operation is read against the new action.
     */
    private void setConnectAction(int action) {
        if (this.connectAction != 0) {
            log("Warning: change connection action from " + this.connectAction + " to " + action, 1);
        }

        this.connectAction = action;
    }

    /**
     * Skips a null timer, so repeated calls after the first do nothing.
     */
    private void stopTimer() {
        if (null != this.timer) {
            this.timer.cancel();
            this.timer = null;
        }
    }

}
