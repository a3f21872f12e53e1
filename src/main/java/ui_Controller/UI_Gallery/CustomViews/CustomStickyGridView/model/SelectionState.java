/*
 * Holds a checked flag, false until setChecked is called, and a long id stored by setDate that
 * this class never reads back.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model;

public class SelectionState {

    private long lastId = 0;
    private boolean active = false;

    public boolean isChecked() {
        return this.active;
    }

    public void setDate(long lastId) {
        this.lastId = lastId;
    }

    public void setChecked(boolean active) {
        this.active = active;
    }

}
