/*
 * Builds a choice page with id 0x0c and five VolumeOption rows. It stores getColor as the selected
 * value and checks the row with that id. The page and all its options are hidden and not dirty.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

import java.util.ArrayList;

/**
 * Selection comes from PlayerSettings.getColor; the valid ids are 0x01 to 0x05.
 */
public class VolumeSettingPage extends ChoiceSettingItem {

    /**
     * A non-static inner class, so each option keeps a reference to the page; it adds nothing to
     * BooleanSettingItem.
     */
    public class VolumeOption extends BooleanSettingItem {

    }

    public VolumeSettingPage() {
        setSettingId(0x0c);
        setValue(R.string.setup_12_00);
        setSelectedValue(PlayerSettings.getInstance().getColor());
        setVisible(false);
        setDirty(false);

        // The options must be set before markSelectedOption walks getOptions().
        setOptions(createOptions());
        markSelectedOption();
    }

    /**
     * Ids equal the list position plus one, so position 4 holds id 0x05.
     */
    private ArrayList<VolumeOption> createOptions() {
        ArrayList<VolumeOption> list = new ArrayList<>();
        VolumeOption option = null;

        option = new VolumeOption();
        option.setSettingId(0x01);
        option.setValue(R.string.setup_12_01);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new VolumeOption();
        option.setSettingId(0x02);
        option.setValue(R.string.setup_12_02);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new VolumeOption();
        option.setSettingId(0x03);
        option.setValue(R.string.setup_12_03);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new VolumeOption();
        option.setSettingId(0x04);
        option.setValue(R.string.setup_12_04);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new VolumeOption();
        option.setSettingId(0x05);
        option.setValue(R.string.setup_12_05);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        return list;
    }

    private void markSelectedOption() {
        for (SettingItem item : getOptions()) {
            // Exact equality: a getColor value outside 0x01 to 0x05 checks no row. Rows are only
            // set to checked, never cleared.
            if (item.getSettingId() == PlayerSettings.getInstance().getColor())
                ((BooleanSettingItem) item).setChecked(true);
        }
    }
}
