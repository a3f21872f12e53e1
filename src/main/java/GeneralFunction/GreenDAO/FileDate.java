/*
 * Holds one day of one gallery: the date as yyyyMMdd digits and the category, which is also the
 * Gallery key. Its gallery and group list load lazily through the DaoSession that the DAO attaches
 * on load or insert. An entity that never went through a DAO has no session, so every relation
 * getter and active call on it throws. The group list is cached after the first query until
 * resetGroupList is called, so groups added later are not seen without a reset.
 */
package GeneralFunction.GreenDAO;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "FILE_DATE": one calendar day (date as yyyyMMdd) of one gallery.
 */
public class FileDate {

    /**
     * Null until inserted; the DAO then writes the row id back here.
     */
    private Long index;
    private long date;
    /**
     * Key of the owning Gallery; getGallery loads the gallery by this value.
     */
    private long category;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FileDateDao myDao;

    private Gallery gallery;
    /**
     * Category the cached gallery was loaded for; comparing it with category lets getGallery
     * notice a setCategory call and reload.
     */
    private transient Long gallery__resolvedKey;

    private List<Group> groupList;

    public FileDate() {
    }

    /**
     * Used when reading rows, with every column taken as stored.
     */
    public FileDate(Long index, long date, long category) {
        this.index = index;
        this.date = date;
        this.category = category;
    }

    /**
     * For a new day; index stays null so that insertion generates the key.
     */
    public FileDate(long date, long category) {
        this.date = date;
        this.category = category;
    }

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    /** To-one relationship, resolved on first access. */
    public Gallery getGallery() {
        long __key = this.category;
        // Example: the gallery was loaded for category 3, then setCategory(5) is called; the
        // resolved key 3 differs from 5, so the gallery is loaded again.
        if (gallery__resolvedKey == null || !gallery__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GalleryDao targetDao = daoSession.getGalleryDao();
            // load returns null when no gallery has this key; that null is cached and not retried
            // until category changes.
            Gallery galleryNew = targetDao.load(__key);
            synchronized (this) {
                gallery = galleryNew;
                gallery__resolvedKey = __key;
            }
        }
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        // category is a primitive long and cannot mirror a missing gallery, so null is refused.
        if (gallery == null) {
            throw new DaoException("To-one property 'category' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.gallery = gallery;
            // Copies the gallery's key into category; getCategory returns a Long, and unboxing it
            // throws NullPointerException if the gallery has no key yet.
            category = gallery.getCategory();
            gallery__resolvedKey = category;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after calling reset). The groups of this
     * day join on both the date and the category (Group.fDate, Group.category), not on this entity's
     * key, so a group moved to another gallery appears under that gallery's file date of the same day.
     */
    public List<Group> getGroupList() {
        if (groupList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupDao targetDao = daoSession.getGroupDao();
            // GroupDao returns the list ordered by creation time, newest first.
            List<Group> groupListNew = targetDao._queryFileDate_GroupList(date, category);
            synchronized (this) {
                // The second check under the lock keeps the list stored first when two threads
                // query at once, so a caller never sees the list replaced.
                if (groupList == null) {
                    groupList = groupListNew;
                }
            }
        }
        return groupList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGroupList() {
        // Call this after adding or moving groups, so the next getGroupList queries the table
        // again.
        groupList = null;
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete and refresh throw.
        myDao = daoSession != null ? daoSession.getFileDateDao() : null;
    }
}
