/*
 * Maps Gallery to a one-column table whose INTEGER PRIMARY KEY column "_id" holds the category.
 * greenDAO's base class calls bindValues to fill insert and update statements. It calls readKey
 * and readEntity to rebuild keys and entities from cursor columns starting at an offset, and
 * attachEntity to give each loaded or inserted gallery the session. Because the key is the only
 * column, an update has nothing to write beyond the key.
 */
package GeneralFunction.GreenDAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GALLERY".
 */
public class GalleryDao extends AbstractDao<Gallery, Long> {

    public static final String TABLENAME = "GALLERY";

    /**
     * Properties of entity Gallery.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset 0 in readKey and readEntity, and true marks the column
         * as the primary key.
         */
        public final static Property Category = new Property(0, Long.class, "category", true, "_id");
    }

    /**
     * Kept as the concrete DaoSession type, so attachEntity can hand it to entities, whose
     * relation getters need getFileDateDao.
     */
    private DaoSession daoSession;


    /**
     * Without a session, attachEntity gives entities a null session, so their relation getters and
     * active calls throw.
     */
    public GalleryDao(DaoConfig config) {
        super(config);
    }

    public GalleryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so inserting a gallery with a null
        // category gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"GALLERY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: category
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GALLERY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Gallery entity) {
        stmt.clearBindings();

        Long category = entity.getCategory();
        // A null key is left unbound, which clearBindings has set to NULL, so SQLite picks the
        // rowid itself.
        if (category != null) {
            stmt.bindLong(1, category);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Gallery entity) {
        stmt.clearBindings();

        Long category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(1, category);
        }
    }

    @Override
    protected final void attachEntity(Gallery entity) {
        // The base call runs first, then the session is set, so the entity handed back can resolve
        // relations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL column gives a null key rather than 0, which keeps hasKey false for such rows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Gallery readEntity(Cursor cursor, int offset) {
        Gallery entity = new Gallery( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // category
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Gallery entity, int offset) {
        entity.setCategory(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Gallery entity, long rowId) {
        // Writes the rowid SQLite assigned back as the category, which is how a gallery inserted
        // with a null category learns its key.
        entity.setCategory(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Gallery entity) {
        if(entity != null) {
            return entity.getCategory();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Gallery entity) {
        // Unlike getKey, this dereferences the entity directly and throws NullPointerException for
        // null.
        return entity.getCategory() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Updates are allowed; with a single key column, an update only rewrites _id with its
        // current value.
        return true;
    }

}
