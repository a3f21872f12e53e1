/*
 * For the RAW + JPEG and date stamp rows, checks the switch in a freshly built row view and waits
 * until the camera's cfget answer for that section holds on. Each row's title and section travel
 * together in a two-element array.
 */
package ui_Controller.UI_Setting;

import android.widget.Switch;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;

/** Job 3: the switch rows (RAW + JPEG, date stamp) reach the camera. */
public class SettingsSwitchJobTest extends SettingsJob {
    @Test
    public void switchesReachTheCamera() throws Exception {
        startApp();
        openSettings();
        for (String[] row : new String[][]{{"RAW + JPEG", "cf_rawjpeg"}, {"Date stamp", "cf_timestamp"}}) {
            ((Switch) main().getAdapter().getView(find(main(), row[0]), null, main())
                    .findViewById(R.id.SW_settings_switch_item_title)).setChecked(true);
            drive(row[1] + " on", () -> "on".equals(setting(row[1], "val")));
        }
    }
}
