/*
 * Builds two parallel two-entry lists of GalleryViewState, one for the selected look and one for
 * the unselected look. In each entry, index holds an icon resource id and offset holds a title
 * string resource id. Entry 0 describes the first tab and entry 1 the second. The class also
 * carries selected and unselected colour resources and a selected index that starts at 0.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.model;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Gallery.CustomViews.Model.GalleryViewState;

public class TabConfig {

    private int firstTitleRes = R.string.gallery_00_00;
    private int secondTitleRes = R.string.gallery_00_01;

    /**
     * All icon ids are 0, so every entry is built with an index of 0.
     */
    private int unselectedFirstIconRes = 0;
    private int selectedFirstIconRes = 0;

    private int unselectedSecondIconRes = 0;
    private int selectedSecondIconRes = 0;

    public int selectedColor = R.color.colorTabSelect;
    public int unselectedColor = R.color.colorTabUnSelect;

    private int selectedIndex = 0;
    private ArrayList<GalleryViewState> selectedTabs;
    private ArrayList<GalleryViewState> unselectedTabs;

    public TabConfig() {
        selectedTabs = new ArrayList<GalleryViewState>();
        GalleryViewState g = new GalleryViewState();

        g.index = selectedFirstIconRes;
        g.offset = firstTitleRes;
        selectedTabs.add(g.copy());

        g.index = selectedSecondIconRes;
        g.offset = secondTitleRes;
        selectedTabs.add(g.copy());

        unselectedTabs = new ArrayList<GalleryViewState>();
        // The unselected list starts from a fresh GalleryViewState, so it shares no builder object
        // with the selected list.
        g = new GalleryViewState();

        g.index = unselectedFirstIconRes;
        g.offset = firstTitleRes;
        unselectedTabs.add(g.copy());

        g.index = unselectedSecondIconRes;
        g.offset = secondTitleRes;
        unselectedTabs.add(g.copy());
    }

    public ArrayList<GalleryViewState> getSelectedTabs() {
        // Returns the stored list itself, so a caller's changes to it are seen by this config.
        return this.selectedTabs;
    }

    public ArrayList<GalleryViewState> getUnselectedTabs() {
        return this.unselectedTabs;
    }

    public void setSelectedIndex(int newIndex) {
        this.selectedIndex = newIndex;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

}
