/*
 * Builds a choice page with id 0x04 and thirteen LanguageOption rows. It records the getEvb value
 * as the selected value and checks the option whose id equals it. The page and every option are
 * hidden and not dirty.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

import java.util.ArrayList;

/**
 * Selection comes from PlayerSettings.getEvb; option ids run from 0x01 to 0x0d in list
 * order.
 */
public class LanguageSettingPage extends ChoiceSettingItem {

    /**
     * A non-static inner class, so each option keeps a reference to the page that built it; it
     * adds nothing to BooleanSettingItem.
     */
    public class LanguageOption extends BooleanSettingItem {

    }

    public LanguageSettingPage() {
        setSettingId(0x04);
        setValue(R.string.setup_02_00);
        // setSelectedValue takes the raw getEvb value even when no option has that id; only
        // markSelectedOption depends on a match.
        setSelectedValue(PlayerSettings.getInstance().getEvb());
        setVisible(false);
        setDirty(false);

        // setOptions has to run first, since markSelectedOption iterates getOptions().
        setOptions(createOptions());
        markSelectedOption();
    }

    /**
     * One local is reused, and each new LanguageOption replaces the reference only after the
     * previous one is added, so the list keeps thirteen separate objects. Because the id is the
     * position plus one, position 9 holds 0x0a and the last, position 12, holds 0x0d.
     */
    private ArrayList<LanguageOption> createOptions() {
        ArrayList<LanguageOption> list = new ArrayList<>();
        LanguageOption option = null;

        option = new LanguageOption();
        option.setSettingId(0x01);
        option.setValue(R.string.setup_02_01);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x02);
        option.setValue(R.string.setup_02_02);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x03);
        option.setValue(R.string.setup_02_03);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x04);
        option.setValue(R.string.setup_02_04);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x05);
        option.setValue(R.string.setup_02_05);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x06);
        option.setValue(R.string.setup_02_06);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x07);
        option.setValue(R.string.setup_02_07);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x08);
        option.setValue(R.string.setup_02_08);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x09);
        option.setValue(R.string.setup_02_09);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x0a);
        option.setValue(R.string.setup_02_10);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x0b);
        option.setValue(R.string.setup_02_11);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x0c);
        option.setValue(R.string.setup_02_12);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        option = new LanguageOption();
        option.setSettingId(0x0d);
        option.setValue(R.string.setup_02_13);
        option.setVisible(false);
        option.setDirty(false);
        list.add(option);

        return list;
    }

    private void markSelectedOption() {
        // Every row is visited and getEvb is read again for each. A value of 0, or one above 0x0d,
        // matches nothing and leaves all thirteen rows unchecked; no row is ever set back to
        // false.
        for (SettingItem item : getOptions()) {
            if (item.getSettingId() == PlayerSettings.getInstance().getEvb())
                ((BooleanSettingItem) item).setChecked(true);
        }
    }
}
