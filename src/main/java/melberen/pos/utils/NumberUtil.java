/*
 * Rounds doubles half up via BigDecimal.valueOf. The result is text that keeps exactly scale
 * decimals, text with trailing zeros dropped, or a rounded double.
 */
package melberen.pos.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding half up to a given number of decimals.
 */
public class NumberUtil {

    /**
     * Rounded to scale decimals with trailing zeros dropped, for edit fields: 12.5 with 2 gives
     * "12.5", 10.0 with 3 gives "10".
     */
    public static String roundFormat(double value, int scale) {
        BigDecimal result = BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP);
        if (result.signum() == 0) {
            return "0";
        }
        return result.stripTrailingZeros().toPlainString();
    }

    /**
     * Rounded to exactly scale decimals: 12.5 with 2 gives "12.50".
     */
    public static String roundCustomFormat(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static double roundFormatDouble(double value, int scale) {
        // With scale 2, 1.005 gives 1.01, because valueOf works from the printed decimal 1.005
        // rather than the slightly smaller binary value.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A plain decimal number: digits with an optional sign and fraction, e.g. "5", "-1", "0.5".
     * Blank text is not a number.
     */
    public static boolean isNumber(String str) {
        // matches needs the whole string to fit, so "+5", ".5", "5.", "1e3" and text with spaces
        // are all rejected.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
