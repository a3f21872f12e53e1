package app.ble.lite;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.UUID;

import log.Logger;

/**
 * Bluetooth Low Energy Client
 */
public class BluetoothLeClient {

    /**
     * Standard Bluetooth client characteristic configuration descriptor; writing it is what turns
     * indications on at the server.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Context context = null;
    private ScanListener scanListener = null;
    private ConnectListener connectListener = null;
    private DisconnectListener disconnectListener = null;
    private MtuChangedListener mtuChangedListener = null;
    private ServiceListener serviceListener = null;
    private GattEventListener gattEventListener = null;

    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Holds a BluetoothProfile state or the extra value 3, which this class uses to mean services
     * were discovered.
     */
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Zero means no MTU request is made after connecting; connect() overwrites it on every call.
     */
    private int mtuSize = 0;
    /**
     * Compared in connect() to decide whether the existing BluetoothGatt can be reused for a
     * reconnect.
     */
    private String deviceAddress = "";
    private BluetoothGatt bluetoothGatt = null;
    /**
     * Set to a placeholder with a null UUID by initialize(); replaced only when discovery finds a
     * characteristic with write, read and indicate all set.
     */
    private BluetoothGattCharacteristic targetCharacteristic = null;
    /**
     * Matched as a substring of the characteristic UUID string before indications are enabled; the
     * default only matches UUIDs that contain that text.
     */
    private String indicateFilter = "Default";

    private int lastStatus = 0;
    private int lastError = 0;

    //Scan callback
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            BluetoothDevice device = result.getDevice();
            log("onScanResult get device: " + device.getName() + " mac address : " + device.getAddress(), 4);

            ScanResultInfo scanResult = new ScanResultInfo();
            scanResult.name = device.getName();
            scanResult.address = device.getAddress();
            scanResult.rssi = result.getRssi();
            // getScanRecord() may return null for some results, in which case the profile is left unset.
            if (result.getScanRecord() != null) {
                scanResult.profile = AdvertisementParser.parseScanRecord(result.getScanRecord().getBytes());
            }

