/*
 * Maps MediaFile objects to rows of the MEDIA_FILE table for greenDAO's AbstractDao. AbstractDao
 * calls the hooks here to create the table, bind an entity into an insert or update statement,
 * build or refill an entity from a cursor, and read or set its key. Each column has one fixed
 * position used everywhere: Properties ordinal n is cursor column offset+n and statement parameter
 * n+1, so a column added or moved must change all three together. The session given to the second
 * constructor is handed to every attached entity, and the query for a Group's files is built once
 * and reused.
 */
package GeneralFunction.GreenDAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MEDIA_FILE".
 */
public class MediaFileDao extends AbstractDao<MediaFile, Long> {

    public static final String TABLENAME = "MEDIA_FILE";

    /**
     * Properties of entity MediaFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index is the only primary-key property (the true flag) and maps to the _id column; as a
         * Long it can be null until the row has been inserted.
         */
        public final static Property Index = new Property(0, Long.class, "index", true, "_id");
        public final static Property Attribute = new Property(1, int.class, "attribute", false, "ATTRIBUTE");
        public final static Property CreateDateTime = new Property(2, long.class, "createDateTime", false, "CREATE_DATE_TIME");
        public final static Property DownloadDateTime = new Property(3, long.class, "downloadDateTime", false, "DOWNLOAD_DATE_TIME");
        public final static Property Duration = new Property(4, int.class, "duration", false, "DURATION");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property Width = new Property(6, int.class, "width", false, "WIDTH");
        public final static Property Orientation = new Property(7, short.class, "orientation", false, "ORIENTATION");
        public final static Property Path = new Property(8, String.class, "path", false, "PATH");
        public final static Property Size = new Property(9, long.class, "size", false, "SIZE");
        public final static Property ParentIndex = new Property(10, long.class, "parentIndex", false, "PARENT_INDEX");
        public final static Property IndexOfParent = new Property(11, long.class, "indexOfParent", false, "INDEX_OF_PARENT");
        /**
         * IsBroken is a boolean held in an INTEGER column as 1 or 0, as bindValues writes it and
         * readEntity reads it.
         */
        public final static Property IsBroken = new Property(12, boolean.class, "isBroken", false, "IS_BROKEN");
    }

    /**
     * Null when the single-argument constructor was used; attachEntity then hands null to each
     * entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by _queryGroup_FileList and shared by all threads; it is created under a lock
     * on this DAO.
     */
    private Query<MediaFile> group_FileListQuery;

    public MediaFileDao(DaoConfig config) {
        super(config);
    }

    public MediaFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with no index bound gets a
        // new row id from SQLite. Only PATH may be NULL; every other column is NOT NULL and comes
        // from a primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: index
                "\"ATTRIBUTE\" INTEGER NOT NULL ," + // 1: attribute
                "\"CREATE_DATE_TIME\" INTEGER NOT NULL ," + // 2: createDateTime
                "\"DOWNLOAD_DATE_TIME\" INTEGER NOT NULL ," + // 3: downloadDateTime
                "\"DURATION\" INTEGER NOT NULL ," + // 4: duration
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"WIDTH\" INTEGER NOT NULL ," + // 6: width
                "\"ORIENTATION\" INTEGER NOT NULL ," + // 7: orientation
                "\"PATH\" TEXT," + // 8: path
                "\"SIZE\" INTEGER NOT NULL ," + // 9: size
                "\"PARENT_INDEX\" INTEGER NOT NULL ," + // 10: parentIndex
                "\"INDEX_OF_PARENT\" INTEGER NOT NULL ," + // 11: indexOfParent
                "\"IS_BROKEN\" INTEGER NOT NULL );"); // 12: isBroken
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaFile entity) {
        // Clearing first matters because index and path are skipped when null. Otherwise a binding
        // left from a previous row on this reused statement would be written again, whereas a
        // parameter left unbound is NULL.
        stmt.clearBindings();

        Long index = entity.getIndex();
        if (index != null) {
            // Parameter numbers start at 1, one above the Properties ordinal of the column.
            stmt.bindLong(1, index);
        }
        stmt.bindLong(2, entity.getAttribute());
        stmt.bindLong(3, entity.getCreateDateTime());
        stmt.bindLong(4, entity.getDownloadDateTime());
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getOrientation());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
        stmt.bindLong(10, entity.getSize());
        stmt.bindLong(11, entity.getParentIndex());
        stmt.bindLong(12, entity.getIndexOfParent());
        // The boolean is stored as 1 or 0, which the getShort(...) != 0 read in readEntity turns
        // back into true or false.
        stmt.bindLong(13, entity.getIsBroken() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaFile entity) {
        // Binds exactly as the DatabaseStatement overload does, for a raw Android SQLiteStatement;
        // the two must stay identical.
        stmt.clearBindings();

        Long index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(1, index);
        }
        stmt.bindLong(2, entity.getAttribute());
        stmt.bindLong(3, entity.getCreateDateTime());
        stmt.bindLong(4, entity.getDownloadDateTime());
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getOrientation());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
        stmt.bindLong(10, entity.getSize());
        stmt.bindLong(11, entity.getParentIndex());
        stmt.bindLong(12, entity.getIndexOfParent());
        stmt.bindLong(13, entity.getIsBroken() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(MediaFile entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public MediaFile readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: 0 for a plain query,
        // higher when they follow another entity's columns. Values are read in Properties order.
        MediaFile entity = new MediaFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // index
            cursor.getInt(offset + 1), // attribute
            cursor.getLong(offset + 2), // createDateTime
            cursor.getLong(offset + 3), // downloadDateTime
            cursor.getInt(offset + 4), // duration
            cursor.getInt(offset + 5), // height
            cursor.getInt(offset + 6), // width
            cursor.getShort(offset + 7), // orientation
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // path
            cursor.getLong(offset + 9), // size
            cursor.getLong(offset + 10), // parentIndex
            cursor.getLong(offset + 11), // indexOfParent
            cursor.getShort(offset + 12) != 0 // isBroken
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MediaFile entity, int offset) {
        // Refills an existing entity in place, from the same columns and in the same order as the
        // constructor path above.
        entity.setIndex(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttribute(cursor.getInt(offset + 1));
        entity.setCreateDateTime(cursor.getLong(offset + 2));
        entity.setDownloadDateTime(cursor.getLong(offset + 3));
        entity.setDuration(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setWidth(cursor.getInt(offset + 6));
        entity.setOrientation(cursor.getShort(offset + 7));
        entity.setPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSize(cursor.getLong(offset + 9));
        entity.setParentIndex(cursor.getLong(offset + 10));
        entity.setIndexOfParent(cursor.getLong(offset + 11));
        entity.setIsBroken(cursor.getShort(offset + 12) != 0);
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MediaFile entity, long rowId) {
        // After an insert, the row id SQLite chose becomes the entity's index, so an entity
        // inserted with a null index has its key afterwards.
        entity.setIndex(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MediaFile entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getIndex();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MediaFile entity) {
        // Unlike getKey this calls a method on entity, so it needs a non-null entity; false means
        // the row has not been inserted yet.
        return entity.getIndex() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "fileList" to-many relationship of Group. */
    public List<MediaFile> _queryGroup_FileList(long parentIndex) {
        // Building under the lock keeps two threads from each creating the shared query; after the
        // first call the cached one is used.
        synchronized (this) {
            if (group_FileListQuery == null) {
                QueryBuilder<MediaFile> queryBuilder = queryBuilder();
                // eq(null) only creates parameter 0 as a placeholder; each call sets the real
                // parentIndex below.
                queryBuilder.where(Properties.ParentIndex.eq(null));
                // Files of one group come back ordered by INDEX_OF_PARENT, smallest first; T is
                // the table alias in greenDAO's generated SQL.
                queryBuilder.orderRaw("T.'INDEX_OF_PARENT' ASC");
                group_FileListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the shared query, so setting the
        // parameter here does not change the value another thread is using.
        Query<MediaFile> query = group_FileListQuery.forCurrentThread();
        query.setParameter(0, parentIndex);
        // Example: parentIndex 5 lists every row whose PARENT_INDEX is 5, ordered by
        // INDEX_OF_PARENT; when there are none the list is empty.
        return query.list();
    }

}
