/*
 * Keeps the gallery screen's view mode, position, total, group list and per-group selection flags
 * in a single shared instance. loadSelections fills the group list from the gallery stored under
 * key 0. It keys the selection map by the group's position in that list. prependGroup keeps the
 * two lined up by shifting every selection key up by one. The other accessors read or write single
 * fields, and getGallery and getGroupSize pass straight through to DatabaseAPI.
 */
package ui_Controller.state;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.FileDate;
import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.parser.FileUtil;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 维护相册页面的选择态与查看态。
 */
public class GalleryManager {
    private static GalleryManager instance = null;
    private GalleryData state = null;
    private DatabaseAPI dbAPI;

    /**
     * The selection map and groups list are meant to line up, so that map key n describes groups
     * entry n.
     */
    private class GalleryData {
        int viewMode = 1;
        int position = 0;
        int total = 0;
        @SuppressLint("UseSparseArrays")
        HashMap<Integer, Boolean> selections = new HashMap<>();
        ArrayList<Group> groups = new ArrayList<>();
        /**
         * -1 means no index has been recorded yet.
         */
        int lastIndex = -1;
    }

    private GalleryManager() {
        state = new GalleryData();
        dbAPI = DatabaseAPI.getInstance();
    }

    public static GalleryManager getInstance() {
        if (instance == null) {
            synchronized (GalleryManager.class) {
                if (instance == null) {
                    instance = new GalleryManager();
                }
            }
        }
        return instance;
    }

    public Gallery getGallery(long deviceSN) {
        return dbAPI.getGallery(deviceSN);
    }

    public void setViewMode(int mode) {
        state.viewMode = mode;
    }

    public int getViewMode() {
        return state.viewMode;
    }

    public void setPosition(int position) {
        state.position = position;
    }

    public int getPosition() {
        return state.position;
    }

    /**
     * Overwrites any earlier flag for the same order.
     */
    public void setSelection(int order, boolean isChecked) {
        state.selections.put(order, isChecked);
    }

    /**
     * Moves each flag from key i to key i + 1 and adds false at key 0. For example, {0:true,
     * 1:false} becomes {0:false, 1:true, 2:false}. This relies on the keys being 0 to size-1. A
     * missing key i would make copy.get(i) null, and null would be stored at i + 1.
     */
    private void rebuildSelections() {
        HashMap<Integer, Boolean> copy = (HashMap<Integer, Boolean>) state.selections.clone();
        state.selections.clear();
        state.selections.put(0, false);
        for (int i = 0; i < copy.size(); ++i) {
            state.selections.put(i + 1, copy.get(i));
        }
    }

    /**
     * An order with no entry makes get return null, and unboxing it throws NullPointerException.
     * That exception is caught, so the method returns false.
     */
    public boolean isSelected(int order) {
        boolean result = false;
        try {
            result = state.selections.get(order);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setLastIndex(int order) {
        state.lastIndex = order;
    }

    public int getLastIndex() {
        return state.lastIndex;
    }

    public void setTotal(int val) {
        state.total = val;
    }

    public int getTotal() {
        return state.total;
    }

    /**
     * An empty map counts as all selected. Entries holding null do not count as false.
     */
    public boolean isAllSelected() {
        return state.selections.size() == 0 || !state.selections.containsValue(false);
    }

    /**
     * Returns the live list, so any change a caller makes alters this manager's state.
     */
    public ArrayList<Group> getGroups() {
        return state.groups;
    }

    public long getGroupSize(Group group) {
        return dbAPI.getGroupTotalFileSize(group);
    }

    /**
     * Positions count up across all dates in order, so selection n matches groups entry n. Only
     * the first file of each group is checked, so every group must have at least one file. groups
     * and selections are rebuilt from scratch; they stay empty if there is no gallery for key 0.
     */
    public void loadSelections() {
        state.groups.clear();
        state.selections.clear();
        Gallery gallery = getGallery(0);
        if (gallery == null) {
            return;
        }
        // The date list is copied into a new ArrayList before it is iterated.
        ArrayList<FileDate> levels = new ArrayList<>(gallery.getFileDateList());
        int position = 0;
        for (int i = 0; i < levels.size(); ++i) {
            state.groups.addAll(levels.get(i).getGroupList());
            for (int j = 0; j < levels.get(i).getGroupList().size(); ++j) {
                setSelection(position,
                        FileUtil.find(levels.get(i).getGroupList()
                                .get(j).getFileList().get(0).getPath()) != null);
                ++position;
            }
        }
    }

    public void addGroupById(final long primaryKey) {
        prependGroup(dbAPI.getGroup(primaryKey));
    }

    /**
     * The new group goes first, and its selection starts as false.
     */
    public void prependGroup(Group group) {
        state.groups.add(0, group);
        rebuildSelections();
    }
}
