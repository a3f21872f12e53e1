/*
 * Builds the setting with id 11 from eight options and checks the one whose id equals the stored
 * video time-lapse value. It also offers a static test on the stored device model id. The
 * constructor takes the selected value from PlayerSettings, builds the list with buildItems, then
 * calls markSelectedItem over that list. isSpecialModel needs no instance and reads the model id
 * that DeviceModelSetting keeps in the video resolution value.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Choice setting with option ids 1 to 8, selected by the stored video time-lapse value.
 */
public class PresetSetting extends ChoiceSettingItem {
    public class PresetItem extends BooleanSettingItem {
    }

    public PresetSetting() {
        setSettingId(11);
        setValue(R.string.setup_13_00);
        setSelectedValue(PlayerSettings.getInstance().getVideoTimeLapse());
        setVisible(false);
        setDirty(false);

        setOptions(buildItems());
        // Must follow setOptions. If the stored video time-lapse value matches no id, nothing is checked.
        markSelectedItem();
    }

    /**
     * Ids run 1 to 8 in list order, so the option at index i has id i + 1; a stored value of 3
     * checks the third option.
     */
    private ArrayList<PresetItem> buildItems() {
        ArrayList<PresetItem> options = new ArrayList<>();
        PresetItem item;

        item = new PresetItem();
        item.setSettingId(1);
        item.setValue(R.string.setup_13_01);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new PresetItem();
        item.setSettingId(2);
        item.setValue(R.string.setup_13_02);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new PresetItem();
        item.setSettingId(3);
        item.setValue(R.string.setup_13_03);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new PresetItem();
        item.setSettingId(4);
        item.setValue(R.string.setup_13_04);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new PresetItem();
        item.setSettingId(5);
        item.setValue(R.string.setup_13_05);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new PresetItem();
        item.setSettingId(6);
        item.setValue(R.string.setup_13_06);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new PresetItem();
        item.setSettingId(7);
        item.setValue(R.string.setup_13_07);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        item = new PresetItem();
        item.setSettingId(8);
        item.setValue(R.string.setup_13_08);
        item.setVisible(false);
        item.setDirty(false);
        options.add(item);

        return options;
    }

    // True unless the current device model is one of 1335, 1319, 1303, 1334, 1318 or 1302.
    public static boolean isSpecialModel() {
        // The six ids are the entries at positions 2, 4 and 7 of both device lists in
        // DeviceModelSetting. So when that class converts a listed id on a system change, the
        // result stays the same. For example, 1330 gives true and 1334 gives false.
        int deviceId = PlayerSettings.getInstance().getVideoResolution();

        return !(deviceId == 1302 || deviceId == 1335 || deviceId == 1319 ||
                deviceId == 1303 || deviceId == 1334 || deviceId == 1318);
    }

    private void markSelectedItem() {
        for (SettingItem item: getOptions()) {
            // Only checks and never clears, which is enough for a single call over freshly built
            // options.
            if (item.getSettingId() == PlayerSettings.getInstance().getVideoTimeLapse()) {
                ((BooleanSettingItem)item).setChecked(true);
            }
        }
    }
}
