/*
 * Process-wide holder for the app's greenDAO database. One call to initialize opens
 * "TvGameControlDb", builds the master and session, and caches the AppOpenInfo DAO. Until then
 * getDb and getAppOpenInfoDao return null.
 */
package com.tencent.tvgamecontrol.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private String dbName;

    private AppOpenInfoDao appOpenInfoDao;

    public static DatabaseManager getInstance() {
        return DataBaseManagerHolder.instance;
	}

    private DatabaseManager() {
        dbName = "TvGameControlDb";
    }

    /**
     * Returns false only when no writable database is obtained, leaving every field but db unset.
     */
    public boolean initialize(Context cnx) {
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(cnx, dbName, null);
        db = openHelper.getWritableDatabase();
        if(db == null) {
            return false;
        }

        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        appOpenInfoDao = daoSession.getAppOpenInfoDao();

        return true;
    }

    public AppOpenInfoDao getAppOpenInfoDao() {
        return appOpenInfoDao;
    }

    /**
     * Dropping with the if-exists flag and recreating with the if-not-exists flag clears all
     * AppOpenInfo rows; initialize must have run so db is set.
     */
    public void reCreateTableOfAppOpenInfoDao() {
        AppOpenInfoDao.dropTable(db, true);
        AppOpenInfoDao.createTable(db, true);
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * The JVM builds the instance once, on the first getInstance call.
     */
    private static class DataBaseManagerHolder {
	    public static final DatabaseManager instance = new DatabaseManager();
	}
}
