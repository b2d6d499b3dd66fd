/*
 * Maps School objects to the SCHOOL SQLite table for greenDAO's AbstractDao, which supplies the
 * insert, query, update and delete calls. Column order is set once by Properties and repeated by
 * the CREATE TABLE, bindValues and readEntity, so a column change must touch all of them alike. An
 * inserted School with no id gets SQLite's rowid, which updateKeyAfterInsert writes back.
 */
package com.belnevia.msc.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table SCHOOL (greenDAO 1.3 shape). */
public class SchoolDao extends AbstractDao<School, Long> {

    public static final String TABLENAME = "SCHOOL";

    public static class Properties {
        /**
         * Ordinal is the cursor position relative to offset and, plus one, the binding index; only
         * _id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ShortName = new Property(3, String.class, "shortName", false, "SHORT_NAME");
    }

    public SchoolDao(DaoConfig config) {
        super(config);
    }

    public SchoolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is SQLite's rowid, so inserting a null id takes the next free
        // number; CODE, NAME and SHORT_NAME have no constraints and may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SCHOOL' ("
                + "'_id' INTEGER PRIMARY KEY,"
                + "'CODE' TEXT,"
                + "'NAME' TEXT,"
                + "'SHORT_NAME' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCHOOL'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, School entity) {
        // Without this, a field left unbound below would keep the value bound for the previous
        // School; cleared, it goes in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(4, shortName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public School readEntity(Cursor cursor, int offset) {
        School entity = new School();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, School entity, int offset) {
        // All four reads shift with offset, e.g. offset 4 reads _id from column 4 and SHORT_NAME
        // from column 7.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(School entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(School entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
