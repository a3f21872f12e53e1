package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.camera.CameraClient;
import app.camera.NetworkConfig;
import app.protocol.MessageIds;
import app.protocol.ResponseTypes;
import app.state.base.StateMachine;
import app.wifi.state.ConnectingState;
import app.wifi.state.InitializedState;
import app.wifidirect.WfdController;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The connection jobs, each driven through AbilityInterface.dispatchRequest with the Android
 * services played by Robolectric's shadows; the camera's event port is a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbilityInterfaceTest {
    private final BlockingQueue<MessageIds.Message2> ui = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> cameraRequests = new LinkedBlockingQueue<>();
    private AbilityInterface ability;
    private HttpServer camera;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {AbilityInterface.class, WfdController.class, NetworkConfig.class,
                CameraClient.class}) {
            setStatic(c, "instance", null);
        }
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.setProperty("camera.address", "127.0.0.1");
        camera = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 59898), 0);
        camera.createContext("/", exchange -> {
            cameraRequests.add(read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        camera.start();
        ability = AbilityInterface.initialize(RuntimeEnvironment.getApplication(), ui::add);
    }

    @After
    public void tearDown() {
        camera.stop(0);
    }

    @Test
    public void wifiConnectsToTheCameraNetworkAndDisconnects() throws Exception {
        ability.dispatchRequest(new ResponseTypes.ReadRequest());
        assertEquals(0, await(368).getChannel());
        assertEquals(InitializedState.class, state("wifiStateMachine"));

        ability.dispatchRequest(new ResponseTypes.KeyValuePair("cam", "secret"));
        ConnectivityManager.NetworkCallback network = awaitNetworkCallback();
        assertEquals(ConnectingState.class, state("wifiStateMachine"));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("cam");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.2"));
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Network cameraNetwork = ShadowNetwork.newInstance(7);
        network.onAvailable(cameraNetwork);

        // the camera network is up: the machine asks the camera for its event channel
        String eventRequest = cameraRequests.poll(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(eventRequest);
        assertTrue(eventRequest, eventRequest.contains("cgi_event"));
        assertEquals(0, await(370).getChannel());
        assertTrue(ability.isWifiOrWfdConnected());

        ability.dispatchRequest(new ResponseTypes.StopRequest());
        await(115);
        network.onLost(cameraNetwork);
        await(371);
        assertEquals(InitializedState.class, state("wifiStateMachine"));
    }

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private Class<?> state(String machine) throws Exception {
        Field f = AbilityInterface.class.getDeclaredField(machine);
        f.setAccessible(true);
        return ((StateMachine) f.get(ability)).getCurrentState().getClass();
    }

    /** Waits for the UI to get a message with this id, idling the main looper meanwhile. */
    private MessageIds.Message2 await(int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            MessageIds.Message2 m = ui.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (m != null && m.getMessageId() == id) {
                return m;
            }
        }
        throw new AssertionError("no message " + id);
    }

    private ConnectivityManager.NetworkCallback awaitNetworkCallback() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int i = 0; i < 500; i++) {
            if (!shadowOf(cm).getNetworkCallbacks().isEmpty()) {
                return shadowOf(cm).getNetworkCallbacks().iterator().next();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no network request");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
