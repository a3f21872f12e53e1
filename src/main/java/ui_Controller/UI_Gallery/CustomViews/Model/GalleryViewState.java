/*
 * Plain value holder for a gallery view's position, selection, mode and visibility; selectedIndex
 * defaults to -1.
 */
package ui_Controller.UI_Gallery.CustomViews.Model;

public class GalleryViewState implements Cloneable {

    /** View variables **/
    public int index = 0;
    public int offset = 0;
    public int selectedIndex = -1;
    public int mode = 0;
    public boolean visible = true;

    /**
     * Delegates to copy instead of super.clone, so no CloneNotSupportedException can arise; all
     * fields are primitives, so the copy shares nothing with the original.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public GalleryViewState() {

        // Default settings
    }

    public GalleryViewState(int index, int offset, int selectedIndex, int mode, boolean visible) {

        this.index = index;
        this.offset = offset;
        this.selectedIndex = selectedIndex;
        this.mode = mode;
        this.visible = visible;
    }

    public GalleryViewState copy() {

        return new GalleryViewState(index, offset, selectedIndex, mode, visible);
    }
}
