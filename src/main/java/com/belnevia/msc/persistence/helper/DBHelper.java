/*
 * Lazily opens the app's SQLite file once and keeps a single DaoSession in a static field, shared
 * by every DBHelper instance.
 */
package com.belnevia.msc.persistence.helper;

import android.content.Context;

import com.belnevia.msc.persistence.DaoMaster;
import com.belnevia.msc.persistence.DaoSession;

/** Opens the app's database once per process and hands out its session. */
public class DBHelper {

    private static final String DB_NAME = "msc.db";

    private static DaoSession daoSession;

    public DaoSession getDaoSession(Context context) {
        // Locking on the class keeps two threads from both opening the database and building two
        // sessions.
        synchronized (DBHelper.class) {
            if (daoSession == null) {
                DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
                daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
            }
            return daoSession;
        }
    }
}
