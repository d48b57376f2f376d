/*
 * Formats epoch milliseconds with shared SimpleDateFormat patterns and computes day boundaries and
 * elapsed seconds in the default time zone. The getTime and getCurrentTimeInString overloads all
 * funnel into getTime(long, SimpleDateFormat), which uses DEFAULT_DATE_FORMAT when no format is
 * given.
 */
package melberen.pos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
            "yyyy-MM-dd");
    public static final SimpleDateFormat HOUR_MONTH_SECOND = new SimpleDateFormat(
            "HH:mm:ss");

    public static String getTime(long time, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(time));
    }

    public static String getTime(long time) {
        return getTime(time, DEFAULT_DATE_FORMAT);
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * Returns the seconds from midnight of the given yyyy-MM-dd day, in the default time zone, up
     * to now, and 0 if parsing fails; yesterday's date at 06:00 gives (24+6)*3600 = 108000.
     */
    public static int getTimeInterval(String str){
        int i=0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            Date date1 = null;
            date1 = df.parse(str);
            long i1 = date.getTime();
            long i2 = date1.getTime();
            i=(int)((i1-i2)/1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 获取日期的0点
     */
    public static long getZeroTime() {
        // The raw offset ignores daylight saving. The steps shift to local time, floor to a
        // multiple of 86400000 ms, and shift back; with offset 28800000 and now+offset =
        // 86400000*k + 3600000, the result is 86400000*k - 28800000, which is local midnight.
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getRawOffset();
        long zeroTime = ((now + offset) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24))
                - offset;
        return zeroTime;
    }
    
    /**
     * 获取日期的结束时间
     */
    public static long getFinishTime() {
        // This is the start of the next local day, so the current day's times are below this
        // value.
        return getZeroTime() + 24 * 60 * 60 * 1000;
    }
}
