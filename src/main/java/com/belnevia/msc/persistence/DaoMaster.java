/*
 * Builds the schema for the three entity tables and makes DAO sessions over an open database. The
 * open helpers create all tables on first open, and the development helper drops and recreates
 * them on an upgrade. The constructor registers each DAO class, and every new session is built
 * from that same config map.
 */
package com.belnevia.msc.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Entry to the app's database (greenDAO 1.3 shape): the schema and sessions. */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to SQLiteOpenHelper: raising it makes an existing database run onUpgrade on its next
     * open.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AtHistoryDao.createTable(db, ifNotExists);
        ShareDao.createTable(db, ifNotExists);
        SchoolDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AtHistoryDao.dropTable(db, ifExists);
        ShareDao.dropTable(db, ifExists);
        SchoolDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false: onCreate runs only on a new, empty database, so no table exists yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on an upgrade: the rows are caches the app fetches again. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every row in all three tables is lost here; ifExists true keeps a missing table from
            // failing the drop.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AtHistoryDao.class);
        registerDaoClass(ShareDao.class);
        registerDaoClass(SchoolDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
