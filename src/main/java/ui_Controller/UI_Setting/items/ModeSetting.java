/*
 * Builds the setting with id 24 from two options and checks the one equal to the stored system
 * value. That value is read from PlayerSettings for both the selected value and the check mark.
 * Nothing here writes the system value; the setting only reflects what is stored.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Options have ids 1 and 2. The same stored system value decides which device list
 * DeviceModelSetting shows.
 */
public class ModeSetting extends ChoiceSettingItem {
    /**
     * Adds nothing to BooleanSettingItem; as a non-static inner class each option holds a
     * reference to its ModeSetting.
     */
    public class ModeItem extends BooleanSettingItem {
    }

    public ModeSetting() {
        setSettingId(24);
        setValue(R.string.setup_18_00);
        setSelectedValue(PlayerSettings.getInstance().getSystem());
        setVisible(false);
        setDirty(false);

        setOptions(buildItems());
        // Must follow setOptions. If the stored system value is neither 1 nor 2, nothing is
        // checked.
        markSelectedItem();
    }

    private ArrayList<ModeItem> buildItems() {
        ArrayList<ModeItem> options = new ArrayList<>();
        ModeItem item;

        item = new ModeItem();
        item.setSettingId(1);
        item.setValue(R.string.setup_18_01);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ModeItem();
        item.setSettingId(2);
        item.setValue(R.string.setup_18_02);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        return options;
    }

    private void markSelectedItem() {
        for (SettingItem item: getOptions()) {
            // A stored value of 1 checks the first option. DeviceModelSetting throws for values
            // other than 1 or 2, whereas this loop simply checks nothing.
            if (item.getSettingId() == PlayerSettings.getInstance().getSystem()) {
                ((BooleanSettingItem)item).setChecked(true);
            }
        }
    }
}
