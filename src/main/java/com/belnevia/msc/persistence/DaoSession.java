/*
 * Builds one greenDAO session over a SQLite database, holding a DAO for each of three entity
 * types. The constructor clones each shared DaoConfig, applies the identity scope to the clone,
 * builds the DAO, registers it by entity class and creates its table if absent. The getters then
 * hand out these same instances.
 */
package com.belnevia.msc.persistence;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig atHistoryDaoConfig;
    private final DaoConfig shareDaoConfig;
    private final DaoConfig schoolDaoConfig;

    private final AtHistoryDao atHistoryDao;
    private final ShareDao shareDao;
    private final SchoolDao schoolDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here private to this session. daoConfigMap must
        // hold an entry for each DAO class, or get() returns null and the clone call throws.
        atHistoryDaoConfig = daoConfigMap.get(AtHistoryDao.class).clone();
        atHistoryDaoConfig.initIdentityScope(type);

        shareDaoConfig = daoConfigMap.get(ShareDao.class).clone();
        shareDaoConfig.initIdentityScope(type);

        schoolDaoConfig = daoConfigMap.get(SchoolDao.class).clone();
        schoolDaoConfig.initIdentityScope(type);

        atHistoryDao = new AtHistoryDao(atHistoryDaoConfig, this);
        shareDao = new ShareDao(shareDaoConfig, this);
        schoolDao = new SchoolDao(schoolDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic methods
        // can find it.
        registerDao(AtHistory.class, atHistoryDao);
        registerDao(Share.class, shareDao);
        registerDao(School.class, schoolDao);
        // The true flag creates each table only if it is absent, so reopening an existing database
        // keeps its rows.
        AtHistoryDao.createTable(db, true);
        ShareDao.createTable(db, true);
        SchoolDao.createTable(db, true);
    }
    
    public AtHistoryDao getAtHistoryDao() {
        return atHistoryDao;
    }

    public ShareDao getShareDao() {
        return shareDao;
    }

    public SchoolDao getSchoolDao() {
        return schoolDao;
    }

}
