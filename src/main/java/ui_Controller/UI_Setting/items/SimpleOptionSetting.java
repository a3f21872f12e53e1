package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_Setting.items.base.ActionSettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Action setting with id 21 whose selected value comes from the stored timestamp value.
 */
public class SimpleOptionSetting extends ActionSettingItem {
    public SimpleOptionSetting() {
        setSettingId(21);
        setValue(R.string.setup_20_00);
        setSelectedValue(PlayerSettings.getInstance().getTimestamp());
        setVisible(false);
        setDirty(false);
    }
}
