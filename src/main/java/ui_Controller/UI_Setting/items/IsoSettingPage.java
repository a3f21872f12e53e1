/*
 * Builds a choice page with id 0x07 and seven IsoOption rows. It records getIso as the selected
 * value and checks the row with the same id. The page and all options are hidden and not dirty.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

import java.util.ArrayList;

/**
 * Selection comes from PlayerSettings.getIso, which is matched against the option ids.
 */
public class IsoSettingPage extends ChoiceSettingItem {

    /**
     * A non-static inner class, so each option holds a reference to its page; it adds nothing to
     * BooleanSettingItem.
     */
    public class IsoOption extends BooleanSettingItem {

    }

    public IsoSettingPage() {
        setSettingId(0x07);
        setValue(R.string.setup_03_00);
        setSelectedValue(PlayerSettings.getInstance().getIso());
        setVisible(false);
        setDirty(false);

        // The options must be in place before markSelectedOption reads getOptions().
        setOptions(createOptions());
        markSelectedOption();
    }

    /**
     * After the first id, 0x01, each id is double the one before: 0x64, 0xc8, 0x190, 0x320, 0x640,
     * 0xc80. The ids rise in list order but cannot be derived from the position.
     */
    private ArrayList<IsoOption> createOptions() {
        ArrayList<IsoOption> list = new ArrayList<>();
        IsoOption option = null;

        option = new IsoOption();
        option.setSettingId(0x01);
        option.setValue(R.string.setup_03_01);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new IsoOption();
        option.setSettingId(0x64);
        option.setValue(R.string.setup_03_02);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new IsoOption();
        option.setSettingId(0xc8);
        option.setValue(R.string.setup_03_03);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new IsoOption();
        option.setSettingId(0x190);
        option.setValue(R.string.setup_03_04);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new IsoOption();
        option.setSettingId(0x320);
        option.setValue(R.string.setup_03_05);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new IsoOption();
        option.setSettingId(0x640);
        option.setValue(R.string.setup_03_06);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new IsoOption();
        option.setSettingId(0xc80);
        option.setValue(R.string.setup_03_07);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        return list;
    }

    private void markSelectedOption() {
        // Exact equality only: a getIso value between two ids, such as 0x65, checks no row, and
        // the loop never sets a row back to unchecked.
        for (SettingItem item : getOptions()) {
            if (item.getSettingId() == PlayerSettings.getInstance().getIso())
                ((BooleanSettingItem) item).setChecked(true);
        }
    }
}
