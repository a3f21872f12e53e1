/*
 * Base for setting rows that mark themselves with type code 1.
 */
package ui_Controller.UI_Setting.items.base;

public abstract class ActionSettingItem extends SettingItem {

    public ActionSettingItem() {
        setType(1);
    }
}
