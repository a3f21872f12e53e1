/*
 * Builds a choice page with id 0x12 and four WhiteBalanceOption rows. It stores getMicVolume as
 * the selected value and checks the row with the same id. The page and its options are hidden and
 * not dirty.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

import java.util.ArrayList;

/**
 * Selection comes from PlayerSettings.getMicVolume; the valid ids are 0x01 to 0x04.
 */
public class WhiteBalanceSettingPage extends ChoiceSettingItem {


    /**
     * A non-static inner class that holds a reference to its page; it adds nothing to
     * BooleanSettingItem.
     */
    public class WhiteBalanceOption extends BooleanSettingItem {

    }

    public WhiteBalanceSettingPage() {
        setSettingId(0x12);
        setValue(R.string.setup_16_00);
        setSelectedValue(PlayerSettings.getInstance().getMicVolume());
        setVisible(false);
        setDirty(false);
        // setOptions must come before markSelectedOption, which reads getOptions().
        setOptions(createOptions());
        markSelectedOption();
    }

    /**
     * Ids equal the list position plus one, so position 3 holds id 0x04.
     */
    private ArrayList<WhiteBalanceOption> createOptions() {
        ArrayList<WhiteBalanceOption> list = new ArrayList<>();
        WhiteBalanceOption option = null;

        option = new WhiteBalanceOption();
        option.setSettingId(0x01);
        option.setValue(R.string.setup_16_01);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new WhiteBalanceOption();
        option.setSettingId(0x02);
        option.setValue(R.string.setup_16_02);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new WhiteBalanceOption();
        option.setSettingId(0x03);
        option.setValue(R.string.setup_16_03);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new WhiteBalanceOption();
        option.setSettingId(0x04);
        option.setValue(R.string.setup_16_04);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        return list;
    }

    private void markSelectedOption() {
        for (SettingItem item : getOptions()) {
            // Exact match only: a value such as 0 or 5 checks none of the four rows, and no row is
            // ever set back to unchecked.
            if (item.getSettingId() == PlayerSettings.getInstance().getMicVolume())
                ((BooleanSettingItem) item).setChecked(true);
        }
    }
}
