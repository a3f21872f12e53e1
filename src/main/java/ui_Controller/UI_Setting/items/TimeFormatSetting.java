/*
 * Builds the setting with id 9 from three options and checks the one whose id equals the stored
 * sharpness value. The constructor stores the selected value from PlayerSettings first, then
 * installs the list from buildItems. markSelectedItem must run after that because it iterates
 * getOptions.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Choice setting with option ids 1 to 3, selected by the stored sharpness value.
 */
public class TimeFormatSetting extends ChoiceSettingItem {
    public class TimeFormatItem extends BooleanSettingItem {
    }

    public TimeFormatSetting() {
        setSettingId(9);
        setValue(R.string.setup_10_00);
        setSelectedValue(PlayerSettings.getInstance().getSharpness());
        setVisible(false);
        setDirty(false);

        setOptions(buildItems());
        // Must follow setOptions. If the stored sharpness value has no matching id, nothing is
        // checked.
        markSelectedItem();
    }

    /**
     * Ids 1 to 3 follow list order, so sharpness 2 checks the second option.
     */
    private ArrayList<TimeFormatItem> buildItems() {
        ArrayList<TimeFormatItem> options = new ArrayList<>();
        TimeFormatItem item;

        item = new TimeFormatItem();
        item.setSettingId(1);
        item.setValue(R.string.setup_10_01);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new TimeFormatItem();
        item.setSettingId(2);
        item.setValue(R.string.setup_10_02);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new TimeFormatItem();
        item.setSettingId(3);
        item.setValue(R.string.setup_10_03);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        return options;
    }

    private void markSelectedItem() {
        for (SettingItem item: getOptions()) {
            // The stored value is fetched on every pass. A match sets the mark and a miss leaves
            // the option as built, since nothing is ever unchecked.
            if (item.getSettingId() == PlayerSettings.getInstance().getSharpness()) {
                ((BooleanSettingItem)item).setChecked(true);
            }
        }
    }
}
