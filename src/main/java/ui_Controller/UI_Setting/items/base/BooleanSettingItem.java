/*
 * Setting row with type code 4 that adds a checked flag, false until setChecked stores one.
 */
package ui_Controller.UI_Setting.items.base;

public abstract class BooleanSettingItem extends SettingItem {

    private boolean checked;

    public BooleanSettingItem() {
        setType(4);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }
}
