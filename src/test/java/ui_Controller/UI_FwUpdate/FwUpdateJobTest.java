package ui_Controller.UI_FwUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import standin.CameraStandIn;
import ui_Controller.UI_StartMode.AppDriver;

/** Firmware update from the app's start: the check at connect, then the update from the settings row. */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private CameraStandIn camera;
    private final List<Long> sent = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage event) {
        if (event.getWhat() == 12853) sent.add((Long) event.getObj());
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister2(this);
        driver.finishAll();
        if (camera != null) camera.stop();
    }

    /** Steps until a dialog titled title shows, presses its button and returns its activity. */
    private void answer(int title) throws Exception {
        String text = driver.app.getString(title);
        for (int i = 0; i < 300; i++) {
            driver.step();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog == null ? null : dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (dialog != null && dialog.isShowing() && shown != null && text.contentEquals(shown.getText())) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog " + text + "; screens: " + driver.screens);
    }

    private void openSettingsRow(int title) throws Exception {
        driver.stepUntil("UI_LiveViewController", 2).findViewById(R.id.settingKey).performClick();
        Activity settings = driver.stepUntil("UI_SettingsController", 1);
        ListView rows = settings.findViewById(R.id.LV_setting_mainMenu);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (FwUpdateRulesTest.find(row, settings.getString(title)) != null) rows.performItemClick(row, i, i);
        }
    }

    @Test
    public void newerFirmwareIsNotedAtConnectThenSentFromSettings() throws Exception {
        camera = new CameraStandIn(folder.newFolder("camera"));
        camera.setVersion("1.05.00");
        camera.start();
        EventBusHelper.register2(this);
        driver.joinCameraWifi();
        driver.launch();
        answer(R.string.dialog_02_00);
        openSettingsRow(R.string.setup_25_00);
        answer(R.string.dialog_06_00);
        answer(R.string.dialog_03_00);

        ZipInputStream zip = new ZipInputStream(driver.app.getResources().openRawResource(R.raw.fw10600));
        assertEquals("sealife_fw.bin", zip.getNextEntry().getName());
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = zip.read(buffer)) > 0; ) bin.write(buffer, 0, n);
        assertArrayEquals(bin.toByteArray(), camera.getFirmware());
        System.out.println("SENT " + sent);
    }
}
