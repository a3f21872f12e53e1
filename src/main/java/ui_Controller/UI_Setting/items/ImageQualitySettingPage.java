/*
 * Builds a choice page with id 0x05 and eight QualityOption rows. It records getPhotoResolution as
 * the selected value and checks the row whose id equals it. The page and all options are hidden
 * and not dirty.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

import java.util.ArrayList;

/**
 * Selection comes from PlayerSettings.getPhotoResolution. The ids are not in list order, so position in the
 * list cannot be used as the value.
 */
public class ImageQualitySettingPage extends ChoiceSettingItem {

    /**
     * A non-static inner class, so each option keeps a reference to its page; it adds nothing to
     * BooleanSettingItem.
     */
    public class QualityOption extends BooleanSettingItem {

    }

    public ImageQualitySettingPage() {
        setSettingId(0x05);
        setValue(R.string.setup_07_00);
        // The selected value and the checked row both come from getPhotoResolution, which is read
        // here and again in markSelectedOption.
        setSelectedValue(PlayerSettings.getInstance().getPhotoResolution());
        setVisible(false);
        setDirty(false);

        // Options must exist before markSelectedOption walks getOptions().
        setOptions(createOptions());
        markSelectedOption();
    }

    /**
     * Position 0 holds id 0x04 and position 3 holds 0x01. A row position such as 3 has to be
     * turned into its id, 0x01, by looking up the option.
     */
    private ArrayList<QualityOption> createOptions() {
        ArrayList<QualityOption> list = new ArrayList<>();
        QualityOption option = null;

        option = new QualityOption();
        option.setSettingId(0x04);
        option.setValue(R.string.setup_07_01);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new QualityOption();
        option.setSettingId(0x07);
        option.setValue(R.string.setup_07_02);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new QualityOption();
        option.setSettingId(0x08);
        option.setValue(R.string.setup_07_03);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new QualityOption();
        option.setSettingId(0x01);
        option.setValue(R.string.setup_07_04);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new QualityOption();
        option.setSettingId(0x11);
        option.setValue(R.string.setup_07_05);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new QualityOption();
        option.setSettingId(0x21);
        option.setValue(R.string.setup_07_06);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new QualityOption();
        option.setSettingId(0x20);
        option.setValue(R.string.setup_07_07);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new QualityOption();
        option.setSettingId(0x09);
        option.setValue(R.string.setup_07_08);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        return list;
    }

    private void markSelectedOption() {
        // Every option is compared rather than stopping at the first hit. The eight ids are
        // distinct, so at most one row is checked, and none when nothing matches.
        for (SettingItem item : getOptions()) {
            if (item.getSettingId() == PlayerSettings.getInstance().getPhotoResolution())
                ((BooleanSettingItem) item).setChecked(true);
        }
    }
}
