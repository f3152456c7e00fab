package com.library.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringUtil {

    /**
     * Null, empty and whitespace-only strings are blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * A number for display: 10000 and above in 万 with two decimals ("12.35万"), below that with
     * at most two decimals. Blank text shows "--"; other text is left as it is.
     */
    public static String changeStrNum(String str) {
        if (isBlank(str)) {
            return "--";
        }
        BigDecimal number = number(str);
        if (number == null) {
            return str;
        }
        if (number.abs().compareTo(BigDecimal.valueOf(10000)) >= 0) {
            return new DecimalFormat("0.00").format(number.divide(BigDecimal.valueOf(10000))) + "万";
        }
        return new DecimalFormat("0.##").format(number);
    }

    /**
     * A number as a percent with two decimals ("12.50%"); text that already ends in % is left as
     * it is, blank text shows "--".
     */
    public static String changeStrPercent(String str) {
        if (isBlank(str)) {
            return "--";
        }
        BigDecimal number = number(str);
        return number == null ? str : new DecimalFormat("0.00").format(number) + "%";
    }

    private static BigDecimal number(String str) {
        try {
            return new BigDecimal(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
