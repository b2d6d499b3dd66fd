/*
 * Holds one SCHOOL row for SchoolDao, one nullable field per column; a null id lets SQLite pick
 * the key on insert, after which the DAO writes it back.
 */
package com.belnevia.msc.persistence;

/** A school of the school dictionary, kept for the offline school search. */
public class School {

    private Long id;
    private String code;
    private String name;
    private String shortName;

    /**
     * SchoolDao.readEntity creates rows through this constructor before filling them.
     */
    public School() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