            // pass the scan result to the scan listener.
            notifyScanResult(scanResult);
        }
    };

    //Gatt callback
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is not checked, so a connect or disconnect reported with an
            // error status is treated the same as a successful one.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                log("Connected to GATT server.", 1);
                bluetoothGatt = gatt;
                updateConnectionState(BluetoothProfile.STATE_CONNECTED);
                // The MTU is requested only after the link is up, because requestMtu needs a
                // connected BluetoothGatt.
                if (mtuSize > 0) {
                    log("Set MTU size to " + mtuSize + " result: " + requestMtu(mtuSize), 1);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                log("Disconnected from GATT server.", 1);
                updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
                // Closing and clearing the handle here means a later connect() to the same address
                // builds a new BluetoothGatt instead of reusing this one.
                gatt.close();
                if (bluetoothGatt == gatt) {
                    bluetoothGatt = null;
                }
            } else {
                log("Warning!! " + "onConnectionStateChange not handled state: " + newState, 1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // services discover
            log("onServicesDiscovered status: " + status, 3);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Logging the services also selects the target characteristic and enables
                // indications, so logServices must run before listeners are told discovery
                // finished.
                logServices(getServices());
                // 3 is outside the BluetoothProfile states and is handled by updateConnectionState
                // as services discovered.
                updateConnectionState(3);
            } else {
                // disconnect() runs before the warning is logged; it may notify the disconnect
                // listener right away if the state is not 3.
                disconnect();
                log("WARNING!!! onServicesDiscovered received: " + status + ", close connection", 1);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log("onCharRead "
                        + gatt.getDevice().getName()
                        + " - " + characteristic.getUuid().toString()
                        + ", status: \n" + status
                        + " -> \r\n" + new String(characteristic.getValue()), 4);
            }
            // gattEventListener must be set before any read completes; it is called without a null
            // check.
            gattEventListener.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            log("onCharWrite "
                    + gatt.getDevice().getName()
                    + " - " + characteristic.getUuid().toString()
                    + ", status: \n" + status
                    + " -> \r\n" + new String(characteristic.getValue()), 4);
            // Releases the wait loop in writeData, which polls this flag from another thread.
            writeDone = true;
            gattEventListener.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            gattEventListener.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

            log("onMtuChanged: MTU " + mtu + ", status: " + status, 1);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                log("Set MTU failed.", 0);
            }
            // A peer may accept a different MTU from the one asked for, so a mismatch is only
            // logged.
            if (mtu != mtuSize) {
                log("Warning: Target MTU is " + mtuSize + ", not " + mtu, 1);
            }
            notifyMtuChanged(gatt, mtu, status);
        }
    };
    /**
     * Set false before each chunk write and true by the write callback; read by the polling loop
     * in writeData.
     */
    private boolean writeDone = false;

    /**
     * Creates a BLE client.
     *
     * @param context the context used to obtain the Bluetooth service
     */
    public BluetoothLeClient(Context context) {
        this.context = context;
    }

    /**
     * Write a log
     *
     * @param msg  the log msg
     * @param debugLevel   the debug level
     */
    private void log(String msg, int debugLevel) {
        Logger.log("[BluetoothLeClass] " + msg, debugLevel);
    }

    /**
     * Register a Scan Listener
     *
     * @param scanListener a OnScanListener
     */
    public void setScanListener(final ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * Register a Connect Listener
     *
     * @param connectListener a OnConnectListener
     */
    public void setConnectListener(final ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Register a Disconnect Listener
     *
     * @param disconnectListener a OnDisconnectListener
     */
    public void setDisconnectListener(final DisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    /**
     * Register a MTU Changed Listener
     *
     * @param mtuChangedListener a OnMtuChangedListener
     */
    public void setMtuChangedListener(final MtuChangedListener mtuChangedListener) {
        this.mtuChangedListener = mtuChangedListener;
    }

    /**
     * Register a Service Discover Listener
     *
     * @param serviceListener a OnServiceDiscoverListener
     */
    public void setServiceListener(final ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    public void setGattEventListener(final GattEventListener gattEventListener) {
        this.gattEventListener = gattEventListener;
    }

    public void setIndicateFilter(String uuid) {
        this.indicateFilter = uuid;
    }

    /**
     * Get current Connection state
     *
     * @return connection state
     */
    public int getConnectionState() {
        return connectionState;
    }


    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                log("Unable to initialize BluetoothManager.", 1);
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            log("Unable to obtain a BluetoothAdapter.", 1);
            return false;
        }

        // A characteristic with a null UUID: reading or writing it before discovery fails.
        targetCharacteristic = new BluetoothGattCharacteristic(null, 0, 0);
        return true;
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        log("Deinit BLE", 2);
        // Stops scanning first so no scan callback arrives after the adapter reference is cleared.
        scanLeDevice(false);
        disconnect();
        bluetoothManager = null;
        bluetoothAdapter = null;
        mtuSize = 0;
        deviceAddress = "";
        // Dropping the handle here; onConnectionStateChange closes the BluetoothGatt it is given.
        bluetoothGatt = null;
    }

    /**
     * Scan Ble device
     *
     * @param enable is enable
     * @return always true
     */
    public boolean scanLeDevice(boolean enable) {
        // Throws NullPointerException if initialize() was not called or close() has already run.
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (enable) {
            if (bluetoothLeScanner != null) {
                log("scanLeDevice_Start to search all device", 3);
                bluetoothLeScanner.startScan(scanCallback);
            }
            return true;
        } else {
            log("scanLeDevice_Stop", 3);
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            return true;
        }
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @param mtu The MTU size requested once connected; 0 or less requests none.
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the {@code
     * BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(String address, int mtu) {
        if (bluetoothAdapter == null || address == null) {
            log("ERROR: BluetoothAdapter not initialized or unspecified address.", 0);
            return false;
        }
        // Stored even when the connection is reused, so the MTU request on the next connected
        // event uses this value.
        mtuSize = mtu;
        // Previously connected device.  Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
            log("Trying to use an existing mBluetoothGatt for connection.", 3);
            if (bluetoothGatt.connect()) {
                log("BLE connected", 3);
                updateConnectionState(BluetoothProfile.STATE_CONNECTING);
                return true;
            } else {
                log("BLE connect fail", 0);
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            log("Device not found.  Unable to connect.", 1);
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        log("Trying to create a new connection: " + bluetoothGatt, 3);
        deviceAddress = address;
        updateConnectionState(BluetoothProfile.STATE_CONNECTING);
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection.
     * Disconnection result is reported
     * asynchronously through the {@code
     * BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        // no any connection
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            log("BluetoothAdapter not initialized, change connection state directly", 1);
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        // state 3 means services were discovered
        if (getConnectionState() != 3) {
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
        }
        bluetoothGatt.disconnect();
            log("send BLE GATT disconnect", 1);

    }

    /**
     * Discovers services offered by a remote device as well as their characteristics and
     * descriptors.
     *
     * @return true, if the remote service discovery has been started
     */
    public boolean discoverServices() {
        if (bluetoothGatt == null) {
            log("Error mBluetoothGatt is null", 0);
            return false;
        }
        return bluetoothGatt.discoverServices();
    }

    /**
     * Get a list of supported GATT services on the connected device.
     * This should be invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getServices() {
        if (bluetoothGatt == null) {
            log("ERROR!! mBluetoothGatt is null ", 0);
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * Writes bytes in chunks of 21 bytes, waiting for each write callback.
     */
    public boolean writeData(byte[] data) {

        // Payloads are sent in 21-byte chunks; the last chunk holds the remainder. For example, 50
        // bytes gives 2 full chunks plus one of 8, which is 3 writes.
        int byteSize = 21;
        int totalSize = data.length;
        int idx = 0;
        long startTime = 0;
        // The 30-second limit covers the whole transfer, not each chunk, because startTime is set
        // once before the loop.
        long timeOut = 30 * 1000;
        int totalTransTime = totalSize / byteSize;
        int lastFileSize = totalSize % byteSize;
        log("write total size " + totalSize + " need trans " + totalTransTime + " last file size " + lastFileSize, 4);
        if (lastFileSize != 0) {
            totalTransTime+=1;
            log("write add 1 times for last file size", 4);
        }
        startTime = System.currentTimeMillis();
        for (; idx < totalTransTime; idx++) {
            log("start " + idx + " toalTransTime " + totalTransTime, 4);
            byte[] byteData = null;
            if (lastFileSize != 0 && (idx == totalTransTime - 1)) {
                byteData = new byte[lastFileSize];
                System.arraycopy(data, idx * byteSize, byteData, 0, lastFileSize);
            } else {
                byteData = new byte[byteSize];
                System.arraycopy(data, idx * byteSize, byteData, 0, byteSize);
            }
            writeDone = false;
            // The return value is ignored; if the write is never started the loop waits until the
            // overall timeout.
            writeBytes(byteData);
            while (!writeDone) {
                try {
                    // An interrupt is logged and the wait goes on; the thread's interrupt status
                    // is not restored.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    log("ERROR get InterruptedException", 0);
                    e.printStackTrace();
                }
                if ((System.currentTimeMillis() - startTime) > timeOut) {
                    log("ERROR!! timeout for no ble read done notification more than " + timeOut, 0);
                    return false;
                }
            }

        }
        return true;
    }
    /**
     * Writes bytes to the target characteristic.
     *
     * @param data           data to be written
     */
    public boolean writeBytes(byte[] data) {
        return writeCharacteristic(data, targetCharacteristic);
    }
    /**
     * Writes a given characteristic and its values to the associated remote device.
     *
     * @param characteristic The characteristic to write to.
     * @return true, if the write operation was initiated successfully.
     */
    public boolean writeCharacteristic(byte[] data, BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            log("BluetoothAdapter not initialized", 1);
            return false;
        }
        // The value is stored on the shared characteristic object, so a concurrent write to the
        // same characteristic replaces it.
        if(!characteristic.setValue(data)){
            log("Set characteristic value failed!!", 0);
            return false;
        }
        log("Write GATT characteristic: " + characteristic.getUuid(), 4);
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            log("GATT write characteristic failed!!", 0);
            return false;
        }
        log("Send write GATT characteristic done", 4);
        return true;
    }

    /**
     * Reads the target characteristic from the associated remote device.
     *
     * @return true, if the read operation was initiated successfully.
     */
    public boolean readTargetCharacteristic() {return readCharacteristic(targetCharacteristic);}
    /**
     * Reads the requested characteristic from the associated remote device.
     *
     * @return true, if the read operation was initiated successfully.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            log("BluetoothAdapter not initialized", 1);
            return false;
        }
        log("Read GATT characteristic: " + characteristic.getUuid(), 4);
        if (!bluetoothGatt.readCharacteristic(characteristic)) {
            log("GATT read characteristic failed!!", 0);
            return false;
        }
        log("Send read GATT characteristic done", 4);
        return true;
    }

    /**
     * Passes a scan result to the scan listener.
     */
    private void notifyScanResult(ScanResultInfo scanResult){
        if(scanListener==null){
            log("WARNING: OnScanListener is NULL", 0);
            return;
        }
        scanListener.onScanResult(scanResult);
    }

    /**
     * Notifies the connect listener.
     */
    private void notifyConnected(){
        if(connectListener==null){
            log("WARNING: OnConnectListener is NULL", 0);
            return;
        }
        connectListener.onConnected();
    }

    /**
     * Notifies the disconnect listener.
     */
    private void notifyDisconnected(){
        if(disconnectListener==null){
            log("WARNING: OnDisconnectListener is NULL", 0);
            return;
        }
        disconnectListener.onDisconnected();
    }

    /**
     * Notifies the MTU changed listener.
     */
    private void notifyMtuChanged(BluetoothGatt gatt, int mtu, int status){
        if(mtuChangedListener==null){
            log("WARNING: OnMtuChangedListener is NULL", 0);
            return;
        }
        mtuChangedListener.onMtuChanged(gatt, mtu, status);
    }

    /**
     * Notifies the service discover listener.
     */
    private void notifyServicesDiscovered(){
        if(serviceListener==null){
            log("WARNING: OnServiceDiscoverListener is NULL", 0);
            return;
        }
        serviceListener.onServicesDiscovered();
    }

    private void updateConnectionState(int status) {
        connectionState = status;
        switch (status){
            case BluetoothProfile.STATE_CONNECTED:
                notifyConnected();
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                notifyDisconnected();
                break;
            case 3:
                notifyServicesDiscovered();
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean requestMtu(int mtu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // 23 is the smallest ATT MTU and 517 the largest Android accepts; values outside that
            // range are refused without asking the peer.
            if (mtu < 23 || mtu > 517) {
                log("Invalid MTU value: " + mtu, 0);
                return false;
            }
            return bluetoothGatt.requestMtu(mtu);
        }
        return false;
    }

    private void findTargetCharacteristic(int property, BluetoothGattCharacteristic target) {

        // check whether this is the target characteristic
        if (((property & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)
                && ((property & BluetoothGattCharacteristic.PROPERTY_READ) > 0)
                && ((property & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0)) {
            log("Find Target Characteristic: " + target.getUuid().toString(), 1);
            targetCharacteristic = target;
        }

        //enabling notification and  indications
        // Servers can send updates to notify the client when the value of a characteristic changes
        // enable this, we'll need to write a special 'client characteristic configuration descriptor'
        // value for this characteristic..
        if ((property & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            // Enable notifications of changes on the client side
            // non trigger onChaRead callback
            boolean setNotifyResult = bluetoothGatt.setCharacteristicNotification(target, true);
            log("setCharacteristicNotification result: " + setNotifyResult, 4);
            enableIndication(target);

        }
    }

    private void logServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        for (BluetoothGattService s : gattServices) {
            log("-->service type: " + GattNames.serviceTypeName(s.getType()), 4);
            log("-->includedServices size: " + s.getIncludedServices().size(), 4);
            log("-->service uuid: " + s.getUuid().toString(), 4);

            List<BluetoothGattCharacteristic> gattCharacteristics =
                    s.getCharacteristics();

            for (BluetoothGattCharacteristic c : gattCharacteristics) {
                log("---->char uuid: " + c.getUuid().toString(), 4);
                log("---->char permission: " + GattNames.permissionName(c.getPermissions()), 4);

                int property = c.getProperties();
                log("---->char property: " + GattNames.propertyName(property), 4);

                findTargetCharacteristic(property, c);

                byte[] data = c.getValue();
                if (data != null && data.length > 0) {
                    log("---->char value: " + new String(data), 4);
                }

                List<BluetoothGattDescriptor> gattDescriptors =
                        c.getDescriptors();

                log("---->gattDescriptors size: " + gattDescriptors.size(), 4);
                for (BluetoothGattDescriptor d : gattDescriptors) {
                    log("-------->desc uuid: " + d.getUuid().toString(), 4);
                    log("-------->desc permission: " + GattNames.descriptorPermissionName(d.getPermissions()), 4);
                    byte[] descriptorValue = d.getValue();
                    if (descriptorValue != null && descriptorValue.length > 0) {
                        log("-------->desc value: " + new String(descriptorValue), 4);
                    }
                }

            }
        }
    }

    private void enableIndication(BluetoothGattCharacteristic target) {
        BluetoothGattDescriptor clientConfig = target.getDescriptor(CLIENT_CONFIG_UUID);
        log("[CP] Event Uuid is " + indicateFilter + " characteristic " + target.getUuid(),
                1);
        if (clientConfig != null && target.getUuid().toString().contains(indicateFilter)) {
            log("write indicate config to descriptor: " + clientConfig, 3);
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            // Android allows only one GATT operation in flight, so with several indicating
            // characteristics a later descriptor write may fail while an earlier one is still
            // pending.
            boolean b = bluetoothGatt.writeDescriptor(clientConfig);
            log("write descriptor result: " + b, 2);
        }
    }

	/**
     * Interface for receiving scan results
     */
    public interface ScanListener {
        void onScanResult(ScanResultInfo scanResult);
    }

    /**
     * Interface for receiving connect events
     */
    public interface ConnectListener {
        void onConnected();
    }

    /**
     * Interface for receiving disconnect events
     */
    public interface DisconnectListener {
        void onDisconnected();
    }

    /**
     * Interface for receiving MTU changes
     */
    public interface MtuChangedListener {
        void onMtuChanged(BluetoothGatt gatt, int mtu, int status);
    }

    /**
     * Interface for receiving service discovery events
     */
    public interface ServiceListener {
        void onServicesDiscovered();
    }

    /**
     * Interface for receiving characteristic events
     */
    public interface GattEventListener {
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }
}
