package ui_Controller.UI_LiveView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import GeneralFunction.player.PlayerManager;
import GeneralFunction.player.item.LiveItem;

import standin.CameraStandIn;
import ui_Controller.UI_LiveView.View.ShootingModePicker.ShootingModePicker;

/**
 * Not a test: runs the app from its launcher activity against the camera stand-in, building every
 * activity the app starts and destroying every one it finishes. The phone's join to the camera's
 * Wi-Fi is played through Robolectric's Wi-Fi shadows.
 */
class LiveViewApp {
    final File folder;
    final CameraStandIn camera;
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
    private boolean joined = false;

    LiveViewApp(File folder) {
        this.folder = folder;
        camera = new CameraStandIn(folder);
    }

    /** Starts the camera and the app, with the phone on the camera's Wi-Fi when joined is true. */
    void start(boolean joined) throws Exception {
        camera.setVersion("1.06.00"); // the firmware the app carries: no update is offered
        camera.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (joined) join();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        run(() -> top() instanceof UI_LiveViewController);
    }

    /**
     * The host's part: the phone joins the camera's Wi-Fi (the app's network callbacks hear of it);
     * a screen already up is left for the system's Wi-Fi settings and returned to, as the user does.
     */
    void join() throws Exception {
        joined = true;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Deepview Micro 3.0\"");
        shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("camera.address")));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop().restart().start().resume();
    }

    /** The host's part: the phone loses the camera's Wi-Fi. */
    void leave() {
        joined = false;
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            callback.onLost(connectivity().getActiveNetwork());
        }
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    void stop() {
        camera.stop();
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the app (main looper and its own threads) until done holds; fails after 30 s. */
    void run(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) step();
        assertTrue("timed out on " + top().getClass().getSimpleName(), done.getAsBoolean());
    }

    void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) step();
    }

    private void step() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            if (joined && told.add(callback)) callback.onAvailable(connectivity().getActiveNetwork());
        }
        Intent next;
        do {
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (!c.get().isFinishing()) continue;
                boolean wasTop = c.get() == top();
                if (wasTop) c.pause();
                c.stop().destroy();
                stack.remove(c);
                if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) open(next);
        } while (next != null);
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The camera answers once the screen is up, as over Wi-Fi, where a reply takes longer than
        // bringing up a screen (the stand-in serves one command at a time, under its own lock).
        synchronized (camera) {
            stack.add(Robolectric.buildActivity(type, intent).setup());
        }
    }

    /** Taps the view with this id on the top screen. */
    void click(int id) throws Exception {
        View view = top().findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
        idle(300);
    }

    UI_LiveViewController live() {
        return top() instanceof UI_LiveViewController ? (UI_LiveViewController) top() : null;
    }

    /** The control panel the live view shows, or null. */
    Fragment panel() {
        return live() == null ? null : live().getSupportFragmentManager().findFragmentById(R.id.control_panel_container);
    }

    /** The live frame the live view's player was last handed, or null. */
    LiveItem frame() {
        if (live() == null) return null;
        Object player = ReflectionHelpers.getField(live(), "multimediaPlayer");
        Object item = ((PlayerManager) ReflectionHelpers.getField(player, "playerSession")).getPending();
        return item instanceof LiveItem ? (LiveItem) item : null;
    }

    boolean enabled(int id) {
        return top().findViewById(id) != null && top().findViewById(id).isEnabled();
    }

    String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** The camera's files. */
    File[] media() {
        return folder.listFiles(File::isFile);
    }

    /** Starts on the camera's Wi-Fi and runs until the live view shows the camera's frames. */
    void startPreview() throws Exception {
        start(true);
        run(() -> frame() != null && enabled(R.id.shutterKey));
    }

    /** Taps the picker's item for this mode index, as the user does. */
    void pick(int index) throws Exception {
        ShootingModePicker picker = top().findViewById(R.id.shootingModePicker);
        picker.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle(1000);
    }

    boolean shown(int id) {
        View view = top().findViewById(id);
        return view != null && view.isShown();
    }
}
