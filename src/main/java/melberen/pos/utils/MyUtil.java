/*
 * Formats prices, change and quantities as plain decimal text through BigDecimal, reading the
 * price decimal count from preferences on every call, so a changed setting applies to the next
 * call. The country variants build on priceFormat: laoFormat parses text and reformats it, and
 * zanFormat snaps cash to 0.05 steps.
 */
package melberen.pos.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money and quantity formatting. Prices show the number of decimals saved as "decimalpoint_num"
 * in MoreSettingFragment (0 to 3, default 2), rounded half up, with "." and no grouping, so the
 * result always parses back with stringToDouble.
 */
public class MyUtil {

    private static final BigDecimal CASH_STEP = new BigDecimal("0.05");

    private static int decimals() {
        return (int) SharedPreferencesUtil.getData("decimalpoint_num", 2);
    }

    /**
     * E.g. 12.345 with 2 decimals gives "12.35". NaN and infinities come back as Java prints them.
     */
    public static String priceFormat(double price) {
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            return String.valueOf(price);
        }
        // valueOf goes through Double.toString, so 2.675 is taken as 2.675 and rounds to "2.68";
        // the exact binary value of the double would round to "2.67".
        return BigDecimal.valueOf(price).setScale(decimals(), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Plain parse; blank or non-numeric text throws NumberFormatException to the caller.
     */
    public static double stringToDouble(String str) {
        return Double.parseDouble(str);
    }

    /**
     * Lao builds: an amount string brought back to the price decimals, e.g. "3.333" gives "3.33"
     * and "2.5" gives "2.50" with 2 decimals.
     */
    public static String laoFormat(String price) {
        return priceFormat(stringToDouble(price));
    }

    /**
     * Quantities: at most 3 decimals, trailing zeros dropped and never in scientific notation,
     * e.g. 3.5 gives "3.5", 2.0 gives "2", 1.23456 gives "1.235".
     */
    public static String doubleFormatTo3(double num) {
        BigDecimal value = BigDecimal.valueOf(num).setScale(3, RoundingMode.HALF_UP);
        // Values that round to zero, such as -0.0004, return "0" directly.
        if (value.signum() == 0) {
            return "0";
        }
        // stripTrailingZeros turns 100.000 into 1E+2, so toPlainString is what brings it back to
        // "100".
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * Zambia builds: cash change to the nearest 0.05 (the smallest coin), shown with the price
     * decimals. The amount is first rounded to the price decimals, then 0-2 in the last cent goes
     * down to 0, 3-7 becomes 5 and 8-9 goes up, as formatString does for totals: 7.63 gives
     * "7.65", 7.68 gives "7.70", -1.02 gives "-1.00".
     */
    public static String zanFormat(double change) {
        BigDecimal value = new BigDecimal(priceFormat(change));
        // This divides by 0.05 to a whole number and multiplies back: 7.63 / 0.05 = 152.6, which
        // rounds to 153, and 153 times 0.05 is 7.65.
        value = value.divide(CASH_STEP, 0, RoundingMode.HALF_UP).multiply(CASH_STEP);
        return priceFormat(value.doubleValue());
    }
}
