package ui_Controller.UI_StartMode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.CameraStandIn;

/**
 * The README's start command, not a test: it asserts nothing, and its name matches none of
 * surefire's patterns, so the test run skips it. Run it with
 * {@code mvn -q -B -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false test}.
 * It boots the app as Android would: Robolectric creates the manifest's application, this starts
 * the launcher activity and drives the main looper, starting each activity the app asks for and
 * finishing the ones it finishes. The camera stand-in from stubs/ runs on this machine and the
 * camera-host setting (system property camera.address) points the app at it; the phone's join to
 * the camera's Wi-Fi is the host's part, done here through Robolectric's Wi-Fi shadows. It prints
 * what each screen shows from the splash to the live view, then stops.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String shown = "";

    @Test
    public void start() throws Exception {
        CameraStandIn camera = new CameraStandIn(new File("target/camera-media"));
        camera.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("\"Deepview Micro 3.0\"");
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            boolean connecting = false;
            int liveTicks = 0;
            for (int i = 0; i < 900 && !stack.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                    Intent next = shadowOf(c.get()).getNextStartedActivity();
                    if (next != null) open(next);
                }
                for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                    if (!c.get().isFinishing()) continue;
                    boolean top = c == top();
                    if (top) c.pause();
                    c.stop().destroy();
                    stack.remove(c);
                    if (top && !stack.isEmpty()) top().resume();
                }
                if (stack.isEmpty()) break;
                String name = top().get().getClass().getSimpleName();
                connecting |= name.equals("UI_CameraConnecting");
                print();
                if (connecting && name.equals("UI_LiveViewController") && ++liveTicks == 30) break;
            }
        } finally {
            camera.stop();
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty() && !top().get().isFinishing()) top().pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Prints the top screen's visible views whenever what it shows changes. */
    private void print() {
        Activity activity = top().get();
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.append("  toast: ").append(toast).append('\n');
        if (!out.toString().equals(shown)) System.out.print(out);
        shown = out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? null : idName(view);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(id == null ? "text" : id).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (id != null && (view instanceof ImageView || !(view instanceof ViewGroup))) {
            out.append("  ").append(id).append(" (").append(view.getClass().getSimpleName()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
