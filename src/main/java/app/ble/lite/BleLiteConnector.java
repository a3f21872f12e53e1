/*
 * Wraps a BluetoothLeClient for scanning, connecting and exchanging length-prefixed packets. The
 * constructor registers fixed callback objects with the client; they forward scan results and
 * connection state to the optional outer listeners and route GATT traffic into two buffers.
 * Indications on the service characteristic accumulate in eventBuffer, and each complete packet
 * goes to the EventListener. sendCommand writes a request, then requests characteristic reads
 * whose results handleReadData appends to commandBuffer, polling until one complete packet can be
 * cut from the front.
 */
package app.ble.lite;

import app.ble.lite.handler.LiteRequest;
import app.ble.lite.handler.LiteResponse;
import app.ble.lite.handler.PacketReader;
import app.log.SemaphoreLock;
import log.Logger;
import remote.ResultCallback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * BLE lite connector
 * APIs cover control, data transfer and notification
 */

public class BleLiteConnector {
    private void log(String msg, int priority) {
        Logger.log("[BLEMain] " + msg, priority);
    }

    private BluetoothLeClient client;
    private ScanResultListener scanResultListener = null;
    private ConnectStatusListener connectStatusListener = null;
    private ReadyCallback readyCallback = null;

    /**
     * Matched as a substring of characteristic UUIDs in handleIndication and passed to the client
     * as its indicate filter; the constructor replaces a null argument with this same default.
     */
    private String serviceUuid = "200b";
    /**
     * Set by connectInternal before each connect and read by onConnected to decide whether to
     * start service discovery.
     */
    private boolean skipDiscovery = false;
    private long connectStartTime = 0;
    // CP
    private static final int CP_BUFFER_SIZE = 1024 * 8;
    private static final int FP_BUFFER_SIZE = 1024 * 2;
    /**
     * Each buffer holds a stream of packets whose first two bytes give the packet length, with
     * eventDataLen or commandDataLen counting the bytes buffered from index 0.
     */
    private byte[] eventBuffer = new byte[CP_BUFFER_SIZE];
    private byte[] commandBuffer = new byte[FP_BUFFER_SIZE];
    private int eventDataLen;
    private int commandDataLen;
    /**
     * Set by handleReadData after a chunk is appended and cleared by sendCommand before each read
     * request; sendCommand polls it to know when to inspect commandBuffer.
     */
    private boolean readDone;

    /**
     * Each lock guards one buffer and its length counter, because GATT callbacks append chunks
     * while the extraction code reads and removes packets.
     */
    private final SemaphoreLock eventLock = new SemaphoreLock(); // for CP only
    private final SemaphoreLock commandLock = new SemaphoreLock(); // for FP only

    private Context context = null;

    ResultCallback readListener = null;

    private BluetoothLeClient.ScanListener scanCallback = new BluetoothLeClient.ScanListener() {
        @Override
        public void onScanResult(ScanResultInfo info) {
            log("BLE onScan", Log.INFO);
            dispatchScanResult(info);
        }
    };

