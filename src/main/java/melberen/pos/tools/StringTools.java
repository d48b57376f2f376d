/*
 * Small string checks and the bill-number generator.
 */
package melberen.pos.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringTools {

    private static final Random RANDOM = new Random();

    /**
     * Passwords are 6 to 8 letters or digits.
     */
    public static boolean checkPwd(String pwd) {
        // matches() needs the whole string to fit, so a space or symbol anywhere fails, and null
        // gives false instead of throwing.
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,8}");
    }

    /**
     * A bill number: the machine id, the time to the second and 4 random digits, e.g. machid
     * "M001" on 2024-05-13 14:30:22 gives "M001202405131430220042".
     */
    public static String genOrderNoStr(String machid) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // nextInt(10000) gives 0 to 9999 and %04d pads it, so 42 becomes "0042" and the suffix is
        // always 4 digits. The time uses the device's default time zone.
        return machid + time + String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
    }

    /**
     * A whole number of zero or more written in digits only, so Integer.parseInt reads it.
     */
    public static boolean isNonnegative(String str) {
        // At most 9 digits keeps every match below Integer.MAX_VALUE, so parsing never overflows;
        // 10-digit numbers are refused even when they would fit.
        return str != null && str.matches("\\d{1,9}");
    }
}
