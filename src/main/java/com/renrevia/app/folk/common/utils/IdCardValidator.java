/*
 * Upper-cases and trims the number, then checks its shape and birth date. For 18 digits it also
 * checks the weighted checksum in the last position.
 */
package com.renrevia.app.folk.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验：15 位旧号，或 18 位新号（出生日期与末位校验码）。
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        idcard = idcard.trim().toUpperCase();
        if (idcard.length() == 15) {
            // A 15-digit number holds a yyMMdd birth date at positions 6–11, and "19" is prefixed
            // to give a full year.
            return idcard.matches("\\d{15}") && isValidDate("19" + idcard.substring(6, 12));
        }
        if (idcard.length() != 18 || !idcard.matches("\\d{17}[0-9X]")) {
            return false;
        }
        if (!isValidDate(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, mod 11, picks the expected last character. A
        // remainder of 2 expects 'X', and a remainder of 0 expects '1'.
        return CHECK_CODES[sum % 11] == idcard.charAt(17);
    }

    private boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 0230. The date must also not be later
        // than the current time.
        f.setLenient(false);
        try {
            Date date = f.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
