package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.TextSettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Shows the app version stored in PlayerSettings, which onCreate fills from Logger.getName.
 */
public class LockSettingPage extends TextSettingItem {

    public LockSettingPage() {
        setSettingId(0x1a);
        setValue(R.string.setup_26_00);
        setVisible(true);
        setDirty(true);
        setText(PlayerSettings.getInstance().getAppVersion());
    }
}
