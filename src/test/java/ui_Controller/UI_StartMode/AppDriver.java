package ui_Controller.UI_StartMode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Runs the app's activities as Android would under Robolectric: starts the launcher, starts every
 * activity the app asks for (pausing the one it covers), ends the ones the app finishes and resumes
 * the one below, and drives the main looper in 100 ms steps.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The simple name of every activity started, in order. */
    public final List<String> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
    private boolean joined = false;
    private boolean allowing = false;
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * The host's part: this phone has joined the camera's Wi-Fi (network callbacks the app registers
     * are told it is available, as Android does), and location is on and allowed.
     */
    public void joinCameraWifi() throws Exception {
        joined = true;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Deepview Micro 3.0");
        shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("camera.address")));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Location is on but not yet allowed; the user allows it each time the app asks. */
    public void allowLocationWhenAsked() {
        allowing = true;
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The user leaves the app (say, for the Wi-Fi settings) and comes back to it. */
    public void returnToApp() {
        top().pause().stop().restart().resume();
    }

    /** The host's part: the phone has lost the camera's Wi-Fi. */
    public void leaveCameraWifi() {
        joined = false;
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
    }

    public void launch() throws Exception {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lets 100 ms of app time pass; returns the activity on top, or null when none is left. */
    public Activity step() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (joined && told.add(callback)) callback.onAvailable(connectivity.getActiveNetwork());
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) open(next);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            if (!paused.remove(c)) c.pause();
            c.stop().destroy();
            stack.remove(c);
        }
        if (stack.isEmpty()) return null;
        if (paused.remove(top())) top().resume();
        ShadowActivity.PermissionsRequest asked = shadowOf(top().get()).getLastRequestedPermission();
        if (allowing && asked != null && answered.add(asked)) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            top().pause();
            top().get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            top().resume();
        }
        return top().get();
    }

    /** Steps until the given screen has been started count times and is on top (at most 60 s). */
    public Activity stepUntil(String screen, int count) throws Exception {
        for (int i = 0; i < 600; i++) {
            Activity top = step();
            if (top != null && top.getClass().getSimpleName().equals(screen)
                    && screens.stream().filter(screen::equals).count() >= count) return top;
        }
        throw new AssertionError("never reached " + screen + "; screens: " + screens);
    }

    /**
     * Ends every activity still open, top first, and gives the JVM its crash handler back once the
     * splash's startAutoDump has installed the app's (which ends the process).
     */
    public void finishAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            if (!paused.remove(c)) c.pause();
            c.stop().destroy();
        }
        for (int i = 0; i < 50 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private void open(Intent intent) throws Exception {
        if (!stack.isEmpty() && paused.add(top())) top().pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(type.getSimpleName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        opened(top().get());
    }

    /** Called with each activity once it has been started and resumed. */
    public void opened(Activity activity) {
    }
}