    private BluetoothLeClient.ConnectListener connectCallback = new BluetoothLeClient.ConnectListener() {
        @Override
        public void onConnected() {
            // A callback arriving while the client reports disconnected is treated as a failed
            // connect and torn down; on a live connection, discovery starts unless
            // connectNoDiscovery asked otherwise, and the listener gets the current state in every
            // case.
            int state = client.getConnectionState();
            log("BLE onConnect: " + state, Log.VERBOSE);
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                log("WARNING!!! BLE GATT Connect failed for mBLE.getConnectionState()", 1);
                disconnect();
            } else if (state == BluetoothProfile.STATE_CONNECTED) {
                log("BLE connect GATT Done cost " + (System.currentTimeMillis() - connectStartTime) + " ms.", Log.VERBOSE);
                if (!skipDiscovery) {
                    log("-> do service discovery", Log.DEBUG);
                    client.discoverServices();
                }
            }
            notifyConnectStatus();
        }
    };

    private BluetoothLeClient.DisconnectListener disconnectCallback = new BluetoothLeClient.DisconnectListener() {
        @Override
        public void onDisconnected() {
            log("BLE onDisconnect", 1);
            notifyConnectStatus();
        }
    };

    private BluetoothLeClient.ServiceListener serviceCallback = new BluetoothLeClient.ServiceListener() {
        @Override
        public void onServicesDiscovered() {
            int state = client.getConnectionState();
            log("BLE onServiceDiscover: " + state, 1);
            // Only state 3 counts here; for any other state the listener is not notified.
            if (state == 3) { // services discovered
                log("[Connect E] BLE services discover -> " + "total connection cost "
                        + (System.currentTimeMillis() - connectStartTime) + " ms.", 1);
                notifyConnectStatus();
            }
        }
    };

    private BluetoothLeClient.MtuChangedListener mtuCallback = new BluetoothLeClient.MtuChangedListener() {
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            log("BLE onMtuChanged", Log.DEBUG);
        }
    };

    private BluetoothLeClient.GattEventListener charCallback = new BluetoothLeClient.GattEventListener() {
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            log("Read callback notification !!!!,", Log.INFO);
            handleReadData(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            log("Read some write some data, callback !!!!,", Log.INFO);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            log("[CP] onCharIndicate " + gatt.getDevice().getName() + " Indicate " + characteristic.getUuid().toString() + " -> "
                    + new String(characteristic.getValue()), 1);
            if (characteristic.getValue() != null) {
                log("[CP] characteristic getValue !! characteristic", 1);
                handleIndication(characteristic);
            } else {
                log("Warning: Null indicate", 0);
            }
        }
    };

    public BleLiteConnector(Context context) {
        this(context, "200b");
    }

    /**
     * Initial in created, make sure permission (include location) check done before use
     * Always check init() return value
     */
    public BleLiteConnector(Context context, String service) {
        // The same callback objects are registered here and again by the set*Listener methods, so
        // those setters only need to store the outer listener.
        this.context = context;
        client = new BluetoothLeClient(this.context);
        client.setConnectListener(connectCallback);
        client.setDisconnectListener(disconnectCallback);
        client.setMtuChangedListener(mtuCallback);
        client.setServiceListener(serviceCallback);
        client.setGattEventListener(charCallback);
        if (service == null) {
            serviceUuid = "200b"; // fix service if null
            log("Null UUID input, use default setting: " + serviceUuid, 0);
        } else {
            serviceUuid = service;
        }
        client.setIndicateFilter(serviceUuid);
    }

    /**
     * @return 0 if init OK, otherwise NOK (Please double check when init return value)
     */
    public int init() {
        int ret = -1;
        if (client.initialize()) {
            ret = 0;
        } else {
            log("ERROR!!! failed to inital BLE", 0);
        }
        return ret;
    }

    /**
     * Use when close UI and release resource
     */
    public void release() {
        client.close();
    }

    /**
     * @param enable enable scan or not
     * @return 0 if scan OK, otherwise NOK
     */
    public int startScan(boolean enable) {
        int ret = -1;
        if (client.scanLeDevice(enable)) {
            ret = 0;
        }
        return ret;
    }

    public int connect(String address) {
        // connect and connectNoDiscovery pass an mtu of 0 to the client, while connectWithMtu
        // forwards the caller's value.
        return connectInternal(address, false, 0);
    }

    public int connectWithMtu(String address, int mtu) {
        return connectInternal(address, false, mtu);
    }

    public int connectNoDiscovery(String address) {
        return connectInternal(address, true, 0);
    }

    public int cancelConnect() {
        int ret = -1;

        // Disconnects only while connecting or connected, and returns -1 in any other state.
        if (client.getConnectionState() == BluetoothProfile.STATE_CONNECTING
                || client.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            log("cancelConnect", Log.DEBUG);
            ret = disconnect();
        }
        return ret;
    }

    public int disconnect() {
        client.disconnect();
        return 0;
    }

    public void setScanResultListener(ScanResultListener listener) {
        scanResultListener = listener;
        client.setScanListener(scanCallback);
    }

    public interface ScanResultListener {
        void onScanResult(ScanResultInfo info);
    }

    public interface ConnectStatusListener {
        void onConnectStatus(int status);
    }

    public void setConnectStatusListener(ConnectStatusListener listener) {
        connectStatusListener = listener;
        client.setConnectListener(connectCallback);
        client.setDisconnectListener(disconnectCallback);
        client.setServiceListener(serviceCallback);
    }

    public void setReadListener(ResultCallback listener) {
        readListener = listener;
        client.setGattEventListener(charCallback);
    }

    private void handleIndication(BluetoothGattCharacteristic characteristic) {
        log("CP received length = " + characteristic.getValue().length, 1);
        // Indications from characteristics whose UUID does not contain serviceUuid are ignored
        // without touching the buffer.
        if (characteristic.getUuid().toString().contains(serviceUuid)) {
            eventLock.lock();
            byte[] temp = characteristic.getValue();
            // A chunk that would overflow the 8 KB buffer is dropped whole and the bytes already
            // buffered are kept, so the packet being assembled stays short of its declared length.
            if (eventDataLen + temp.length > CP_BUFFER_SIZE) {
                log("ERROR!! event buffer" + eventDataLen + temp.length + " size more than " + CP_BUFFER_SIZE, 0);
                eventLock.unlock();
                return;
            }
            System.arraycopy(temp, 0, eventBuffer, eventDataLen, temp.length);
            eventDataLen += temp.length;

            log("lIndicateDataLen = " + eventDataLen, Log.INFO);

            // At most one packet is removed per indication. Example: with 30 bytes buffered and a
            // header of 20, bytes 0-19 go to the listener, the last 10 shift to index 0 and
            // eventDataLen becomes 10; a second complete packet left there waits for the next
            // indication.
            if (isResponseComplete(eventBuffer, eventDataLen)) {
                // already get one full requested data
                int uint16 = PacketReader.decodeUint16(eventBuffer);
                log("get ble lite event data size " + uint16, Log.INFO);
                byte[] result = new byte[uint16];
                System.arraycopy(eventBuffer, 0, result, 0, uint16);
                eventDataLen -= uint16;
                System.arraycopy(eventBuffer, uint16, eventBuffer, 0, eventDataLen);
                if (eventListener != null) {
                    eventListener.onEvent(result);
                }
            }
            eventLock.unlock();
        }
    }

    public interface EventListener {
        void onEvent(byte[] data);
    }

    private EventListener eventListener = null;

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    private void handleReadData(byte[] data) {
        /**
         * Flow is only called in charCallback.onCharacteristicRead, not in other
         */
        if (data == null) {
            log("WARNING! read callback notification but input data is null", 1);
            return;
        }
        String str = new String(data);
        // A read whose text contains this marker is discarded without touching the buffer or
        // readDone.
        if (str.contains("Ability_BLE_Wait")) {
            // camera timing issue
            log("ERROR!!!" + " ReadCharacteristic_data " + str + "camera timing issue, check issue VSF-1270", 0);
            return;
        }
        commandLock.lock();
        // In this case and the marker case, readDone stays false after sendCommand cleared it, so
        // sendCommand issues no further read and waits out its timeout.
        if (commandDataLen + data.length > FP_BUFFER_SIZE) {
            log("ERROR!! command buffer" + commandDataLen + data.length + " size more than " + FP_BUFFER_SIZE, 0);
            commandLock.unlock();
            return;
        }
        System.arraycopy(data, 0, commandBuffer, commandDataLen, data.length);
        commandDataLen += data.length;
        log(readDone + "read ble data size = " + commandDataLen, Log.INFO);
        commandLock.unlock();
        // Set only after the bytes are in commandBuffer, so sendCommand never sees the flag before
        // the data it signals.
        readDone = true;
    }

    /**
     * sendCommand
     *
     * @param request data request, use LiteRequest constructor to create this param
     * @return if get receive the enough data, return as LiteResponse, otherwise null
     */
    public LiteResponse sendCommand(@NonNull LiteRequest request) {
        // Returns null when the write fails or no complete packet arrives within 30 s; a packet
        // spread over several reads is gathered by issuing a new read each time the buffered bytes
        // are still short of the length in their header.
        LiteResponse result = null;
        if (!client.writeData(request.toBytes())) {
            log("Warning Failed to write BLE Lite data", 1);
            return null;
        }
        long currentTime= System.currentTimeMillis();
        log("Wait Write done -> try to  read response", Log.INFO);
        // Cleared before the read is requested, so a flag left from an earlier read is not taken
        // as this response.
        readDone = false;
        client.readTargetCharacteristic();
        while (System.currentTimeMillis() - currentTime <= 30 * 1000) { // timeout for no ble read done more than 30s
            log("isReadDataDone " + readDone, Log.INFO);
            if (readDone) {
                log("before get mutex", Log.INFO);
                commandLock.lock();
                log("before check response data", Log.INFO);
                // The check and the extraction take the lock separately; in between,
                // handleReadData can only append, so a packet found complete stays complete.
                boolean fullRsp = isResponseComplete(commandBuffer, commandDataLen); // need use locker protection in this branch
                commandLock.unlock();
                readDone = false;
                if (fullRsp) {
                    // already get one full requested data
                    commandLock.lock();
                    // As in handleIndication, this removes one packet of the length given by the
                    // first two bytes and shifts any extra bytes to the front for the next
                    // command.
                    int uint16 = LiteResponse.decodeUint16(commandBuffer);
                    byte[] dataBytes1 = new byte[uint16];
                    System.arraycopy(commandBuffer, 0, dataBytes1, 0, uint16);
                    commandDataLen -= uint16;
                    System.arraycopy(commandBuffer, uint16, commandBuffer, 0, commandDataLen);
                    result = new LiteResponse(dataBytes1);
                    commandLock.unlock();
                    return result;
                } else {
                    client.readTargetCharacteristic();
                    continue;
                }
            }
            try {
                // Polls every 20 ms; an interrupt is logged, and the loop keeps waiting until the
                // 30 s deadline.
                Thread.sleep(20);
                log("sleeping20ms", Log.INFO);
            } catch (InterruptedException e) {
                log("ERROR!! sleep but exception...", 0);
                e.printStackTrace();
            }
        }
        log("ERROR!! timeout for no ble read done notification more than " + 30 * 1000, 0);
        return result;
    }

    private boolean isResponseComplete(byte[] data, int dataLen) {
        int dataSize = 0;
        // Fewer than 2 buffered bytes, or a header of 0, counts as incomplete. Example: a header
        // of 12 with 8 bytes buffered returns false, and with 12 or more bytes it returns true.
        if (dataLen >= 2) {
            dataSize = LiteResponse.decodeUint16(data);
            log("response data size is " + dataSize, Log.INFO);
        }
        if (dataSize == 0) {
            log("received but data is 0", 1);
            return false;
        }
        return dataLen >= dataSize;
    }

    private void dispatchScanResult(ScanResultInfo info) {
        if (scanResultListener == null) {
            log("mOnScanResultListener not initial", 0);
            return;
        }
        scanResultListener.onScanResult(info);
    }

    private void notifyConnectStatus() {
        if (connectStatusListener == null) {
            log("mOnConnectStatusChangeListener not initial", 0);
            return;
        }
        // Reports the client's state at the moment of the call, not a value carried by the
        // callback.
        connectStatusListener.onConnectStatus(client.getConnectionState());
    }

    private int connectInternal(String address, boolean noDiscovery, int mtu) {
        int ret = -1;
        skipDiscovery = noDiscovery;
        if (client.connect(address, mtu)) {
            // Recorded only after client.connect accepts the request; the connect and discovery
            // callbacks log their elapsed time relative to it.
            connectStartTime = System.currentTimeMillis();
            log("[Connect S] " + "addr: " + address + ", " + "mtu: " + mtu
                    + ", " + "begin at: " + connectStartTime, Log.VERBOSE);
            ret = 0;
        } else {
            log("ERROR!!! Send BLE Connect failed!", 1);
        }
        return ret;
    }

    public interface ReadyCallback {
    }
}
