/*
 * Holds one stored media file: its timestamps, size, dimensions, duration, orientation, path, a
 * broken flag and its place in a group. parentIndex is the key of the owning Group, and
 * indexOfParent is the file's position there. The group loads lazily from parentIndex and loads
 * again whenever that key changes. The DAO attaches a session on load or insert, and
 * getBelongToGroup and update throw without one.
 */
package GeneralFunction.GreenDAO;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "MEDIA_FILE": one media file, placed in its group by parentIndex (the
 * group's key) and indexOfParent (its position in the group, starting at 0).
 */
public class MediaFile {

    /**
     * Null until insertion, when the DAO writes the generated key back.
     */
    private Long index;
    private int attribute;
    private long createDateTime;
    private long downloadDateTime;
    private int duration;
    private int height;
    private int width;
    private short orientation;
    private String path;
    private long size;
    /**
     * Key of the owning Group; -1 while the file is not yet in any group.
     */
    private long parentIndex;
    /**
     * Position in the group, starting at 0, and the order in which Group.getFileList returns
     * files.
     */
    private long indexOfParent;
    private boolean isBroken;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MediaFileDao myDao;

    private Group belongToGroup;
    private transient Long belongToGroup__resolvedKey;

    public MediaFile() {
    }

    /**
     * Used when reading rows, with every column taken as stored.
     */
    public MediaFile(Long index, int attribute, long createDateTime, long downloadDateTime, int duration, int height, int width,
                     short orientation, String path, long size, long parentIndex, long indexOfParent, boolean isBroken) {
        this.index = index;
        this.attribute = attribute;
        this.createDateTime = createDateTime;
        this.downloadDateTime = downloadDateTime;
        this.duration = duration;
        this.height = height;
        this.width = width;
        this.orientation = orientation;
        this.path = path;
        this.size = size;
        this.parentIndex = parentIndex;
        this.indexOfParent = indexOfParent;
        this.isBroken = isBroken;
    }

    /**
     * A file not yet in any group: parentIndex is -1, which DatabaseAPI.add replaces with the key of
     * the group it puts the file in.
     */
    public MediaFile(int attribute, long createDateTime, long downloadDateTime, int duration, int height, int width,
                     short orientation, String path, long size) {
        // A null key makes insertion generate one.
        this.index = null;
        this.attribute = attribute;
        this.createDateTime = createDateTime;
        this.downloadDateTime = downloadDateTime;
        this.duration = duration;
        this.height = height;
        this.width = width;
        this.orientation = orientation;
        this.path = path;
        this.size = size;
        // The SQLite-generated group keys are all positive, so no group has -1; indexOfParent and
        // isBroken keep their defaults of 0 and false.
        this.parentIndex = -1;
    }

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public long getDownloadDateTime() {
        return downloadDateTime;
    }

    public void setDownloadDateTime(long downloadDateTime) {
        this.downloadDateTime = downloadDateTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public short getOrientation() {
        return orientation;
    }

    public void setOrientation(short orientation) {
        this.orientation = orientation;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(long parentIndex) {
        this.parentIndex = parentIndex;
    }

    public long getIndexOfParent() {
        return indexOfParent;
    }

    public void setIndexOfParent(long indexOfParent) {
        this.indexOfParent = indexOfParent;
    }

    public boolean getIsBroken() {
        return isBroken;
    }

    public void setIsBroken(boolean isBroken) {
        this.isBroken = isBroken;
    }

    /** To-one relationship, resolved on first access. */
    public Group getBelongToGroup() {
        long __key = this.parentIndex;
        // Example: a file whose cached group was loaded for key 4 has parentIndex set to 9; 4
        // differs from 9, so group 9 is loaded afresh.
        if (belongToGroup__resolvedKey == null || !belongToGroup__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupDao targetDao = daoSession.getGroupDao();
            // Null when no group has the key, as with the -1 placeholder; that null is cached for
            // this key.
            Group belongToGroupNew = targetDao.load(__key);
            // The lock makes the group and its key change together, so another thread never sees
            // one without the other.
            synchronized (this) {
                belongToGroup = belongToGroupNew;
                belongToGroup__resolvedKey = __key;
            }
        }
        return belongToGroup;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every column, including changes to parentIndex and indexOfParent after a file is
        // moved.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which getBelongToGroup and update throw.
        myDao = daoSession != null ? daoSession.getMediaFileDao() : null;
    }
}
