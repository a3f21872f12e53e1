/*
 * Builds the setting with id 1 from four options and checks the one whose id equals the stored
 * self-timer value. The constructor sets the selected value straight from PlayerSettings, so it
 * holds whatever is stored even when no option matches. The check marks come from walking the list
 * that buildItems returned.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Choice setting with option ids 0 to 3, the only list here that starts at 0, selected by the
 * stored self-timer value.
 */
public class LanguageSetting extends ChoiceSettingItem {
    public class LanguageItem extends BooleanSettingItem {
    }

    public LanguageSetting() {
        setSettingId(1);
        setValue(R.string.setup_11_00);
        setSelectedValue(PlayerSettings.getInstance().getSelfTimer());
        setVisible(false);
        setDirty(false);

        setOptions(buildItems());
        // Must follow setOptions. If the stored self-timer is outside 0 to 3, no option is checked.
        markSelectedItem();
    }

    /**
     * Ids are assigned in list order, so with ids starting at 0 each option's id equals its index;
     * a stored value of 2 checks the third option.
     */
    private ArrayList<LanguageItem> buildItems() {
        ArrayList<LanguageItem> options = new ArrayList<>();
        LanguageItem item;

        item = new LanguageItem();
        item.setSettingId(0);
        item.setValue(R.string.setup_11_01);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new LanguageItem();
        item.setSettingId(1);
        item.setValue(R.string.setup_11_02);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new LanguageItem();
        item.setSettingId(2);
        item.setValue(R.string.setup_11_03);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new LanguageItem();
        item.setSettingId(3);
        item.setValue(R.string.setup_11_04);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        return options;
    }

    private void markSelectedItem() {
        // Only ever checks and never clears a mark, which is enough because it runs once, on
        // options just built.
        for (SettingItem item: getOptions()) {
            if (item.getSettingId() == PlayerSettings.getInstance().getSelfTimer()) {
                ((BooleanSettingItem)item).setChecked(true);
            }
        }
    }
}
