/*
 * Checks the string helpers: the emptiness and default checks, join, substringBefore, the weighted
 * length count, prefix removal and phone masking.
 */
package com.belnevia.widget.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void commonsLangChecks() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        // A space counts as content.
        assertFalse(StringUtils.isEmpty(" "));
        assertEquals("x", StringUtils.defaultString(null, "x"));
        assertEquals("a", StringUtils.defaultString("a", "x"));
        // A null element becomes an empty piece, so two separators meet.
        assertEquals("msc-t-addr-1--3", StringUtils.join(new Object[]{"msc", "t", "addr", 1, null, 3}, '-'));
        assertNull(StringUtils.join(null, '-'));
        // When the separator is absent, the whole string comes back.
        assertEquals("http://a/b", StringUtils.substringBefore("http://a/b?__exitbrowser=1", "?__exitbrowser"));
        assertEquals("http://a", StringUtils.substringBefore("http://a", "?__exitbrowser"));
    }

    @Test
    public void countWeighsAsciiHalf() {
        // Each ASCII character weighs half and the total is rounded up: "abc" is 1.5, which gives
        // 2, and "中文a" is 2.5, which gives 3.
        assertEquals(0, StringUtils.count(null));
        assertEquals(2, StringUtils.count("abc"));
        assertEquals(2, StringUtils.count("中文"));
        assertEquals(3, StringUtils.count("中文a"));
        // The emoji is two chars long, yet together with "中" the total is 2.
        assertEquals(2, StringUtils.count("中\uD83D\uDE00"));
    }

    @Test
    public void displayHelpers() {
        assertEquals("music", StringUtils.removeHead("_music", "_"));
        assertEquals("music", StringUtils.removeHead("music", "_"));
        // The middle four of eleven digits are masked; shorter input comes back unchanged and null
        // stays null.
        assertEquals("138****5678", StringUtils.replacePhoneNo("13812345678"));
        assertEquals("123", StringUtils.replacePhoneNo("123"));
        assertNull(StringUtils.replacePhoneNo(null));
    }
}
