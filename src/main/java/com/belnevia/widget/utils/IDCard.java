package com.belnevia.widget.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Resident identity card numbers of the PRC (GB 11643): 18 characters, a 6-digit region, the
 * birth date yyyyMMdd, a 3-digit sequence and an ISO 7064 MOD 11-2 check character (0-9 or X);
 * or the older 15 digits with a yyMMdd birth date (19yy) and no check character.
 */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final Pattern ID18 = Pattern.compile("[1-9]\\d{16}[\\dXx]");
    private static final Pattern ID15 = Pattern.compile("[1-9]\\d{14}");

    public static boolean isIdValided(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim();
        if (ID15.matcher(id).matches()) {
            return isBirthday("19" + id.substring(6, 12));
        }
        if (!ID18.matcher(id).matches() || !isBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECKS[sum % 11];
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
