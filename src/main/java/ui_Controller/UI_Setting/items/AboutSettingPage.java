/*
 * Defines a visible, dirty range row with id 0x17 whose value is the setup_22_00 string.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.RangeSettingItem;

public class AboutSettingPage extends RangeSettingItem {


    public AboutSettingPage() {
        setSettingId(0x17);
        setValue(R.string.setup_22_00);
        setVisible(true);
        setDirty(true);
    }
}
