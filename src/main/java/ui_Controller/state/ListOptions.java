/*
 * Holds list sort key, sort order, view mode and column count in a single shared instance, all
 * starting at -1. Every setter is static and writes through getInstance(), so values set this way
 * land only in the shared instance, never in objects built with the public constructor. The class
 * has no getters.
 */
package ui_Controller.state;

/**
 * 保存列表排序与视图模式。
 */
public class ListOptions {
    private Values values = null;
    private static ListOptions instance = null;

    /**
     * -1 in any field means no value has been set yet.
     */
    private class Values {
        public int sortKey = -1;
        public int sortOrder = -1;
        public int viewMode = -1;
        public int columnCount = -1;

        public Values() {
        }
    }

    /**
     * The constructor is public, but the static setters never touch instances made here.
     */
    public ListOptions() {
        values = new Values();
    }

    public static ListOptions getInstance() {
        if (instance == null) {
            synchronized (ListOptions.class) {
                if (instance == null) {
                    instance = new ListOptions();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the shared instance first if it does not exist yet.
     */
    public static void setSortKey(int key) {
        getInstance().values.sortKey = key;
    }

    public static void setSortOrder(int order) {
        getInstance().values.sortOrder = order;
    }

    public static void setViewMode(int mode) {
        getInstance().values.viewMode = mode;
    }

    public static void setColumnCount(int count) {
        getInstance().values.columnCount = count;
    }

}
