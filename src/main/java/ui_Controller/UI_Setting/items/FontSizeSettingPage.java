/*
 * Builds a choice page with id 0x0f and three FontSizeOption rows, then checks the row whose id
 * equals the stored value. The page and every option are hidden and not dirty.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

import java.util.ArrayList;

/**
 * Selection comes from PlayerSettings.getAutoPowerOff; ids 0x01 to 0x03 are the valid values.
 */
public class FontSizeSettingPage extends ChoiceSettingItem {

    /**
     * A non-static inner class, so each option holds a reference to the page that created it; it
     * adds nothing to BooleanSettingItem.
     */
    public class FontSizeOption extends BooleanSettingItem {

    }

    public FontSizeSettingPage() {
        setSettingId(0x0f);
        setValue(R.string.setup_21_00);
        setSelectedValue(PlayerSettings.getInstance().getAutoPowerOff());
        setVisible(false);
        setDirty(false);

        // setOptions must come before markSelectedOption, which walks getOptions().
        setOptions(createOptions());
        markSelectedOption();
    }

    /**
     * Ids equal the list position plus one, so position 2 holds id 0x03.
     */
    private ArrayList<FontSizeOption> createOptions() {
        ArrayList<FontSizeOption> list = new ArrayList<>();
        FontSizeOption option = null;

        option = new FontSizeOption();
        option.setSettingId(0x01);
        option.setValue(R.string.setup_21_01);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new FontSizeOption();
        option.setSettingId(0x02);
        option.setValue(R.string.setup_21_02);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new FontSizeOption();
        option.setSettingId(0x03);
        option.setValue(R.string.setup_21_03);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        return list;
    }

    /**
     * Only an exact id match is checked; an out-of-range auto power off value leaves all three unchecked.
     */
    private void markSelectedOption() {
        // Only ever sets checked to true and never clears it. The cast holds because every option
        // built here is a FontSizeOption.
        for (SettingItem item : getOptions()) {
            if (item.getSettingId() == PlayerSettings.getInstance().getAutoPowerOff())
                ((BooleanSettingItem) item).setChecked(true);
        }
    }
}
