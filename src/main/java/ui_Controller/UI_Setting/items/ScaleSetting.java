/*
 * Builds the setting with id 17 from three options and checks the one whose id equals the stored
 * shutter sound value. The selected value is read from PlayerSettings once, before the options
 * exist.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

public class ScaleSetting extends ChoiceSettingItem {
    public class ScaleItem extends BooleanSettingItem {
    }

    public ScaleSetting() {
        setSettingId(17);
        setValue(R.string.setup_17_00);
        setSelectedValue(PlayerSettings.getInstance().getShutterSound());
        setVisible(false);
        setDirty(false);

        setOptions(buildItems());
        // Must follow setOptions. If the stored shutter sound value matches none of 4, 3 or 1, nothing is
        // checked.
        markSelectedItem();
    }

    /**
     * Ids are listed in descending order, 4, 3, 1, with no id 2, so a stored value of 1 checks the
     * last option and 2 checks none.
     */
    private ArrayList<ScaleItem> buildItems() {
        ArrayList<ScaleItem> options = new ArrayList<>();
        ScaleItem item;

        item = new ScaleItem();
        item.setSettingId(4);
        item.setValue(R.string.setup_17_01);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ScaleItem();
        item.setSettingId(3);
        item.setValue(R.string.setup_17_02);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ScaleItem();
        item.setSettingId(1);
        item.setValue(R.string.setup_17_03);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        return options;
    }

    /**
     * Only checks and never clears, which is enough since it runs once, from the constructor, on
     * freshly built options.
     */
    private void markSelectedItem() {
        for (SettingItem item: getOptions()) {
            if (item.getSettingId() == PlayerSettings.getInstance().getShutterSound()) {
                ((BooleanSettingItem)item).setChecked(true);
            }
        }
    }
}
