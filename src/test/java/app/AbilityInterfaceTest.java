/*
 * Runs the connection jobs through AbilityInterface.dispatchRequest and reads their outcome in two
 * ways. One is the messages AbilityInterface sends to its initialize callback, which land in the
 * ui queue and are awaited by id. The other is the simple class name of each StateMachine's
 * current state, read by reflection from AbilityInterface's private fields. setUp clears the
 * singletons' instance fields and starts a camera serving a temporary folder before initialize;
 * tearDown destroys the KeepAliveManager, releases CameraClient and stops the camera. The
 * P2pManager shadow answers the Wi-Fi Direct calls at once and flags when a connect is made.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import app.camera.CameraClient;
import app.camera.KeepAliveManager;
import app.camera.NetworkConfig;
import app.protocol.Frames;
import app.protocol.MessageIds;
import app.protocol.ResponseTypes;
import app.state.base.StateMachine;
import app.wifidirect.WfdController;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.CameraStandIn;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The connection jobs, each driven through AbilityInterface.dispatchRequest with the Android
 * services played by Robolectric's shadows and the camera by its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AbilityInterfaceTest.P2pManager.class)
public class AbilityInterfaceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every message AbilityInterface sends lands here. await takes messages in order and drops any
     * with another id, so messages must be awaited in the order they are sent.
     */
    private final BlockingQueue<MessageIds.Message2> ui = new LinkedBlockingQueue<>();
    private CameraStandIn camera;
    private AbilityInterface ability;

    /** The WifiP2pManager calls Robolectric leaves out answer at once, like the shadowed ones. */
    @Implements(WifiP2pManager.class)
    public static class P2pManager extends ShadowWifiP2pManager {
        /**
         * Set when connect is called and polled by the test thread, hence volatile.
         */
        static volatile boolean connecting;

        @Override
        @Implementation
        protected void connect(WifiP2pManager.Channel c, WifiP2pConfig config, WifiP2pManager.ActionListener l) {
            connecting = true;
            // The inherited shadow behavior still runs after the flag is set.
            super.connect(c, config, l);
        }

        private void succeed(WifiP2pManager.ActionListener listener) {
            // onSuccess is posted to the main looper, so it fires when the test next idles that
            // looper.
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }

        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) { succeed(l); }

        @Implementation
        protected void stopPeerDiscovery(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) { succeed(l); }

        @Implementation
        protected void requestConnectionInfo(WifiP2pManager.Channel c, WifiP2pManager.ConnectionInfoListener l) {
            // Answers at once, on the caller's thread, with an empty WifiP2pInfo.
            l.onConnectionInfoAvailable(new WifiP2pInfo());
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each class keeps its singleton in a static instance field; nulling these keeps one
        // test's objects out of the next.
        for (Class<?> c : new Class<?>[] {AbilityInterface.class, WfdController.class, NetworkConfig.class,
                CameraClient.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        P2pManager.connecting = false;
        // The camera serves from its own temporary folder and is started before AbilityInterface
        // is initialized.
        camera = new CameraStandIn(tmp.newFolder("camera"));
        camera.start();
        ability = AbilityInterface.initialize(RuntimeEnvironment.getApplication(), ui::add);
    }

    @After
    public void tearDown() {
        // The null check covers tests after which no KeepAliveManager instance exists.
        if (KeepAliveManager.getInstance() != null) {
            KeepAliveManager.getInstance().destroy();
        }
        CameraClient.release();
        camera.stop();
    }

    @Test
    public void wifiConnectsToTheCameraAndDisconnects() throws Exception {
        ConnectivityManager.NetworkCallback network = connectWifi();
        // A stop request, then the loss of the network, return the Wi-Fi machine to its
        // initialized state; 115 and 371 are the messages awaited for each step.
        ability.dispatchRequest(new ResponseTypes.StopRequest());
        await(115);
        network.onLost(null);
        await(371);
        assertEquals("InitializedState", state("wifiStateMachine"));
    }

    @Test
    public void modeSwitchGoesThroughBusyAndBackOnTheCameraResult() throws Exception {
        connectWifi();
        assertEquals("SystemIdleState", state("systemStateMachine"));
        ability.dispatchRequest(new Frames.ListInfoRequest()); // 8208: gallery mode
        // only BusyState answers the camera's mode result (8469) with the mode frame
        assertTrue(await(8464) instanceof Frames.GalleryMode);
        // The system machine leaves the busy state once the camera's result has been answered.
        assertEquals("SystemIdleState", state("systemStateMachine"));
    }

    @Test
    public void wifiDirectInitScanConnectDisconnect() throws Exception {
        Intent thisDevice = new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        WifiP2pDevice phone = new WifiP2pDevice();
        phone.deviceAddress = "02:00:00:00:00:01";
        thisDevice.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, phone);
        Intent enabled = new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED);
        ability.dispatchRequest(new ResponseTypes.ResumeRequest()); // 96
        // the init waits for the phone's own p2p address
        assertEquals(phone.deviceAddress, ((ResponseTypes.HostRequest) await(352, () -> {
            // Both broadcasts are resent on every round of the wait, so they reach the receiver
            // whenever it has been registered.
            context().sendBroadcast(thisDevice);
            context().sendBroadcast(enabled);
        })).getHost());

        ability.dispatchRequest(request(100, 270355)); // scan
        assertEquals(0, await(354).getChannel());
        assertEquals("WfdScanningState", state("wfdStateMachine"));

        ability.dispatchRequest(new ResponseTypes.AddressMessage("02:00:00:00:00:02")); // 98
        Intent connected = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, p2pInfo(true));
        // Waits up to 5 seconds for connect to be called, so the connected broadcast does not
        // arrive before it.
        for (int i = 0; i < 500 && !P2pManager.connecting; i++) {
            Thread.sleep(10);
        }
        context().sendBroadcast(connected);
        // Connected is reached only when the camera's event channel (271615) is open
        awaitState("wfdStateMachine", "WfdConnectedState");
        assertTrue(ability.isWifiOrWfdConnected());

        ability.dispatchRequest(new ResponseTypes.ClearRequest()); // 99
        // After the clear request is echoed as 99, the disconnected broadcast takes the machine
        // back to WfdInitializedState, with 358 awaited on the way.
        await(99);
        context().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, p2pInfo(false)));
        await(358);
        assertEquals("WfdInitializedState", state("wfdStateMachine"));
    }

    @Test
    public void bleInitScanConnectDisconnect() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled on the shadow so the BLE init can use it.
        shadowOf(adapter).setEnabled(true);
        ability.dispatchRequest(new ResponseTypes.ReverseRequest()); // 32
        assertEquals(0, await(289).getChannel());

        ability.dispatchRequest(new ResponseTypes.ActiveMessage().setActive(false)); // 34
        assertEquals(0, await(291).getChannel());
        BluetoothDevice camera = adapter.getRemoteDevice("00:11:22:33:44:55");
        // parseFromBytes is hidden, so it is called by reflection; {2, 1, 6} is a single flags
        // field of length 2 with value 6.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, new byte[] {2, 1, 6}));
        // The result goes to every scan callback the scanner holds, at RSSI -40.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(camera, record, -40, 0));
        }
        await(292);
        ability.dispatchRequest(new ResponseTypes.FlushRequest()); // 35
        await(293);

        ability.dispatchRequest(new ResponseTypes.LabelMessage(camera.getAddress())); // 36
        // The test waits up to 5 seconds for the shadow to record the GATT opened by the connect
        // request.
        for (int i = 0; i < 500 && shadowOf(camera).getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(10);
        }
        BluetoothGatt gatt = shadowOf(camera).getBluetoothGatts().get(0);
        // Reports a connected link with status 0 through the callback that was registered with the
        // GATT.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
        assertEquals(0, await(294).getChannel());
        assertTrue(ability.isBleConnected());

        ability.dispatchRequest(request(39, 266249)); // disconnect
        // The disconnect reply comes back on channel 0, and the BLE machine returns to its
        // initialized state.
        assertEquals(0, await(296).getChannel());
        assertEquals("BleInitializedState", state("bleStateMachine"));
    }

    @Test
    public void requestsNoMachineMayTakeNowAreRefused() throws Exception {
        // the Wi-Fi group (0x2xxx) needs Wi-Fi or WFD connected, the BLE group (0x1xxx) BLE
        assertFalse(ability.dispatchRequest(new Frames.ListInfoRequest()));
        assertFalse(ability.dispatchRequest(request(0x1000, 0)));
        // multi-connection ids (0x7xxx) need multi connection enabled; 0x3xxx is no group
        assertFalse(ability.dispatchRequest(request(0x7010, 0)));
        assertFalse(ability.dispatchRequest(request(0x3010, 0)));
        // a core id goes by its protocol byte to one machine, whose current state must accept it
        assertFalse(ability.dispatchRequest(new ResponseTypes.KeyValuePair("cam", "secret")));
        // KeyValuePair, the Wi-Fi connect in connectWifi, is refused before the init. ReadRequest,
        // the init there, is accepted and answered with 368.
        assertFalse(ability.dispatchRequest(request(0x50, 0)));
        assertTrue(ability.dispatchRequest(new ResponseTypes.ReadRequest()));
        assertEquals(0, await(368).getChannel());
        // The init moves no other machine: the system machine stays idle, and the Wi-Fi Direct and
        // BLE machines stay uninitialized.
        assertEquals("SystemIdleState", state("systemStateMachine"));
        assertEquals("WfdNotInitState", state("wfdStateMachine"));
        assertEquals("BleNotInitState", state("bleStateMachine"));
    }

    private static MessageIds.Request request(int what, int remote) {
        // An anonymous Request whose instance initializer sets the message id and the second id.
        return new MessageIds.Request() {{ setMessageId(what); setSecondId(remote); }};
    }

    /** Init (112), then connect (114) to the camera network; the camera then opens its event channel. */
    private ConnectivityManager.NetworkCallback connectWifi() throws Exception {
        ability.dispatchRequest(new ResponseTypes.ReadRequest());
        assertEquals(0, await(368).getChannel());
        assertEquals("InitializedState", state("wifiStateMachine"));
        // Connecting names the network cam; the test then waits up to 5 seconds for the network
        // callback this registers.
        ability.dispatchRequest(new ResponseTypes.KeyValuePair("cam", "secret"));
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int i = 0; i < 500 && shadowOf(cm).getNetworkCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        ConnectivityManager.NetworkCallback network = shadowOf(cm).getNetworkCallbacks().iterator().next();
        assertEquals("ConnectingState", state("wifiStateMachine"));
        // Connection info naming the same SSID, with a local address, is set before the network is
        // reported available.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("cam");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.2"));
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        network.onAvailable(ShadowNetwork.newInstance(7));
        // Connected is reached only when the camera's event channel (271615) is open
        assertEquals(0, await(370).getChannel());
        assertEquals("ConnectedState", state("wifiStateMachine"));
        return network;
    }

    private static NetworkInfo p2pInfo(boolean up) {
        // A Wi-Fi P2P NetworkInfo, marked available and either connected or disconnected, for the
        // connection-changed broadcast.
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private String state(String machine) throws Exception {
        // Reads the private field named by machine, so these strings must match AbilityInterface's
        // field names.
        Field f = AbilityInterface.class.getDeclaredField(machine);
        f.setAccessible(true);
        return ((StateMachine) f.get(ability)).getCurrentState().getClass().getSimpleName();
    }

    private void awaitState(String machine, String state) throws Exception {
        // Polls up to 500 times at 10 ms, idling the main looper each round, then asserts so that
        // a failure shows the last state seen.
        for (int i = 0; i < 500 && !state.equals(state(machine)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(state, state(machine));
    }

    private MessageIds.Message2 await(int id) throws InterruptedException {
        return await(id, () -> { });
    }

    /** Waits for the UI to get a message with this id, running poke and the main looper meanwhile. */
    private MessageIds.Message2 await(int id, Runnable poke) throws InterruptedException {
        // Each round runs poke, idles the main looper, then polls for 20 ms, dropping messages
        // with another id. After 10 seconds without a match, an AssertionError names the id.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            poke.run();
            shadowOf(Looper.getMainLooper()).idle();
            MessageIds.Message2 m = ui.poll(20, TimeUnit.MILLISECONDS);
            if (m != null && m.getMessageId() == id) {
                return m;
            }
        }
        throw new AssertionError("no message " + id);
    }
}
