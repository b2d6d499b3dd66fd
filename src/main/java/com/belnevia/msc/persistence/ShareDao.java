/*
 * Maps Share objects to the single-column SHARE table for greenDAO's AbstractDao. Each row holds
 * only its _id, so bindValues, readEntity and the key methods all deal with that one column, at
 * binding index 1 and cursor position offset.
 */
package com.belnevia.msc.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table SHARE (greenDAO 1.3 shape). */
public class ShareDao extends AbstractDao<Share, Long> {

    public static final String TABLENAME = "SHARE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public ShareDao(DaoConfig config) {
        super(config);
    }

    public ShareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With only an INTEGER PRIMARY KEY column, inserting a Share with a null id still stores a
        // row, its key picked by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'SHARE' ("
                + "'_id' INTEGER PRIMARY KEY);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHARE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Share entity) {
        // Clears any id left from the previous bind, so a null id goes in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Share readEntity(Cursor cursor, int offset) {
        Share entity = new Share();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Share entity, int offset) {
        // offset is the cursor column of _id; the row has no other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(Share entity, long rowId) {
        // Writes the rowid SQLite assigned back onto the object, so getKey returns it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Share entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
