/*
 * Gives each of the four DAOs its own copy of the shared configuration, with an identity scope of
 * the requested type, and registers each DAO under its entity class. Entities loaded or inserted
 * through these DAOs are attached to this session, and that link is how their lazy relation
 * getters reach the other DAOs. clear empties every identity cache, so later loads build fresh
 * objects from the rows.
 */
package GeneralFunction.GreenDAO;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig galleryDaoConfig;
    private final DaoConfig fileDateDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig mediaFileDaoConfig;

    private final GalleryDao galleryDao;
    private final FileDateDao fileDateDao;
    private final GroupDao groupDao;
    private final MediaFileDao mediaFileDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions made by the same
        // DaoMaster; a DAO class missing from the map makes this line throw NullPointerException.
        galleryDaoConfig = daoConfigMap.get(GalleryDao.class).clone();
        galleryDaoConfig.initIdentityScope(type);

        fileDateDaoConfig = daoConfigMap.get(FileDateDao.class).clone();
        fileDateDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        mediaFileDaoConfig = daoConfigMap.get(MediaFileDao.class).clone();
        mediaFileDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope, because each DAO
        // keeps the config it is given.
        galleryDao = new GalleryDao(galleryDaoConfig, this);
        fileDateDao = new FileDateDao(fileDateDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        mediaFileDao = new MediaFileDao(mediaFileDaoConfig, this);

        // Registration lets the base session's generic load, insert and delete calls find the
        // right DAO by entity class.
        registerDao(Gallery.class, galleryDao);
        registerDao(FileDate.class, fileDateDao);
        registerDao(Group.class, groupDao);
        registerDao(MediaFile.class, mediaFileDao);
    }

    /**
     * Only cached entity objects are forgotten; rows in the database and relation lists already
     * cached inside live entities stay as they are.
     */
    public void clear() {
        galleryDaoConfig.clearIdentityScope();
        fileDateDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        mediaFileDaoConfig.clearIdentityScope();
    }

    public GalleryDao getGalleryDao() {
        return galleryDao;
    }

    public FileDateDao getFileDateDao() {
        return fileDateDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public MediaFileDao getMediaFileDao() {
        return mediaFileDao;
    }

}
