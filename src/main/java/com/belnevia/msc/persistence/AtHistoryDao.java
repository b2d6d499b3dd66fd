/*
 * Maps AtHistory objects to the AT_HISTORY SQLite table for greenDAO's AbstractDao, which supplies
 * insert, query, update and delete. Properties fixes each column's position, and the CREATE TABLE,
 * bindValues and readEntity follow the same order, so a column change must touch all of them. A
 * row inserted with no id gets one from SQLite, and updateKeyAfterInsert copies it back.
 */
package com.belnevia.msc.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table AT_HISTORY (greenDAO 1.3 shape). */
public class AtHistoryDao extends AbstractDao<AtHistory, Long> {

    public static final String TABLENAME = "AT_HISTORY";

    public static class Properties {
        /**
         * The ordinal is the column's position in a cursor row and, plus one, its binding index;
         * true marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ThumbUrl = new Property(3, String.class, "thumbUrl", false, "THUMB_URL");
    }

    public AtHistoryDao(DaoConfig config) {
        super(config);
    }

    public AtHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so a null id on insert gets the next
        // free number.
        db.execSQL("CREATE TABLE " + constraint + "'AT_HISTORY' ("
                + "'_id' INTEGER PRIMARY KEY,"
                + "'USER_ID' INTEGER,"
                + "'NAME' TEXT,"
                + "'THUMB_URL' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AT_HISTORY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AtHistory entity) {
        // Clearing first turns every field left unbound below into NULL, rather than a value left
        // from the last entity bound with this statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(4, thumbUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AtHistory readEntity(Cursor cursor, int offset) {
        AtHistory entity = new AtHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AtHistory entity, int offset) {
        // Columns are read from offset onward in Properties order, e.g. offset 2 reads _id at
        // column 2 and THUMB_URL at column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(AtHistory entity, long rowId) {
        // greenDAO passes the rowid SQLite assigned, so the inserted object carries its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AtHistory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
