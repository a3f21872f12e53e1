/*
 * Wraps one Group as a grid entry with an int value, read and written through getSection and
 * setSection, and a checked flag. A new item starts at 0 and unchecked, and only the setters
 * change either value.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model;

import GeneralFunction.GreenDAO.Group;

/** Holds a group together with its count and selection state. */

public class GalleryItem {

    private Group group;
    private int count;
    private boolean selected;

    public GalleryItem(Group g) {
        this.group = g;
        this.count = 0;
        this.selected = false;
    }

    public Group getGroup() {
        return group;
    }

    public int getSection() {
        return count;
    }

    public void setSection(int count) {
        this.count = count;
    }

    public void setChecked(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return selected;
    }


}
