package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_Setting.items.base.ActionSettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Action setting with id 25 whose selected value comes from the stored extra value.
 */
public class SimpleToggleSetting extends ActionSettingItem {
    public SimpleToggleSetting() {
        setSettingId(25);
        setValue(R.string.setup_04_00);
        setSelectedValue(PlayerSettings.getInstance().getExtra());
        setVisible(false);
        setDirty(false);
    }
}
