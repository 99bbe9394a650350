/*
 * greenDAO mapping between AppOpenInfo objects and the five-column APP_OPEN_INFO SQLite table.
 * createTable and dropTable manage the schema, bindValues writes an entity into an insert
 * statement, and readKey and readEntity rebuild an entity from a cursor row. Column positions are
 * shared by Properties, the CREATE statement, the bind indexes and the cursor offsets, so adding
 * or reordering a column means changing all four together.
 */
package com.tencent.tvgamecontrol.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tencent.tvgamecontrol.login.AppOpenInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table APP_OPEN_INFO.
 */
public class AppOpenInfoDao extends AbstractDao<AppOpenInfo, Long> {

    public static final String TABLENAME = "APP_OPEN_INFO";

    /**
     * Properties of entity AppOpenInfo. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 4 match the cursor offsets used by readEntity and, plus one, the
         * bind indexes.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppId = new Property(1, Long.class, "appId", false, "APP_ID");
        public final static Property OpenId = new Property(2, String.class, "openId", false, "OPEN_ID");
        public final static Property AccessToken = new Property(3, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property PayToken = new Property(4, String.class, "payToken", false, "PAY_TOKEN");
    }

    public AppOpenInfoDao(DaoConfig config) {
        super(config);
    }

    public AppOpenInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // APP_ID is UNIQUE, so an insertOrReplace for an app already stored replaces its row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE " + constraint + "'APP_OPEN_INFO' (" //
                + "'_id' INTEGER PRIMARY KEY ," // 0: id
                + "'APP_ID' INTEGER UNIQUE ," // 1: appId
                + "'OPEN_ID' TEXT," // 2: openId
                + "'ACCESS_TOKEN' TEXT," // 3: accessToken
                + "'PAY_TOKEN' TEXT);"); // 4: payToken
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_OPEN_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppOpenInfo entity) {
        // The statement is reused, so old bindings are cleared first; a null field stays unbound
        // and is stored as NULL, and a null id lets SQLite assign the rowid.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(2, appId);
        }
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(3, openId);
        }
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(4, accessToken);
        }
        String payToken = entity.getPayToken();
        if (payToken != null) {
            stmt.bindString(5, payToken);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets the key be read
        // from a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppOpenInfo readEntity(Cursor cursor, int offset) {
        AppOpenInfo entity = new AppOpenInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppOpenInfo entity, int offset) {
        // Each column is null-checked first because getLong on a NULL column returns 0, which
        // would look like a real value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOpenId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccessToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPayToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(AppOpenInfo entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so an entity inserted with a null id
        // learns its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppOpenInfo entity) {
        // A null entity, or one not yet inserted, gives a null key.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Entities have a primary key, so greenDAO may update them in place.
        return true;
    }
}
