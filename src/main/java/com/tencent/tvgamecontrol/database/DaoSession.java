/*
 * greenDAO session that owns the single AppOpenInfo DAO, built from a per-class config map handed
 * over by the DAO master.
 */
package com.tencent.tvgamecontrol.database;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.tvgamecontrol.login.AppOpenInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appOpenInfoDaoConfig;

    private final AppOpenInfoDao appOpenInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up next belongs to this session
        // only; the map must hold an entry for AppOpenInfoDao.
        appOpenInfoDaoConfig = daoConfigMap.get(AppOpenInfoDao.class).clone();
        appOpenInfoDaoConfig.initIdentityScope(type);

        appOpenInfoDao = new AppOpenInfoDao(appOpenInfoDaoConfig, this);

        // Registration lets the base session's generic entity calls find this DAO for AppOpenInfo
        // objects.
        registerDao(AppOpenInfo.class, appOpenInfoDao);
    }

    public void clear() {
        // Empties the entity cache only; rows in the database stay.
        appOpenInfoDaoConfig.getIdentityScope().clear();
    }

    public AppOpenInfoDao getAppOpenInfoDao() {
        return appOpenInfoDao;
    }

}
