/*
 * Translates CollectEntity objects to and from COLLECT_ENTITY rows for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity's fields into insert and update
 * statements, and readEntity builds or refills entities from cursor rows. Column positions tie
 * these together: each Properties ordinal is the cursor offset readEntity adds, and that ordinal
 * plus one is the bind index in bindValues, so all three must change together. DaoMaster calls the
 * table methods, and DaoSession builds the DAO with its own config.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between CollectEntity and table COLLECT_ENTITY, keyed by the Long column _id.
 */
public class CollectEntityDao extends AbstractDao<CollectEntity, Long> {

    public static final String TABLENAME = "COLLECT_ENTITY";

    public static class Properties {
        /**
         * Id is the primary key (true) and maps to _id; the other properties are plain columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property ResourceId = new Property(2, Long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property IsUpload = new Property(3, Integer.class, "isUpload", false, "IS_UPLOAD");
    }

    public CollectEntityDao(DaoConfig config) {
        super(config);
    }

    public CollectEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a second create a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" INTEGER," +
                "\"RESOURCE_ID\" INTEGER," +
                "\"IS_UPLOAD\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectEntity entity) {
        // Statements are reused, so earlier bindings are cleared first. A null field is then left
        // unbound and stored as NULL; with a null id on insert, SQLite assigns the next row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(3, resourceId);
        }
        Integer isUpload = entity.getIsUpload();
        if (isUpload != null) {
            // isUpload is widened to long for binding.
            stmt.bindLong(4, isUpload);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(3, resourceId);
        }
        Integer isUpload = entity.getIsUpload();
        if (isUpload != null) {
            stmt.bindLong(4, isUpload);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block; offset lets that block start partway
        // through a row, as in joined queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectEntity readEntity(Cursor cursor, int offset) {
        // The isNull checks matter because getLong and getInt return 0 for NULL. Example: a row
        // with no IS_UPLOAD value gives isUpload null, not 0, so it is not mistaken for a
        // not-yet-uploaded row.
        return new CollectEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, CollectEntity entity, int offset) {
        // Refills an existing object in place, using the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setResourceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIsUpload(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectEntity entity, long rowId) {
        // Stores SQLite's row id in the entity so that hasKey and getKey now see it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CollectEntity entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update rows through this DAO.
        return true;
    }
}
