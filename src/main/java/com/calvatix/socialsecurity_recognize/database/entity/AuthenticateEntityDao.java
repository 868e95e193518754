/*
 * Maps AuthenticateEntity to the AUTHENTICATE_ENTITY table for greenDAO. The ordinal of each
 * Properties entry is the column position: binding uses the ordinal plus one, and reading uses
 * offset plus the ordinal. Both paths must stay in that same order, and so must createTable. Two
 * bindValues overloads write the entity into greenDAO's statement wrapper or into a raw Android
 * SQLiteStatement. The readEntity methods rebuild entities from a cursor, and the key methods tie
 * the entity's id to the SQLite row id.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AuthenticateEntityDao extends AbstractDao<AuthenticateEntity, Long> {

    /**
     * createTable and dropTable repeat this same name as quoted literals.
     */
    public static final String TABLENAME = "AUTHENTICATE_ENTITY";

    /**
     * Each Property gives its ordinal, Java type, field name, primary-key flag and column name.
     * Only Id is marked as the key, mapped to column _id. Query conditions such as Property.eq are
     * built from these entries.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property AuthenticateResourceId = new Property(2, Long.class, "authenticateResourceId", false, "AUTHENTICATE_RESOURCE_ID");
        public final static Property CollectResourceId = new Property(3, Long.class, "collectResourceId", false, "COLLECT_RESOURCE_ID");
        public final static Property AuthenticateStatus = new Property(4, Integer.class, "authenticateStatus", false, "AUTHENTICATE_STATUS");
        public final static Property Score = new Property(5, Float.class, "score", false, "SCORE");
        public final static Property RecognizeAlgorithm = new Property(6, String.class, "recognizeAlgorithm", false, "RECOGNIZE_ALGORITHM");
        public final static Property RecognizeVersion = new Property(7, String.class, "recognizeVersion", false, "RECOGNIZE_VERSION");
        public final static Property IsUpload = new Property(8, Integer.class, "isUpload", false, "IS_UPLOAD");
        public final static Property CreateTime = new Property(9, Date.class, "createTime", false, "CREATE_TIME");
    }


    public AuthenticateEntityDao(DaoConfig config) {
        super(config);
    }

    public AuthenticateEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, true gives CREATE TABLE IF NOT EXISTS "AUTHENTICATE_ENTITY", so the call
        // does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Dates go into an INTEGER column and floats into a REAL column. AUTOINCREMENT on _id
        // means SQLite assigns the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"AUTHENTICATE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"AUTHENTICATE_RESOURCE_ID\" INTEGER," + // 2: authenticateResourceId
                "\"COLLECT_RESOURCE_ID\" INTEGER," + // 3: collectResourceId
                "\"AUTHENTICATE_STATUS\" INTEGER," + // 4: authenticateStatus
                "\"SCORE\" REAL," + // 5: score
                "\"RECOGNIZE_ALGORITHM\" TEXT," + // 6: recognizeAlgorithm
                "\"RECOGNIZE_VERSION\" TEXT," + // 7: recognizeVersion
                "\"IS_UPLOAD\" INTEGER," + // 8: isUpload
                "\"CREATE_TIME\" INTEGER);"); // 9: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is missing does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTHENTICATE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuthenticateEntity entity) {
        // Statements are reused, so bindings left over from the previous entity are cleared first.
        // A null field is then simply left unbound and is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so an insert lets SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Long authenticateResourceId = entity.getAuthenticateResourceId();
        if (authenticateResourceId != null) {
            stmt.bindLong(3, authenticateResourceId);
        }

        Long collectResourceId = entity.getCollectResourceId();
        if (collectResourceId != null) {
            stmt.bindLong(4, collectResourceId);
        }

        Integer authenticateStatus = entity.getAuthenticateStatus();
        if (authenticateStatus != null) {
            // The Integer is widened to long because the statement only binds long values.
            stmt.bindLong(5, authenticateStatus);
        }

        Float score = entity.getScore();
        if (score != null) {
            // The Float is widened to double for binding, and the column stores it as REAL.
            stmt.bindDouble(6, score);
        }

        String recognizeAlgorithm = entity.getRecognizeAlgorithm();
        if (recognizeAlgorithm != null) {
            stmt.bindString(7, recognizeAlgorithm);
        }

        String recognizeVersion = entity.getRecognizeVersion();
        if (recognizeVersion != null) {
            stmt.bindString(8, recognizeVersion);
        }

        Integer isUpload = entity.getIsUpload();
        if (isUpload != null) {
            stmt.bindLong(9, isUpload);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Stored as milliseconds since the epoch from Date.getTime.
            stmt.bindLong(10, createTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AuthenticateEntity entity) {
        // This overload has the same bindings as the DatabaseStatement one, and any column change
        // must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Long authenticateResourceId = entity.getAuthenticateResourceId();
        if (authenticateResourceId != null) {
            stmt.bindLong(3, authenticateResourceId);
        }

        Long collectResourceId = entity.getCollectResourceId();
        if (collectResourceId != null) {
            stmt.bindLong(4, collectResourceId);
        }

        Integer authenticateStatus = entity.getAuthenticateStatus();
        if (authenticateStatus != null) {
            stmt.bindLong(5, authenticateStatus);
        }

        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(6, score);
        }

        String recognizeAlgorithm = entity.getRecognizeAlgorithm();
        if (recognizeAlgorithm != null) {
            stmt.bindString(7, recognizeAlgorithm);
        }

        String recognizeVersion = entity.getRecognizeVersion();
        if (recognizeVersion != null) {
            stmt.bindString(8, recognizeVersion);
        }

        Integer isUpload = entity.getIsUpload();
        if (isUpload != null) {
            stmt.bindLong(9, isUpload);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AuthenticateEntity readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL column as a Java null instead of turning it into a
        // primitive value. Column offset plus 9 is turned back into a Date from its millisecond
        // count.
        AuthenticateEntity entity = new AuthenticateEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // authenticateResourceId
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // collectResourceId
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // authenticateStatus
                cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // score
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recognizeAlgorithm
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // recognizeVersion
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // isUpload
                cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)) // createTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AuthenticateEntity entity, int offset) {
        // Every field is overwritten, and a NULL column sets the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAuthenticateResourceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCollectResourceId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAuthenticateStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setScore(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setRecognizeAlgorithm(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRecognizeVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsUpload(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(AuthenticateEntity entity, long rowId) {
        // The row id SQLite assigned is written back into the entity so it now has a key. For
        // example, the first insert into an empty table gets rowId 1 and the entity's id becomes
        // 1.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AuthenticateEntity entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthenticateEntity entity) {
        // Unlike getKey, this dereferences the entity without a null check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this entity may be updated in place.
        return true;
    }

}
