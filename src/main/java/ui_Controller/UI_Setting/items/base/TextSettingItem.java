/*
 * Setting row with type code 5 that holds a string and an active flag; the flag starts false until
 * setActive changes it.
 */
package ui_Controller.UI_Setting.items.base;

public abstract class TextSettingItem extends SettingItem {

    private String text;
    private boolean active = false;

    public TextSettingItem() {
        setType(5);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }
}
