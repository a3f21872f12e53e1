/*
 * Base for the firmware tests. It starts a CameraStandIn in a temporary folder, registers itself
 * on the app's event bus, joins the camera's Wi-Fi through AppDriver and launches the app. It then
 * steps the app until screens, dialogs or bus events appear. Bus events land in seen, and upload
 * byte counts in sent; await and settingsReady poll these lists, and seen is cleared before a wait
 * so only new events count. Subclasses call start first, then drive dialogs with answer and
 * settings with openSettings and tapRow. tearDown undoes the bus registration, the activities and
 * the camera.
 */
package ui_Controller.UI_FwUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import standin.CameraStandIn;
import ui_Controller.UI_StartMode.AppDriver;

/**
 * Not a test: runs the app from its start against the camera stand-in, for the jobs reached from
 * the settings page (one connection per test class: the app's singletons live as long as the JVM).
 */
public abstract class CameraPages {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver.
     */
    protected final AppDriver driver = new AppDriver();
    /**
     * Null until start creates it, which tearDown checks for.
     */
    protected CameraStandIn camera;
    /** The app's bus events seen, by id; for 12853 (upload progress) the bytes sent. */
    protected final List<Integer> seen = new ArrayList<>();
    /**
     * Filled in event order, so a test can compare the whole list at once, as FwUpdateJobTest does
     * with the running totals of a three-chunk upload.
     */
    protected final List<Long> sent = new ArrayList<>();

    @Subscribe
    public synchronized void onEvent(EventMessage event) {
        seen.add(event.getWhat());
        // The payload of this event must be a Long, or the cast throws inside the bus callback.
        if (event.getWhat() == 12853) sent.add((Long) event.getObj());
    }

    @After
    public void tearDown() {
        // Unregistered first, so events posted while activities finish no longer reach this test's
        // lists.
        EventBusHelper.unregister2(this);
        driver.finishAll();
        // camera is still null if start failed before creating it.
        if (camera != null) camera.stop();
    }

    /** Starts a camera reporting firmware version, joins its Wi-Fi and launches the app. */
    protected void start(String version) throws Exception {
        // A fresh folder for each test, so camera files from one test never reach the next.
        camera = new CameraStandIn(folder.newFolder("camera"));
        // The version is set before start, so the camera reports it from its first connection.
        camera.setVersion(version);
        camera.start();
        // Registered before the Wi-Fi join and the launch, so events from the connection onward
        // are recorded.
        EventBusHelper.register2(this);
        driver.joinCameraWifi();
        driver.launch();
    }

    /** Steps until the event id has been posted (at most about 25 s). */
    protected void await(int event) throws Exception {
        // Each pass is one driver.step. The loop ends after 1000 steps whether the event came or
        // not, so callers confirm the outcome with their own assertions.
        for (int i = 0; i < 1000 && !seen.contains(event); i++) driver.step();
    }

    /** From the connected live view, opens the settings page. */
    protected Activity openSettings() throws Exception {
        // Waits for the second opening of the live view, then taps its settings key.
        driver.stepUntil("UI_LiveViewController", 2).findViewById(R.id.settingKey).performClick();
        return settingsReady(1);
    }

    /** Steps until the settings page has opened count times and put the camera in idle mode (13329). */
    protected Activity settingsReady(int count) throws Exception {
        Activity settings = driver.stepUntil("UI_SettingsController", count);
        // Cleared so an idle event posted earlier cannot end the wait at once.
        seen.clear();
        await(13329);
        return settings;
    }

    /** Taps the settings row titled title. */
    protected void tapRow(Activity settings, int title) {
        ListView rows = settings.findViewById(R.id.LV_setting_mainMenu);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view. Every row whose
            // texts match is clicked, not only the first, and the position serves as the id too.
            View row = rows.getAdapter().getView(i, null, rows);
            if (find(row, settings.getString(title)) != null) rows.performItemClick(row, i, i);
        }
    }

    /** Steps until a dialog titled title shows. */
    protected AlertDialog dialog(int title) throws Exception {
        // The title text comes from driver.app's resources, so it matches what the dialog shows.
        String text = driver.app.getString(title);
        for (int i = 0; i < 1000; i++) {
            driver.step();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The title is looked up under appcompat's alertTitle id. Dialogs without it give null
            // and are passed over until the loop ends.
            TextView shown = dialog == null ? null : dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            // contentEquals compares characters only, so a styled title still matches the plain
            // resource string.
            if (dialog != null && dialog.isShowing() && shown != null && text.contentEquals(shown.getText())) {
                return (AlertDialog) dialog;
            }
        }
        // After 1000 steps, the message lists driver.screens to show where the app got to.
        throw new AssertionError("no dialog " + text + "; screens: " + driver.screens);
    }

    protected void answer(int title) throws Exception {
        // Waits as dialog does, then confirms with the positive button.
        dialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The text of the first TextView below view whose text starts with prefix, or null. */
    public static String find(View view, String prefix) {
        // Checks the view itself before its children, so the search is depth-first and pre-order.
        // An empty prefix would match the first TextView found.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return ((TextView) view).getText().toString();
        }
        // Putting the ViewGroup test in the loop condition makes a leaf view skip the loop and
        // return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = find(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) return found;
        }
        return null;
    }
}
