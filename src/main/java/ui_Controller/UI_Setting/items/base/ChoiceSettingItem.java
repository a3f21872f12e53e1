package ui_Controller.UI_Setting.items.base;

/**
 * Choice rows carry type 0.
 */
public abstract class ChoiceSettingItem extends SettingItem {

    public ChoiceSettingItem() {
        setType(0);
    }

    /**
     * Returns the value of the option whose settingId equals the selected value, or -1 when none
     * matches; with duplicate ids the last match wins because the loop does not stop early.
     */
    public int getMatchedValue() {
        int entryValue = -1;
        // Throws if options were never set, since getOptions() would then be null.
        for (SettingItem entry : getOptions()) {
            if (entry.getSettingId() == getSelectedValue()) {
                entryValue = entry.getValue();
            }
        }

        return entryValue;
    }

    /**
     * Told of another row's new choice (the scene); rows whose value depends on it override this.
     */
    public void onChoiceSelected(int selectedValue) {
    }
}
