/*
 * Plays the Android system and the user around the app's activities under Robolectric. step does
 * the core work: it moves the main looper by 100 ms, tells network callbacks about a joined
 * network, opens every activity the app started, and tears down finishing ones. It also resumes
 * the new top and answers permission requests. run, idle, stepUntil and click are all built on
 * step. launch or start must come first, and finishAll ends the test by tearing down what is left
 * and restoring the JVM's crash handler.
 */
package ui_Controller.UI_StartMode;

import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import GeneralFunction.player.PlayerManager;
import GeneralFunction.player.item.LiveItem;
import standin.CameraStandIn;
import ui_Controller.UI_LiveView.UI_LiveViewController;
import ui_Controller.UI_LiveView.View.ShootingModePicker.ShootingModePicker;

/**
 * Runs the app's activities as Android would under Robolectric: starts the launcher, starts every
 * activity the app asks for (pausing the one it covers), ends the ones the app finishes and resumes
 * the one below, and drives the main looper in 100 ms steps; with a media folder, it also runs the
 * camera stand-in on it.
 */
public class AppDriver {
    /**
     * Robolectric's application for the test, shared by every activity the driver opens.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /** The simple name of every activity started, in order. */
    public final List<String> screens = new ArrayList<>();
    /** The camera stand-in and its media folder, or null. */
    public final CameraStandIn camera;
    public final File cameraMedia;
    /**
     * Controllers in the order they were started; the last one is the activity on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers the driver paused when it opened another activity over them. Being in this set
     * tells step to resume one once it is on top again, and tells teardown not to pause it twice.
     */
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Callbacks already given onAvailable, so each registered callback hears it once while joined.
     */
    private final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
    private boolean joined = false;
    private boolean allowing = false;
    /**
     * Permission requests already granted, so a request that stays the last one is not answered on
     * every step.
     */
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    /**
     * Captured at construction, before the app can replace it, and put back by finishAll.
     */
    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

    public AppDriver() {
        // Without a folder camera is null, so start, startPreview and media cannot be used and the
        // caller runs its own camera.
        this(null);
    }

    /** With a camera stand-in on this folder, reporting the firmware the app carries (no update offered). */
    public AppDriver(File cameraMedia) {
        this.cameraMedia = cameraMedia;
        camera = cameraMedia == null ? null : new CameraStandIn(cameraMedia);
        if (camera != null) camera.setVersion("1.06.00");
    }

