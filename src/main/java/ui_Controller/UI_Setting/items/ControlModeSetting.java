/*
 * Builds the setting with id 8 as a choice of three options and marks the one matching the stored
 * photo quality. The constructor reads PlayerSettings for the selected value and fills the option
 * list with buildItems. Only then does it call markSelectedItem, which walks that list, so those
 * two calls must stay in that order.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Choice setting whose options carry ids 1 to 3; the checked option is the one whose id equals the
 * stored photo quality value.
 */
public class ControlModeSetting extends ChoiceSettingItem {

    /**
     * Non-static inner class, so each option keeps a reference to the setting that created it; it
     * adds nothing to BooleanSettingItem.
     */
    public class ControlModeItem extends BooleanSettingItem {
    }

    public ControlModeSetting() {
        setSettingId(8);
        setValue(R.string.setup_06_00);
        setSelectedValue(PlayerSettings.getInstance().getPhotoQuality());
        setVisible(false);
        setDirty(false);

        setOptions(buildItems());
        markSelectedItem();
    }

    private ArrayList<ControlModeItem> buildItems() {
        ArrayList<ControlModeItem> options = new ArrayList<>();
        ControlModeItem item;

        item = new ControlModeItem();
        item.setSettingId(1);
        item.setValue(R.string.setup_06_01);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ControlModeItem();
        item.setSettingId(2);
        item.setValue(R.string.setup_06_02);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ControlModeItem();
        item.setSettingId(3);
        item.setValue(R.string.setup_06_03);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        return options;
    }

    private void markSelectedItem() {
        for (SettingItem item: getOptions()) {
            // Only sets check marks and never clears them. For example, a stored photo quality of
            // 2 checks the second option, and a value of 0 or 4 checks none.
            if (item.getSettingId() == PlayerSettings.getInstance().getPhotoQuality()) {
                ((BooleanSettingItem)item).setChecked(true);
            }
        }
    }
}
