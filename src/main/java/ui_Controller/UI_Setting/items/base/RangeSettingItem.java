/*
 * Base for setting rows that mark themselves with type code 2.
 */
package ui_Controller.UI_Setting.items.base;

public abstract class RangeSettingItem extends SettingItem {

    public RangeSettingItem() {
        setType(2);
    }
}
