/*
 * Holds one AT_HISTORY row for AtHistoryDao, one nullable field per column; a null id lets SQLite
 * pick the key on insert, after which the DAO writes it back.
 */
package com.belnevia.msc.persistence;

/** A user recently @-mentioned (newest rows have the highest id). */
public class AtHistory {

    private Long id;
    private Long userId;
    private String name;
    private String thumbUrl;

    /**
     * AtHistoryDao.readEntity creates rows through this constructor before filling them.
     */
    public AtHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
