/*
 * Tracks the group open in the detail view, along with a file index, an index, a mode and an
 * order, in a single shared instance. Navigation works on the group → date → gallery links. A
 * neighbour is looked for first within the current date's group list, then in the adjacent date of
 * the gallery's date list. Most methods dereference state.group, so setGroup must be called before
 * them. setGroup also posts an event so that subscribers learn about the change.
 */
package ui_Controller.state;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.FileDate;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import java.util.List;

/**
 * 管理组详情页的当前组、顺序索引与切换状态。
 */
public class GroupNavigator {
    private static GroupNavigator instance = null;
    private GroupData state = null;
    private DatabaseAPI dbAPI;

    /**
     * A freshly created instance has no group, index -1, file index 0, mode 1 and order -1.
     */
    private class GroupData {
        private Group group;
        private int index = -1;
        private int fileIndex = 0;
        private int mode = 1;
        private int order = -1;
    }

    private GroupNavigator() {
        state = new GroupData();
        dbAPI = DatabaseAPI.getInstance();
    }

    public static GroupNavigator getInstance() {
        if (instance == null) {
            synchronized (GroupNavigator.class) {
                if (instance == null) {
                    instance = new GroupNavigator();
                }
            }
        }
        return instance;
    }

    public Group getGroup(long primaryKey) {
        return dbAPI.getGroup(primaryKey);
    }

    /**
     * Returns the group before the current one in its own date. At the start of that date, it
     * returns the last group of the previous date, or null when there is no earlier date. That
     * previous date must hold at least one group, or get(size - 1) becomes get(-1).
     */
    public Group getPreviousGroup() {
        final FileDate level = state.group.getWhichDate();
        final int pos = level.getGroupList().indexOf(state.group);

        Group group = null;
        if (pos > 0) {
            group = level.getGroupList().get(pos - 1);
        }

        if (group != null) {
            return group;
        } else {
            final List<FileDate> dates = level.getGallery().getFileDateList();
            final int subPos = dates.indexOf(level);

            FileDate dateTmp = null;
            if (subPos > 0) {
                dateTmp = dates.get(subPos - 1);
            }

            if (dateTmp != null) {
                // Takes the last group because the previous date comes directly before the current
                // group's date.
                group = dateTmp.getGroupList().get(dateTmp.getGroupList().size() - 1);
            }
        }
        return group;
    }

    /**
     * Mirrors getPreviousGroup. It takes the next group in the same date, then the first group of
     * the following date, and returns null after the last date.
     */
    public Group getNextGroup() {
        final FileDate date = state.group.getWhichDate();
        final int pos = date.getGroupList().indexOf(state.group);

        Group group = null;
        // If the current group is not in its own date's list, indexOf gives -1 and this condition
        // picks that date's first group.
        if (pos < date.getGroupList().size() - 1) {
            group = date.getGroupList().get(pos + 1);
        }

        if (group != null) {
            return group;
        } else {
            final List<FileDate> dates = date.getGallery().getFileDateList();
            final int subPos = dates.indexOf(date);

            FileDate dateTmp = null;
            if (subPos < dates.size() - 1) {
                dateTmp = dates.get(subPos + 1);
            }

            if (dateTmp != null) {
                // The following date must hold at least one group, or get(0) throws.
                group = dateTmp.getGroupList().get(0);
            }
        }
        return group;
    }

    /**
     * Gives the same answer as getPreviousGroup() != null whenever no list holds null entries.
     * Here an earlier date alone is enough to return true.
     */
    public boolean hasPrevious() {
        final FileDate date = state.group.getWhichDate();
        final int pos = date.getGroupList().indexOf(state.group);

        if (pos > 0) {
            if (date.getGroupList().get(pos - 1) != null) {
                return true;
            }
        }

        {
            final List<FileDate> dates = date.getGallery().getFileDateList();

            final int subPos = dates.indexOf(date);

            if (subPos > 0) {
                if (dates.get(subPos - 1) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counterpart of hasPrevious. It is true when a later group exists in the same date or a later
     * date exists in the gallery.
     */
    public boolean hasNext() {
        final FileDate date = state.group.getWhichDate();
        final int pos = date.getGroupList().indexOf(state.group);

        if (pos < date.getGroupList().size() - 1) {
            if (date.getGroupList().get(pos + 1) != null) {
                return true;
            }
        }

        {
            final List<FileDate> dates = date.getGallery().getFileDateList();

            final int subPos = dates.indexOf(date);

            if (subPos < dates.size() - 1) {
                if (dates.get(subPos + 1) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds one to the database's order value, so a stored 0 is returned as 1.
     */
    public int getGroupOrder() {
        return dbAPI.getGroupOrderInGallery(state.group.getIndex()) + 1;
    }

    /**
     * Counts all groups that share the current group's category, not only the groups in its date.
     */
    public int getGroupCount() {
        return dbAPI.getAllGroupNumbers(state.group.getCategory());
    }

    public int getFileCount() {
        return state.group.getFileList().size();
    }

    public long getCategory() {
        return state.group.getCategory();
    }

    public int getFileType() {
        return state.group.getFileType();
    }

    /**
     * Returns null only when no group is set. fileIndex must be within the group's file list, or
     * get throws.
     */
    public MediaFile getCurrentFile() {
        return state.group != null ? state.group.getFileList().get(state.fileIndex) : null;
    }

    public String getCurrentPath() {
        final MediaFile file = getCurrentFile();

        return file != null ? file.getPath() : null;
    }

    /**
     * Unlike getCurrentPath, this does not check for null, so a group must be set.
     */
    public int getCurrentDuration() {
        return getCurrentFile().getDuration();
    }

    public boolean isCurrentBroken() {
        return getCurrentFile().getIsBroken();
    }

    /**
     * Wraps the code and payload in one EventMessage before posting.
     */
    private void postEvent(int what, Object obj) {
        final EventMessage message = new EventMessage(what);
        message.setObj(obj);
        EventBusHelper.post2(message);
    }

    public void setIndex(int idx) {
        state.index = idx;
    }

    public int getIndex() {
        return state.index;
    }

    /**
     * Posts event 8962 after the field is written, so subscribers read the new group. fileIndex is
     * not reset, so callers have to update it for the new group.
     */
    public void setGroup(Group group) {
        state.group = group;
        postEvent(8962, null);
    }

    public Group getGroup() {
        return state.group;
    }

    public void setFileIndex(int fileIndex) {
        state.fileIndex = fileIndex;
    }

    public int getFileIndex() {
        return state.fileIndex;
    }

    public void setMode(int mode) {
        state.mode = mode;
    }

    public int getMode() {
        return state.mode;
    }

    public void setOrder(int order) {
        state.order = order;
    }

    public int getOrder() {
        return state.order;
    }
}
