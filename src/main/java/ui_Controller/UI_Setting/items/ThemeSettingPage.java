/*
 * Builds a choice page with id 0x0a and three ThemeOption rows, records the stored value as the
 * selection, and checks the row whose id matches it.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

import java.util.ArrayList;

/**
 * Selected option comes from PlayerSettings.getLightMetering; the page is hidden and not marked
 * dirty.
 */
public class ThemeSettingPage extends ChoiceSettingItem {

    /**
     * A non-static inner class tied to its page; it adds nothing to BooleanSettingItem.
     */
    public class ThemeOption extends BooleanSettingItem {

    }

    public ThemeSettingPage() {
        setSettingId(0x0a);
        setValue(R.string.setup_09_00);
        setSelectedValue(PlayerSettings.getInstance().getLightMetering());
        setVisible(false);
        setDirty(false);

        // markSelectedOption depends on the options set just before it.
        setOptions(createOptions());
        markSelectedOption();
    }

    /**
     * Ids equal the position plus one, and each option is hidden and not dirty like the page.
     */
    private ArrayList<ThemeOption> createOptions() {
        ArrayList<ThemeOption> list = new ArrayList<>();
        ThemeOption option = null;

        option = new ThemeOption();
        option.setSettingId(0x01);
        option.setValue(R.string.setup_09_01);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new ThemeOption();
        option.setSettingId(0x02);
        option.setValue(R.string.setup_09_02);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new ThemeOption();
        option.setSettingId(0x03);
        option.setValue(R.string.setup_09_03);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        return list;
    }

    private void markSelectedOption() {
        for (SettingItem item : getOptions()) {
            // Exact match only: a value of 0 or above 0x03 leaves every row unchecked, and no row
            // is ever cleared.
            if (item.getSettingId() == PlayerSettings.getInstance().getLightMetering())
                ((BooleanSettingItem) item).setChecked(true);
        }
    }
}
