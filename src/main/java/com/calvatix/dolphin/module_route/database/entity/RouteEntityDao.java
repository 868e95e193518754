/*
 * Converts RouteEntity objects to and from ROUTE_ENTITY rows for greenDAO. DaoMaster calls
 * createTable and dropTable, and sessions use the binding, reading and key methods. Unlike
 * FAVORITE_LOCATION, the key column has no AUTOINCREMENT, so ids that come filled in are stored as
 * given. The nine text columns are bound in a loop. The Properties ordinals, the CREATE TABLE
 * order, the values array order and the cursor offsets must all line up.
 */
package com.calvatix.dolphin.module_route.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between RouteEntity and table ROUTE_ENTITY, keyed by the server's route id in
 * column _id.
 */
public class RouteEntityDao extends AbstractDao<RouteEntity, Long> {

    public static final String TABLENAME = "ROUTE_ENTITY";

    /**
     * The ordinal is the column position; it must match the CREATE TABLE order.
     */
    public static class Properties {
        /**
         * The single key property: the queries order by it and load looks rows up by it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Province = new Property(1, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property County = new Property(3, String.class, "county", false, "COUNTY");
        public final static Property InsuranceType = new Property(4, String.class, "insuranceType", false, "INSURANCE_TYPE");
        public final static Property OperationType = new Property(5, String.class, "operationType", false, "OPERATION_TYPE");
        public final static Property RouteUrl = new Property(6, String.class, "routeUrl", false, "ROUTE_URL");
        public final static Property FileUrl = new Property(7, String.class, "fileUrl", false, "FILE_URL");
        public final static Property NeedCheck = new Property(8, String.class, "needCheck", false, "NEED_CHECK");
        public final static Property CheckApiPath = new Property(9, String.class, "checkApiPath", false, "CHECK_API_PATH");
    }

    public RouteEntityDao(DaoConfig config) {
        super(config);
    }

    public RouteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // DevOpenHelper passes false, so an existing table is an error rather than being skipped.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY without AUTOINCREMENT aliases the SQLite row id. A bound id is
        // stored as is. A null id usually gets one more than the largest id in the table.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROVINCE\" TEXT," + // 1: province
                "\"CITY\" TEXT," + // 2: city
                "\"COUNTY\" TEXT," + // 3: county
                "\"INSURANCE_TYPE\" TEXT," + // 4: insuranceType
                "\"OPERATION_TYPE\" TEXT," + // 5: operationType
                "\"ROUTE_URL\" TEXT," + // 6: routeUrl
                "\"FILE_URL\" TEXT," + // 7: fileUrl
                "\"NEED_CHECK\" TEXT," + // 8: needCheck
                "\"CHECK_API_PATH\" TEXT);"); // 9: checkApiPath
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // onUpgrade drops this table through dropAllTables, so a schema change discards all stored
        // routes.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteEntity entity) {
        // Null fields stay unbound, i.e. NULL; the bind index is ordinal + 1.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Lists the getters in Properties order 1 to 9. A field placed out of order would be
        // written into the wrong column.
        String[] values = {entity.getProvince(), entity.getCity(), entity.getCounty(), entity.getInsuranceType(),
                entity.getOperationType(), entity.getRouteUrl(), entity.getFileUrl(), entity.getNeedCheck(),
                entity.getCheckApiPath()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Array index i is column ordinal i + 1, hence bind index i + 2. For example,
                // province (i = 0) binds at 2 and checkApiPath (i = 8) binds at 10.
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteEntity entity) {
        // Wraps the platform statement so that both overloads share the loop above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RouteEntity readEntity(Cursor cursor, int offset) {
        RouteEntity entity = new RouteEntity();
        // The three-argument overload fills the new object; greenDAO also uses it to refresh an
        // entity in place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RouteEntity entity, int offset) {
        // isNull guards every column because getLong returns a primitive and cannot carry NULL.
        // Offsets 1 to 9 follow the Properties ordinals.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvince(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCounty(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInsuranceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOperationType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRouteUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNeedCheck(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCheckApiPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(RouteEntity entity, long rowId) {
        // Stores the row id SQLite used: the given id when one was bound, or the assigned one when
        // id was null.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RouteEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RouteEntity entity) {
        // A null id counts as a new entity for greenDAO's save.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
