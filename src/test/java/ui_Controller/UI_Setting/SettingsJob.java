package ui_Controller.UI_Setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import standin.CameraStandIn;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.UI_StartMode.AppDriver;

/**
 * Base of the settings job tests (one job per class: the app's singletons keep the first
 * application of a JVM): the camera stand-in and the app run from its start (AppDriver), and the
 * settings screen worked as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsJob {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    CameraStandIn camera;
    final AppDriver driver = new AppDriver();
    private Activity top;
    private volatile boolean idle;

    @Before
    public void startCamera() throws Exception {
        camera = new CameraStandIn(folder.newFolder("camera"));
        camera.setVersion("1.06.00"); // the packaged firmware (raw fw10600): no update offered at connect
        camera.start();
        EventBusHelper.register2(this);
    }

    /** The camera has gone to idle mode (the settings screen asks for it when it opens). */
    @Subscribe
    public void onEvent(EventMessage event) {
        if (event.getWhat() == 13329) idle = true;
    }

    /** From the launcher to the live view connected to the camera, confirming the given dialogs on the way. */
    void startApp(int... dialogs) throws Exception {
        driver.joinCameraWifi();
        driver.launch();
        for (int title : dialogs) {
            drive("dialog " + title, () -> dialog(title) != null);
            dialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        top = driver.stepUntil("UI_LiveViewController", 2);
        drive("settings key", () -> top.findViewById(R.id.settingKey).isEnabled());
    }

    /**
     * Taps the live view's settings key (again, as a user would, when the camera was busy and the
     * tap went unanswered); returns once the list is filled and the camera idle.
     */
    UI_SettingsController openSettings() {
        idle = false;
        for (int tries = 0; tries < 5 && !(top instanceof UI_SettingsController); tries++) {
            top.findViewById(R.id.settingKey).performClick();
            for (int i = 0; i < 50 && !(top instanceof UI_SettingsController); i++) drive("a step", () -> true);
        }
        drive("settings screen", () -> top instanceof UI_SettingsController && idle
                && main().getAdapter() != null && main().getAdapter().getCount() == 24);
        return (UI_SettingsController) top;
    }

    /** The dialog showing with this title, or null. */
    static AlertDialog dialog(int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView shown = dialog == null ? null : dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return dialog != null && dialog.isShowing() && shown != null
                && shown.getText().toString().equals(dialog.getContext().getString(title)) ? (AlertDialog) dialog : null;
    }

    @After
    public void stop() throws Exception {
        EventBusHelper.unregister2(this);
        driver.finishAll();
        camera.stop();
    }

    Activity top() {
        return top;
    }

    /** Lets app time pass until done holds (at most 60 s). */
    void drive(String what, BooleanSupplier done) {
        try {
            for (int i = 0; i < 600; i++) {
                top = driver.step();
                if (top != null && done.getAsBoolean()) return;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting for " + what + " on " + top);
    }

    ListView main() {
        return top.findViewById(R.id.LV_setting_mainMenu);
    }

    ListView sub() {
        return top.findViewById(R.id.LV_setting_subMenu);
    }

    /** Position of the row (or option) whose title is the given text. */
    static int find(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SettingItem item = (SettingItem) list.getAdapter().getItem(i);
            if (list.getContext().getString(item.getValue()).equals(title)) return i;
        }
        throw new AssertionError("no row " + title);
    }

    /** The value a main-list row shows beside its title. */
    String detail(String title) {
        return detail(main(), title);
    }

    static String detail(ListView main, String title) {
        View row = main.getAdapter().getView(find(main, title), null, main);
        return ((TextView) row.findViewById(R.id.TV_settings_detail_item_detail)).getText().toString();
    }

    static void click(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
    }

    void tap(String title) {
        click(main(), find(main(), title));
        drive("tap " + title, () -> true);
    }

    /** Opens the row's options, picks one, waits until the camera holds the word, goes back to the list. */
    void choose(String title, String option, String section, String key, String word) {
        tap(title);
        assertTrue(title + " options shown", sub().isShown());
        click(sub(), find(sub(), option));
        drive(section + " = " + word, () -> word.equals(setting(section, key)));
        top.onBackPressed();
        drive("main list", () -> !sub().isShown());
    }

    /** The camera's stored value, read as the app reads it (cgi_cfget). */
    static String setting(String section, String key) {
        Matcher m = Pattern.compile("<" + key + ">([^<]*)</" + key + ">")
                .matcher(post("<cgi_cfget><" + section + "/></cgi_cfget>"));
        return m.find() ? m.group(1) : null;
    }

    /** Sends one command to the camera as its own menu would (not through the app). */
    public static String post(String xml) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("camera.address", "127.0.0.1") + ":" + CameraStandIn.COMMAND_PORT + "/cam.cgi").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
