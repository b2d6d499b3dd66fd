/*
 * Checks that the Page cursor starts at zero, follows each cursor passed to increasePage (a null
 * counts as zero), and that resetPage clears both cursors.
 */
package com.belnevia.msc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Cursor paging as the lists use it: the next request goes from the cursor the server returned. */
public class PageTest {

    @Test
    public void theCursorFollowsTheServerAndAResetStartsOver() {
        Page page = new Page();
        assertEquals(0L, (long) page.getCursor());
        assertFalse(page.hasCursor());

        // The cursor is taken as given, with no count of pages kept.
        page.increasePage(40L);
        page.setPrevCursor(7L);
        assertEquals(40L, (long) page.getCursor());
        assertTrue(page.hasCursor());
        assertTrue(page.hasPrevCursor());

        // A null cursor from the server resets to zero.
        page.increasePage(null);
        assertEquals(0L, (long) page.getCursor());

        page.increasePage(60L);
        page.resetPage();
        assertEquals(0L, (long) page.getCursor());
        assertFalse(page.hasCursor());
        assertFalse(page.hasPrevCursor());
    }
}
