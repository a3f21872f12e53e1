/*
 * Builds the setting with id 2 from four options whose ids, 1, 4, 5 and 6, are not consecutive,
 * and checks the one equal to the stored scene value. The selected value and the check marks are
 * both taken from PlayerSettings during construction. Nothing here writes the scene back.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

public class MeasureUnitSetting extends ChoiceSettingItem {
    public class MeasureUnitItem extends BooleanSettingItem {
    }

    public MeasureUnitSetting() {
        setSettingId(2);
        setValue(R.string.setup_05_00);
        setSelectedValue(PlayerSettings.getInstance().getScene());
        setVisible(false);
        setDirty(false);

        setOptions(buildItems());
        // Must follow setOptions. If the stored scene value is not 1, 4, 5 or 6, nothing is
        // checked.
        markSelectedItem();
    }

    /**
     * The ids 1, 4, 5 and 6 are the same as the first four option ids in ResolutionSetting, whose
     * onChoiceSelected maps 4 and 5 to themselves and any other value to 1.
     */
    private ArrayList<MeasureUnitItem> buildItems() {
        ArrayList<MeasureUnitItem> options = new ArrayList<>();
        MeasureUnitItem item;

        item = new MeasureUnitItem();
        item.setSettingId(1);
        item.setValue(R.string.setup_05_01);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new MeasureUnitItem();
        item.setSettingId(4);
        item.setValue(R.string.setup_05_02);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new MeasureUnitItem();
        item.setSettingId(5);
        item.setValue(R.string.setup_05_03);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new MeasureUnitItem();
        item.setSettingId(6);
        item.setValue(R.string.setup_05_04);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        return options;
    }

    private void markSelectedItem() {
        for (SettingItem item: getOptions()) {
            // Compares ids, not positions: a stored scene of 5 checks the third option, and 2 or 3
            // checks none.
            if (item.getSettingId() == PlayerSettings.getInstance().getScene()) {
                ((BooleanSettingItem)item).setChecked(true);
            }
        }
    }
}
