/*
 * Base state for one settings row, or one option inside a row. It holds a type code that subclass
 * constructors set (0 if none does), an id that callers branch on, and two int values. It also has
 * visibility and dirty flags and an optional list of option rows. The getters and setters store
 * and return fields with no other logic.
 */
package ui_Controller.UI_Setting.items.base;

import java.util.ArrayList;

public abstract class SettingItem {

    private int type;
    private int settingId;
    private int value;
    /**
     * For choice rows this holds the settingId of the chosen option, which is how onValueChanged
     * writes it.
     */
    private int selectedValue;
    private boolean visible;
    private boolean dirty;
    private ArrayList<SettingItem> options;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public int getSettingId() {
        return this.settingId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    public int getSelectedValue() {
        return this.selectedValue;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setOptions(ArrayList options) {
        this.options = options;
    }

    public ArrayList<SettingItem> getOptions(){
        return this.options;
    }

}
