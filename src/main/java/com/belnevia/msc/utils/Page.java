package com.belnevia.msc.utils;

import java.io.Serializable;

/**
 * Cursor paging of a list. A reset sends the request from cursor 0; the cursor is advanced from
 * the server's returned cursor, not by a page count. Chat keeps a second cursor for older pages.
 */
public class Page implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int PAGE_SIZE = 20;

    private static final int BEST_PAGE_SIZE = 20;

    private Long cursor = 0L;

    private Long prevCursor;

    public void resetPage() {
        cursor = 0L;
        prevCursor = null;
    }

    public Long getCursor() {
        return cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor != null ? cursor : 0L;
    }

    public void increasePage(Long cursor) {
        setCursor(cursor);
    }

    public boolean hasCursor() {
        return cursor != null && cursor != 0L;
    }

    public Long getPrevCursor() {
        return prevCursor;
    }

    public void setPrevCursor(Long prevCursor) {
        this.prevCursor = prevCursor;
    }

    public boolean hasPrevCursor() {
        return prevCursor != null;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public int getBestPageSize() {
        return BEST_PAGE_SIZE;
    }
}
