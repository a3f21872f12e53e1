/*
 * Builds the setting with id 3 from six options and keeps the check marks in step with the stored
 * white balance value. At construction the selected value and the marks come from PlayerSettings.
 * Later, onChoiceSelected writes a new white balance derived from the value passed in, then
 * re-reads it so that the selected value, the marks and storage agree.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

public class ResolutionSetting extends ChoiceSettingItem {
    public class ResolutionItem extends BooleanSettingItem {
    }

    public ResolutionSetting() {
        setSettingId(3);
        setValue(R.string.setup_01_00);
        setSelectedValue(PlayerSettings.getInstance().getWhiteBalance());
        setVisible(false);
        setDirty(false);

        setOptions(buildItems());
        markSelectedItem();
    }

    @Override
    public void onChoiceSelected(int selectedValue) {
        // The settings presenter passes the newly chosen scene: scenes 4 and 5 set the white
        // balance of the same id, every other scene sets 1.
        switch (selectedValue) {
            // Only 4 and 5 pass through unchanged, so white balance 2, 3 or 6 is never written by
            // this method even though options with those ids exist.
            case 4:
                PlayerSettings.getInstance().setWhiteBalance(4);
                break;
            case 5:
                PlayerSettings.getInstance().setWhiteBalance(5);
                break;
            default:
                PlayerSettings.getInstance().setWhiteBalance(1);
                break;
        }

        // The selected value and the check marks are both re-read from storage, so scene 6 ends
        // with option 1 selected and checked.
        setSelectedValue(PlayerSettings.getInstance().getWhiteBalance());
        markSelectedItem();
    }

    /**
     * List order is 1, 4, 5, 6, 2, 3, so an option's position is not its id; white balance 2
     * checks the fifth option.
     */
    private ArrayList<ResolutionItem> buildItems() {
        ArrayList<ResolutionItem> options = new ArrayList<>();
        ResolutionItem item;

        item = new ResolutionItem();
        item.setSettingId(1);
        item.setValue(R.string.setup_01_01);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ResolutionItem();
        item.setSettingId(4);
        item.setValue(R.string.setup_01_02);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ResolutionItem();
        item.setSettingId(5);
        item.setValue(R.string.setup_01_03);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ResolutionItem();
        item.setSettingId(6);
        item.setValue(R.string.setup_01_04);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ResolutionItem();
        item.setSettingId(2);
        item.setValue(R.string.setup_01_05);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new ResolutionItem();
        item.setSettingId(3);
        item.setValue(R.string.setup_01_06);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        return options;
    }

    /**
     * Unlike the other settings here, it also clears every non-matching option, and
     * onChoiceSelected needs that. After a change from 4 to 5, the option with id 4 would
     * otherwise stay checked next to the one with id 5.
     */
    private void markSelectedItem() {
        for (SettingItem item: getOptions()) {
            if (item.getSettingId() == PlayerSettings.getInstance().getWhiteBalance()) {
                ((BooleanSettingItem)item).setChecked(true);
            } else {
                ((BooleanSettingItem)item).setChecked(false);
            }

        }
    }
}
