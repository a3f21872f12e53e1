package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_Setting.items.base.ActionSettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Action setting with id 25 whose selected value comes from the stored raw+JPEG value.
 */
public class SimpleToggleSetting extends ActionSettingItem {
    public SimpleToggleSetting() {
        setSettingId(25);
        setValue(R.string.setup_04_00);
        setSelectedValue(PlayerSettings.getInstance().getRawJpeg());
        setVisible(false);
        setDirty(false);
    }
}
