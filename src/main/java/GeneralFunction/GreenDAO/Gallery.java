/*
 * Represents one gallery, identified only by its category, which FileDate rows also store to point
 * at it. Its list of file dates is queried once through the attached session and then cached until
 * resetFileDateList is called. getFileDate searches that cached list for a single day. delete and
 * refresh go through the DAO that the session sets when the entity is loaded or inserted.
 */
package GeneralFunction.GreenDAO;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "GALLERY". The primary key is the category itself (see DatabaseParameters).
 */
public class Gallery {

    /**
     * Null before insertion; the database then assigns a row id, and GalleryDao writes it back
     * here.
     */
    private Long category;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GalleryDao myDao;

    private List<FileDate> fileDateList;

    public Gallery() {
    }

    public Gallery(Long category) {
        this.category = category;
    }

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    /**
     * Returns the file date of this gallery whose date (yyyyMMdd) equals the given one, or null.
     */
    public FileDate getFileDate(long date) {
        // A linear scan over the cached list, so a day added to the database after the first load
        // is not found until resetFileDateList is called.
        for (FileDate fileDate : getFileDateList()) {
            // The first match wins; if two file dates share a day, only the earlier one in the
            // list is ever returned.
            if (fileDate.getDate() == date) {
                return fileDate;
            }
        }
        return null;
    }

    /**
     * To-many relationship, resolved on first access (and after calling reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<FileDate> getFileDateList() {
        if (fileDateList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FileDateDao targetDao = daoSession.getFileDateDao();
            List<FileDate> fileDateListNew = targetDao._queryGallery_FileDateList(category);
            synchronized (this) {
                // The second check under the lock keeps the list stored first when two threads
                // query at once.
                if (fileDateList == null) {
                    fileDateList = fileDateListNew;
                }
            }
        }
        return fileDateList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFileDateList() {
        // Only clears the cache; the next getFileDateList call queries the table again.
        fileDateList = null;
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
        myDao = daoSession != null ? daoSession.getGalleryDao() : null;
    }
}
