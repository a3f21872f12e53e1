/*
 * Builds a choice page with id 0x14 and two MeteringOption rows. The selected value is
 * getFrequency, and the row with the same id is checked. The page and both options are hidden and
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
 * Selection comes from PlayerSettings.getFrequency; only the ids 0x01 and 0x02 exist.
 */
public class MeteringSettingPage extends ChoiceSettingItem {

    /**
     * A non-static inner class holding a reference to its page; it adds nothing to
     * BooleanSettingItem.
     */
    public class MeteringOption extends BooleanSettingItem {

    }

    public MeteringSettingPage() {
        setSettingId(0x14);
        setValue(R.string.setup_19_00);
        setSelectedValue(PlayerSettings.getInstance().getFrequency());
        setVisible(false);
        setDirty(false);

        // Options must be set before markSelectedOption reads them.
        setOptions(createOptions());
        markSelectedOption();
    }

    private ArrayList<MeteringOption> createOptions() {
        ArrayList<MeteringOption> list = new ArrayList<>();
        MeteringOption option = null;

        option = new MeteringOption();
        option.setSettingId(0x01);
        option.setValue(R.string.setup_19_01);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new MeteringOption();
        option.setSettingId(0x02);
        option.setValue(R.string.setup_19_02);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        return list;
    }

    private void markSelectedOption() {
        // Exact match: 0x02 checks the second row, and any value other than 1 or 2 checks neither.
        for (SettingItem item : getOptions()) {
            if (item.getSettingId() == PlayerSettings.getInstance().getFrequency())
                ((BooleanSettingItem) item).setChecked(true);
        }
    }

}
