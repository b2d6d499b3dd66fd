package com.belnevia.msc.persistence;

/** A share record; no screen reads or writes it; DaoSession keeps its table. */
public class Share {

    private Long id;

    public Share() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
