package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.TextSettingItem;
import ui_Controller.state.AppSession;
import ui_Controller.state.PlayerSettings;

/**
 * The text is the camera firmware, which onCreate sets from the session token. Active mirrors
 * AppSession.isBusy when the page is built and is not refreshed afterwards.
 */
public class PowerSettingPage extends TextSettingItem {

    public PowerSettingPage() {
        setSettingId(0x10);
        setValue(R.string.setup_25_00);
        setVisible(true);
        setDirty(true);
        setText(PlayerSettings.getInstance().getCameraFirmware());
        setActive(AppSession.getInstance().isBusy());
    }
}
