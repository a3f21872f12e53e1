/*
 * Boots the app against a local CameraStandIn and prints each screen until the live view has
 * stayed up after a connection. start() drives the loop, print() renders a screen through
 * describe() and idName(), and shown keeps the last output so that an unchanged screen is not
 * printed twice.
 */
package ui_Controller.UI_StartMode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CameraStandIn;

/**
 * The README's start command, not a test: it asserts nothing, and its name matches none of
 * surefire's patterns, so the test run skips it. Run it with
 * {@code mvn -q -B -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dcamera.address=127.0.0.1 test}.
 * It boots the app as Android would: Robolectric creates the manifest's application, AppDriver
 * starts the launcher activity and drives the main looper. The camera stand-in from stubs/ runs on
 * this machine, the camera-host setting (system property camera.address) points the app at it, and
 * it reports the firmware version the app carries (fw10600), so the firmware check lets the app
 * on; the phone's join to the camera's Wi-Fi is the host's part, done through Robolectric's Wi-Fi
 * shadows. It prints what each screen shows from the splash to the live view, then stops.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Starts empty, so the first screen always prints, because every output begins with its "== "
     * header.
     */
    private String shown = "";
    private AppDriver driver;

    @Test
    public void start() throws Exception {
        CameraStandIn camera = new CameraStandIn(Files.createTempDirectory("camera-media").toFile());
        camera.setVersion("1.06.00");
        camera.start();
        try {
            // Screens reach print() both from this hook and from the step loop; a repeat is
            // dropped because its text equals shown.
            driver = new AppDriver() {
                @Override
                public void opened(Activity activity) {
                    print(activity);
                }
            };
            driver.joinCameraWifi();
            driver.launch();
            int liveSteps = 0;
            // Ends after 900 steps, or after 30 steps with the live view on top once
            // UI_CameraConnecting was seen. The live view that opens straight after the splash
            // does not count, because screens does not yet hold the connecting screen.
            for (int i = 0; i < 900 && liveSteps < 30; i++) {
                Activity top = driver.step();
                // With no top activity there is nothing left to show, so the run stops early.
                if (top == null) break;
                print(top);
                if (driver.screens.contains("UI_CameraConnecting") && top.getClass().getSimpleName().equals("UI_LiveViewController")) liveSteps++;
            }
        } finally {
            // Runs even when the loop throws: the activities are finished first, then the camera
            // is stopped.
            if (driver != null) driver.finishAll();
            camera.stop();
        }
    }

    /** Prints the screen's visible views whenever what it shows changes. */
    private void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        // The latest toast stays in every later output, so it causes a reprint only when its text
        // changes.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.append("  toast: ").append(toast).append('\n');
        if (!out.toString().equals(shown)) System.out.print(out);
        shown = out.toString();
    }

    private void describe(View view, StringBuilder out) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? null : idName(view);
        // A view with text prints as "id: text", or as "text: ..." when it has no name. A named
        // leaf with no text prints as "id (Class)". A group prints nothing itself and only
        // recurses.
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
            // This throws for ids that no resource defines, for example ids set in code, and the
            // view is then treated as unnamed.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
