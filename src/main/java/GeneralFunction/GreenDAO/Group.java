/*
 * Holds one group row: its creation time, file type, gallery category, day and file count, with
 * lazy access to its files and to the file date it falls under. A new group's day is computed from
 * its creation time, and its key stays null until the DAO inserts the row and writes the rowid
 * back. Relation and active calls need the session the DAO sets on load or insert, and they throw
 * without it. fileNumber is a counter that callers keep up through addFileNumber and update;
 * nothing here counts the file list.
 */
package GeneralFunction.GreenDAO;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "GROUP": files captured together (single, burst, timelapse...) in one
 * gallery on one day. fDate is the capture day as yyyyMMdd digits, in the same form as
 * FileDate.date, and with category it names the FileDate the group belongs to.
 */
public class Group {

    /**
     * Null before insertion; once set, MediaFile.parentIndex refers to it, and getFileList queries
     * by it.
     */
    private Long index;
    /**
     * Milliseconds since the epoch, the form in which SimpleDateFormat.format receives it in the
     * new-group constructor.
     */
    private long createDateTime;
    private int fileType;
    /**
     * Key of the owning gallery; together with fDate it picks out the FileDate.
     */
    private long category;
    private long fDate;
    /**
     * Starts at 0 for a new group and changes only through setFileNumber and addFileNumber.
     */
    private int fileNumber;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GroupDao myDao;

    private List<MediaFile> fileList;

    public Group() {
    }

    /**
     * Used by GroupDao.readEntity, with every column taken as stored.
     */
    public Group(Long index, long createDateTime, int fileType, long category, long fDate, int fileNumber) {
        this.index = index;
        this.createDateTime = createDateTime;
        this.fileType = fileType;
        this.category = category;
        this.fDate = fDate;
        this.fileNumber = fileNumber;
    }

    /**
     * A new, empty group. fDate is taken from the capture time with the same pattern and time zone
     * as DatabaseAPI uses for the FileDate key.
     */
    @SuppressLint("SimpleDateFormat")
    public Group(long createDateTime, int fileType, long category) {
        this.createDateTime = createDateTime;
        this.fileType = fileType;
        this.category = category;
        // The formatter uses the device's default time zone, and the eight digits of year, month
        // and day are parsed as a single long, so a capture time near midnight can fall on
        // different days under different zones.
        this.fDate = Long.valueOf(new SimpleDateFormat("yyyyMMdd").format(createDateTime));
        // A new group starts empty; callers raise the count as files are added.
        this.fileNumber = 0;
    }

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public long getFDate() {
        return fDate;
    }

    public void setFDate(long fDate) {
        this.fDate = fDate;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void addFileNumber(int count) {
        // No bounds check, so a negative count lowers the total; only update persists the new
        // value.
        this.fileNumber += count;
    }

    /**
     * The file date this group is listed under: same day and same category. Null when there is none.
     */
    public FileDate getWhichDate() {
        final DaoSession daoSession = this.daoSession;
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Runs a fresh query on every call with nothing cached; limit(1) stops unique from
        // throwing when several rows match, and unique returns null when none do.
        return daoSession.getFileDateDao().queryBuilder()
                .where(FileDateDao.Properties.Date.eq(fDate), FileDateDao.Properties.Category.eq(category))
                .limit(1)
                .unique();
    }

    /**
     * To-many relationship, resolved on first access (and after calling reset). Files come in
     * position order (indexOfParent, starting at 0).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MediaFile> getFileList() {
        if (fileList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaFileDao targetDao = daoSession.getMediaFileDao();
            List<MediaFile> fileListNew = targetDao._queryGroup_FileList(index);
            synchronized (this) {
                // The second check under the lock keeps the list stored first when two threads
                // query at once.
                if (fileList == null) {
                    fileList = fileListNew;
                }
            }
        }
        return fileList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFileList() {
        // Call this after adding or moving files, so the next getFileList sees them.
        fileList = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all six columns, including a fileNumber changed by addFileNumber.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which the relation getters, delete, refresh and
        // update throw.
        myDao = daoSession != null ? daoSession.getGroupDao() : null;
    }
}
