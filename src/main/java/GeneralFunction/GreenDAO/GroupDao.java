/*
 * Maps Group to table "GROUP" with an autoincrement key and five NOT NULL integer columns, and
 * serves the query behind FileDate's group list. bindValues fills insert and update statements at
 * positions 1 to 6, and readEntity reads rows back at cursor offsets 0 to 5 from the given offset.
 * The Properties ordinals, the CREATE TABLE column order, the bind positions and the cursor
 * offsets must therefore change together. Every loaded or inserted group gets this DAO's session
 * through attachEntity. The file-date query is built once per DAO and reused with new parameters
 * on each call.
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
 * DAO for table "GROUP".
 */
public class GroupDao extends AbstractDao<Group, Long> {

    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n in readEntity and bind position n+1 in bindValues.
         */
        public final static Property Index = new Property(0, Long.class, "index", true, "_id");
        public final static Property CreateDateTime = new Property(1, long.class, "createDateTime", false, "CREATE_DATE_TIME");
        public final static Property FileType = new Property(2, int.class, "fileType", false, "FILE_TYPE");
        public final static Property Category = new Property(3, long.class, "category", false, "CATEGORY");
        /**
         * The day as yyyyMMdd digits, matched against FileDate.date in the relation query.
         */
        public final static Property FDate = new Property(4, long.class, "fDate", false, "F_DATE");
        public final static Property FileNumber = new Property(5, int.class, "fileNumber", false, "FILE_NUMBER");
    }

    /**
     * Kept as the concrete DaoSession type, so attachEntity can hand it to entities for their
     * relation getters.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and reused afterwards; creating it is guarded by this DAO's
     * monitor.
     */
    private Query<Group> fileDate_GroupListQuery;

    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table name is quoted because GROUP is an SQL keyword, and it would not parse
        // unquoted.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: index
                "\"CREATE_DATE_TIME\" INTEGER NOT NULL ," + // 1: createDateTime
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 2: fileType
                "\"CATEGORY\" INTEGER NOT NULL ," + // 3: category
                "\"F_DATE\" INTEGER NOT NULL ," + // 4: fDate
                "\"FILE_NUMBER\" INTEGER NOT NULL );"); // 5: fileNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        stmt.clearBindings();

        Long index = entity.getIndex();
        // A null index stays NULL after clearBindings, so SQLite generates the key.
        if (index != null) {
            stmt.bindLong(1, index);
        }
        // Positions 2 to 6 follow the CREATE TABLE column order; position 1 is the key.
        stmt.bindLong(2, entity.getCreateDateTime());
        // int fields widen to long for binding and are read back with getInt.
        stmt.bindLong(3, entity.getFileType());
        stmt.bindLong(4, entity.getCategory());
        stmt.bindLong(5, entity.getFDate());
        stmt.bindLong(6, entity.getFileNumber());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();

        Long index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(1, index);
        }
        stmt.bindLong(2, entity.getCreateDateTime());
        stmt.bindLong(3, entity.getFileType());
        stmt.bindLong(4, entity.getCategory());
        stmt.bindLong(5, entity.getFDate());
        stmt.bindLong(6, entity.getFileNumber());
    }

    @Override
    protected final void attachEntity(Group entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Cursor offsets 0 to 5 follow the Properties ordinals.
        Group entity = new Group( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // index
            cursor.getLong(offset + 1), // createDateTime
            cursor.getInt(offset + 2), // fileType
            cursor.getLong(offset + 3), // category
            cursor.getLong(offset + 4), // fDate
            cursor.getInt(offset + 5) // fileNumber
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Overwrites every field of an existing object in place, so references held elsewhere keep
        // pointing at the same instance.
        entity.setIndex(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateDateTime(cursor.getLong(offset + 1));
        entity.setFileType(cursor.getInt(offset + 2));
        entity.setCategory(cursor.getLong(offset + 3));
        entity.setFDate(cursor.getLong(offset + 4));
        entity.setFileNumber(cursor.getInt(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Group entity, long rowId) {
        // Stores the generated key, so the group's file list query and its files' parentIndex can
        // use it.
        entity.setIndex(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Group entity) {
        if(entity != null) {
            return entity.getIndex();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Group entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getIndex() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "groupList" to-many relationship of FileDate, which joins on
     * the day and the category. Newest groups come first, as the days do.
     */
    public List<Group> _queryFileDate_GroupList(long fDate, long category) {
        // The lock ensures that only one thread builds and stores the shared query.
        synchronized (this) {
            if (fileDate_GroupListQuery == null) {
                QueryBuilder<Group> queryBuilder = queryBuilder();
                // eq(null) only leaves a placeholder; parameter 0 is the day and parameter 1 the
                // category, in the order of these where calls.
                queryBuilder.where(Properties.FDate.eq(null));
                queryBuilder.where(Properties.Category.eq(null));
                // Raw ordering names the main table through the alias T that greenDAO query
                // builders give it.
                queryBuilder.orderRaw("T.'CREATE_DATE_TIME' DESC");
                fileDate_GroupListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query owned by this thread, so setting parameters here does not
        // disturb other threads using the same built query.
        Query<Group> query = fileDate_GroupListQuery.forCurrentThread();
        query.setParameter(0, fDate);
        query.setParameter(1, category);
        // Groups with the same day and category come back latest creation time first; an unmatched
        // pair gives an empty list.
        return query.list();
    }

}
