/*
 * Checks the whole-value regex matching in StringStyleCheck and the validation of 18- and
 * 15-character ID numbers in IDCard.
 */
package com.belnevia.widget.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckRulesTest {

    @Test
    public void stringStyleMatchesTheWholeValue() {
        String phone = "^(1\\d{10})$";
        // Eleven digits starting with 1 match; ten do not; a null value is false rather than an
        // exception.
        assertTrue(StringStyleCheck.checkStringStyle("12345678901", phone));
        assertFalse(StringStyleCheck.checkStringStyle("1234567890", phone));
        assertFalse(StringStyleCheck.checkStringStyle(null, phone));
        String qq = "^[1-9]{1}[0-9]{4,11}";
        assertTrue(StringStyleCheck.checkStringStyle("10001", qq));
        // The pattern has no $, yet a trailing letter fails, so the pattern must cover the entire
        // value.
        assertFalse(StringStyleCheck.checkStringStyle("10001x", qq));
        // The first digit must be 1 to 9.
        assertFalse(StringStyleCheck.checkStringStyle("01234", qq));
        String password = "^[a-zA-Z0-9]{6,15}+$";
        assertTrue(StringStyleCheck.checkStringStyle("abc123", password));
        assertFalse(StringStyleCheck.checkStringStyle("abc12", password));
    }

    @Test
    public void idCardChecksDateAndCheckCharacter() {
        // The check character X is accepted in either case.
        assertTrue(IDCard.isIdValided("11010519491231002X"));
        assertTrue(IDCard.isIdValided("11010519491231002x"));
        assertTrue(IDCard.isIdValided("31010419900307123X"));
        // The old 15-digit form, with a two-digit year, is accepted.
        assertTrue(IDCard.isIdValided("110105491231002"));
        assertFalse(IDCard.isIdValided("110105194912310021"));   // wrong check character
        assertFalse(IDCard.isIdValided("110105194902300026"));   // no 30 February
        assertFalse(IDCard.isIdValided("11010519491231002"));    // too short
        // X is allowed only as the last character.
        assertFalse(IDCard.isIdValided("1101051949123100X2"));
        assertFalse(IDCard.isIdValided(""));
        assertFalse(IDCard.isIdValided(null));
    }
}