    /**
     * The host's part: this phone has joined the camera's Wi-Fi (network callbacks the app registers
     * are told it is available, as Android does); a screen already up is left for the system's
     * Wi-Fi settings and returned to, as the user does.
     */
    public void joinCameraWifi() throws Exception {
        joined = true;
        // The connection info the app will read; with camera.address unset,
        // InetAddress.getByName(null) gives the loopback address.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Deepview Micro 3.0");
        shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("camera.address")));
        // COMPLETED makes the connection read as fully associated.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The screen on top goes through pause, stop, restart, start and resume, so it meets the
        // network again on return; the callbacks are told at the next step.
        if (!stack.isEmpty()) last().pause().stop().restart().start().resume();
    }

    /** Location is not allowed at launch; the user allows it each time the app asks. */
    public void allowLocationWhenAsked() {
        allowing = true;
    }

    /** The host's part: the phone has lost the camera's Wi-Fi. */
    public void leaveCameraWifi() {
        joined = false;
        // Every registered callback loses the network at once. told is left as it is, so a
        // callback already told is not told again after a later join.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
    }

    /**
     * Starts the launcher activity; the host's part: location is on, and location and storage are
     * allowed (unless allowLocationWhenAsked).
     */
    public void launch() throws Exception {
        // Turns the GPS provider on so the app finds location enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With allowLocationWhenAsked the permissions stay denied until step grants them when the
        // app asks.
        if (!allowing) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the camera stand-in and the app, on the camera's Wi-Fi when joined, and runs until the live view is up. */
    public void start(boolean joined) throws Exception {
        // Needs a driver built with a media folder, since camera is null otherwise.
        camera.start();
        if (joined) joinCameraWifi();
        launch();
        // Ends once UI_LiveViewController is on top, whether or not frames arrive.
        run(() -> live() != null);
    }

    /** Starts on the camera's Wi-Fi and runs until the live view shows the camera's frames. */
    public void startPreview() throws Exception {
        start(true);
        // After start the live view is up; this also waits for the first frame and an enabled
        // shutter key.
        run(() -> frame() != null && enabled(R.id.shutterKey));
    }

    /** Lets 100 ms of app time pass; returns the activity on top, or null when none is left. */
    public Activity step() throws Exception {
        // The real 20 ms sleep gives threads outside the main looper time to move between looper
        // slices.
        Thread.sleep(20);
        // Advances the looper clock by 100 ms, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Only while joined, and once per callback; a callback registered during this step is
            // told on the same step.
            if (joined && told.add(callback)) callback.onAvailable(connectivity.getActiveNetwork());
        }
        // Intents without a component are drained but never opened.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) open(next);
        }
        // A copy is iterated so finished controllers can be removed; one the driver already paused
        // is not paused again before stop and destroy.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            if (!paused.remove(c)) c.pause();
            c.stop().destroy();
            stack.remove(c);
        }
        if (stack.isEmpty()) return null;
        // A top that was paused because something covered it is resumed once that activity is
        // gone.
        if (paused.remove(last())) last().resume();
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        // Each request is answered once: the permissions are granted and the result is delivered
        // between a pause and a resume, as happens around Android's permission dialog.
        if (allowing && asked != null && answered.add(asked)) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            last().pause();
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            last().resume();
        }
        return top();
    }

    /** Steps until done holds (at most 60 s). */
    public void run(BooleanSupplier done) throws Exception {
        // done is checked before each step, so a condition already true costs no step; a timeout
        // reports the top activity and every screen started.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) step();
        assertTrue("timed out on " + top() + "; screens: " + screens, done.getAsBoolean());
    }

    /** Lets about ms milliseconds of app time pass. */
    public void idle(int ms) throws Exception {
        // Integer division: 250 ms gives two steps, and anything under 100 gives none.
        for (int i = 0; i < ms / 100; i++) step();
    }

    /** Steps until the given screen has been started count times and is on top (at most 60 s). */
    public Activity stepUntil(String screen, int count) throws Exception {
        // Example: stepUntil("UI_LiveViewController", 2) waits until that class has been opened
        // twice and is now on top.
        run(() -> top() != null && top().getClass().getSimpleName().equals(screen)
                && screens.stream().filter(screen::equals).count() >= count);
        return top();
    }

    /**
     * Ends every activity still open, top first, stops the camera stand-in, and gives the JVM its
     * crash handler back once the splash's startAutoDump has installed the app's (which ends the process).
     */
    public void finishAll() {
        // Works top first, pausing only those the driver has not already paused.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            if (!paused.remove(c)) c.pause();
            c.stop().destroy();
        }
        if (camera != null) camera.stop();
        // Waits up to 50 × 20 ms, one second, for CrashHandler to become the default handler, then
        // puts back the captured handler either way.
        for (int i = 0; i < 50 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** The activity on top, or null. */
    public Activity top() {
        // Null once every activity has finished.
        return stack.isEmpty() ? null : last().get();
    }

    private ActivityController<? extends Activity> last() {
        return stack.get(stack.size() - 1);
    }

    private void open(Intent intent) throws Exception {
        // Pauses the current top only once; an activity already in paused is left alone.
        if (!stack.isEmpty() && paused.add(last())) last().pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(type.getSimpleName());
        // setup creates, starts and resumes the new activity with its intent, and opened is called
        // only after that.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        opened(top());
    }

    /** Called with each activity once it has been started and resumed. */
    public void opened(Activity activity) {
    }

    /** Taps the view with this id on the top screen. */
    public void click(int id) throws Exception {
        View view = top().findViewById(id);
        // Fails the test if the view is hidden, so a test cannot tap what a user could not see.
        assertTrue(view.isShown());
        view.performClick();
        // Three steps let the tap's effect settle before the caller checks.
        idle(300);
    }

    public boolean shown(int id) {
        // A missing view and a hidden view both count as not shown.
        View view = top().findViewById(id);
        return view != null && view.isShown();
    }

    public boolean enabled(int id) {
        View view = top().findViewById(id);
        return view != null && view.isEnabled();
    }

    public String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    public UI_LiveViewController live() {
        return top() instanceof UI_LiveViewController ? (UI_LiveViewController) top() : null;
    }

    /** The control panel the live view shows, or null. */
    public Fragment panel() {
        return live() == null ? null : live().getSupportFragmentManager().findFragmentById(R.id.control_panel_container);
    }

    /** The live frame the live view's player was last handed, or null. */
    public LiveItem frame() {
        if (live() == null) return null;
        // Reads the live view's multimediaPlayer field and its playerSession by reflection, then
        // asks the PlayerManager for its pending item.
        Object player = ReflectionHelpers.getField(live(), "multimediaPlayer");
        Object item = ((PlayerManager) ReflectionHelpers.getField(player, "playerSession")).getPending();
        return item instanceof LiveItem ? (LiveItem) item : null;
    }

    /** Taps the shooting-mode picker's item for this mode index, as the user does. */
    public void pick(int index) throws Exception {
        ShootingModePicker picker = top().findViewById(R.id.shootingModePicker);
        // Taps the item view of the holder the picker has bound at that adapter position, then
        // lets one second pass.
        picker.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle(1000);
    }

    /** The camera's files. */
    public File[] media() {
        // Only regular files are listed, so subfolders are not counted.
        return cameraMedia.listFiles(File::isFile);
    }
}
