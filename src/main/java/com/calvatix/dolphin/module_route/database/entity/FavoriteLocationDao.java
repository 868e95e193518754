/*
 * Converts FavoriteLocation objects to and from FAVORITE_LOCATION rows for greenDAO. DaoMaster
 * calls createTable and dropTable. bindValues fills insert and update statements from the getters.
 * readEntity fills an entity from a cursor starting at an offset. The key methods let greenDAO
 * find, assign and cache rows by id. Properties, the CREATE TABLE order, the bind indexes and the
 * cursor offsets must agree, so a new column has to be added in all four places.
 */
package com.calvatix.dolphin.module_route.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between FavoriteLocation and table FAVORITE_LOCATION, keyed by the Long column
 * _id.
 */
public class FavoriteLocationDao extends AbstractDao<FavoriteLocation, Long> {

    public static final String TABLENAME = "FAVORITE_LOCATION";

    /**
     * The ordinal is the column position; it must match the CREATE TABLE order.
     */
    public static class Properties {
        /**
         * The only primary-key property, so greenDAO uses it as the entity key for load, update
         * and the identity scope.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Province = new Property(2, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property County = new Property(4, String.class, "county", false, "COUNTY");
        public final static Property RouteId = new Property(5, Long.class, "routeId", false, "ROUTE_ID");
        /**
         * A Date column, stored as an INTEGER of milliseconds since the epoch.
         */
        public final static Property CreateTime = new Property(6, Date.class, "createTime", false, "CREATE_TIME");
    }

    public FavoriteLocationDao(DaoConfig config) {
        super(config);
    }

    public FavoriteLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, as DevOpenHelper.onCreate passes, creating a table that already
        // exists fails instead of being skipped.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any ever used, so the id of a
        // deleted row is not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_LOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"PROVINCE\" TEXT," + // 2: province
                "\"CITY\" TEXT," + // 3: city
                "\"COUNTY\" TEXT," + // 4: county
                "\"ROUTE_ID\" INTEGER," + // 5: routeId
                "\"CREATE_TIME\" INTEGER);"); // 6: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_LOCATION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteLocation entity) {
        // Null fields stay unbound, i.e. NULL; the bind index is ordinal + 1.
        stmt.clearBindings();

        // clearBindings above matters because greenDAO reuses compiled statements; without it, a
        // null field would keep the previous entity's value.
        Long id = entity.getId();
        if (id != null) {
            // When id is left unbound it is NULL, so on insert SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(3, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }

        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(5, county);
        }

        Long routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindLong(6, routeId);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // getTime gives milliseconds, and readEntity reads them back with new Date(millis), so
            // the value comes back exact to the millisecond.
            stmt.bindLong(7, createTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteLocation entity) {
        // Wraps the platform statement so that both bind paths share one implementation.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FavoriteLocation readEntity(Cursor cursor, int offset) {
        FavoriteLocation entity = new FavoriteLocation();
        // Delegates to the filling overload, which greenDAO also calls to refresh an existing
        // object.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavoriteLocation entity, int offset) {
        // Each column is tested with isNull because getLong returns a primitive and cannot express
        // NULL. For example, a NULL ROUTE_ID stays null instead of being read as a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProvince(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCounty(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRouteId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
    }

    @Override
    protected final Long updateKeyAfterInsert(FavoriteLocation entity, long rowId) {
        // Writes the SQLite row id back into the entity, so after insert the object carries its
        // assigned id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FavoriteLocation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FavoriteLocation entity) {
        // greenDAO's save uses this check: with a null id it inserts, otherwise it updates.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
