/*
 * Maps ResourceEntity objects to RESOURCE_ENTITY rows for greenDAO, in the same layout as the
 * collect DAO. Properties ordinals give the cursor offsets, bind indexes are the ordinal plus one,
 * and DaoMaster drives createTable and dropTable. Text columns go through bindString and
 * getString; the integer ones go through bindLong and getLong or getInt.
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
 * greenDAO mapping between ResourceEntity and table RESOURCE_ENTITY, keyed by the Long column _id.
 */
public class ResourceEntityDao extends AbstractDao<ResourceEntity, Long> {

    public static final String TABLENAME = "RESOURCE_ENTITY";

    public static class Properties {
        /**
         * Only Id is the primary key; it maps to _id, and the others map to upper-case column
         * names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ResourcePath = new Property(1, String.class, "resourcePath", false, "RESOURCE_PATH");
        public final static Property FeatureKeyVersion = new Property(2, String.class, "featureKeyVersion", false, "FEATURE_KEY_VERSION");
        public final static Property FeatureLevel = new Property(3, Integer.class, "featureLevel", false, "FEATURE_LEVEL");
    }

    public ResourceEntityDao(DaoConfig config) {
        super(config);
    }

    public ResourceEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps deleted ids from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"RESOURCE_PATH\" TEXT," +
                "\"FEATURE_KEY_VERSION\" TEXT," +
                "\"FEATURE_LEVEL\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceEntity entity) {
        // Clearing first keeps a reused statement from carrying an earlier entity's values. Null
        // fields stay unbound and are stored as NULL, and a null id lets SQLite choose the new row
        // id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String resourcePath = entity.getResourcePath();
        if (resourcePath != null) {
            // Strings are bound as text, unchanged.
            stmt.bindString(2, resourcePath);
        }
        String featureKeyVersion = entity.getFeatureKeyVersion();
        if (featureKeyVersion != null) {
            stmt.bindString(3, featureKeyVersion);
        }
        Integer featureLevel = entity.getFeatureLevel();
        if (featureLevel != null) {
            // featureLevel is widened to long for binding and read back with getInt.
            stmt.bindLong(4, featureLevel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String resourcePath = entity.getResourcePath();
        if (resourcePath != null) {
            stmt.bindString(2, resourcePath);
        }
        String featureKeyVersion = entity.getFeatureKeyVersion();
        if (featureKeyVersion != null) {
            stmt.bindString(3, featureKeyVersion);
        }
        Integer featureLevel = entity.getFeatureLevel();
        if (featureLevel != null) {
            stmt.bindLong(4, featureLevel);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ResourceEntity readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes null rather than 0. For example, a row with no FEATURE_LEVEL
        // gives featureLevel null.
        return new ResourceEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, ResourceEntity entity, int offset) {
        // The same mapping, written into an existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourcePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFeatureKeyVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFeatureLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ResourceEntity entity, long rowId) {
        // Stores SQLite's new row id in the entity so getKey returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ResourceEntity entity) {
        // A null entity has a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ResourceEntity entity) {
        // Needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may be updated through this DAO.
        return true;
    }
}
