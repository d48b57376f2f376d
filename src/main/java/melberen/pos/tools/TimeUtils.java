/*
 * Static helpers that format, parse and compare timestamps using the shared SimpleDateFormat
 * patterns declared below. Text that contains a dash is parsed with the given pattern, and other
 * text is read as epoch milliseconds with Long.parseLong. The offset methods build on each other:
 * getOffectMinutes calls getOffectHour, which calls getOffectDay, and each adds the difference of
 * the next finer calendar field. getCurZeroTime supplies the local midnight that getCurFinishTime
 * and getGrade use as a day window, and getGrade keeps its counter in the "grade"
 * SharedPreferences file.
 */
package melberen.pos.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期操作 主要是Date.
 */
public class TimeUtils {
    /**
     * Shared instances in the default locale. Callers pass one of them as the DateFormat argument
     * below, so the same pattern decides how text is read and how the result is written.
     */
    public static final SimpleDateFormat mDateFormat_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yMd_Hms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yMd_Hm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yMd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yMd2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yyyy_MM = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_Hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yyMM = new SimpleDateFormat("yy-MM", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_MM_dd = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yyyyMM = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    public static final SimpleDateFormat mDateFormat_yyyyMMddHH = new SimpleDateFormat("yyyy年MM月dd日 HH时", Locale.getDefault());

    /**
     * True for null, empty or whitespace-only text, and for the word null in any casing after
     * trimming, so " NULL " counts as empty.
     */
    public static boolean isEmptys(String str) {
        return TextUtils.isEmpty(str) || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim()) || str.trim().length() <= 0;
    }

    public static String getCurDateCommStr() {
        return mDateFormat_yMd_Hms.format(System.currentTimeMillis());
    }

    public static String getCurDateStr(DateFormat dateFormat) {
        return dateFormat.format(System.currentTimeMillis());
    }

    /**
     * Empty input, a parse failure and a number failure all leave the result at 0, so 0 is never a
     * reliable timestamp here.
     */
    public static long stringToLong(DateFormat dateFormat, String strTime) {
        long times = 0;
        try {
            if (!isEmptys(strTime)) {
                if (strTime.contains("-")) {
                    times = dateFormat.parse(strTime).getTime();
                } else {
                    // Text with no dash must be a plain decimal number: "1500" becomes 1500 ms,
                    // while "12:30" throws and yields 0.
                    times = Long.parseLong(strTime);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            times = 0;
        }
        return times;
    }

    /**
     * 将时间按给定格式转换成 String，解析失败时原样返回
     */
    public static String getData(DateFormat dateFormat, String strTime) {
        // Rewrites the input in the given pattern. Dashed text is parsed and then formatted again,
        // and numeric text is treated as milliseconds, so "1500" with mDateFormat_Hm gives the
        // local hour and minute of epoch plus 1.5 s. Text that fails either way comes back
        // unchanged.
        if (isEmptys(strTime)) return "";
        try {
            long times = strTime.contains("-") ? dateFormat.parse(strTime).getTime() : Long.parseLong(strTime);
            return dateFormat.format(times);
        } catch (NumberFormatException e) {
            return strTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * 将毫秒时间按给定格式转换成 String，负数返回空串
     */
    public static String getData(DateFormat dateFormat, long times) {
        // Only negative values are rejected; 0 formats the epoch instant.
        if (times < 0) return "";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(times);
        return dateFormat.format(c.getTime());
    }

    /**
     * 将String 解析成 Date
     *
     * @return 出错返回null
     */
    public static Date parseDateTime(DateFormat dateFormat, String dateString) {
        Date d = null;
        try {
            // Only ParseException is caught, which leaves d null; friendlyTime depends on that
            // null.
            d = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }


    /**
     * 将时间转换成友好的描述，如"3分钟前"、"昨天"
     *
     * @return 解析出错返回"Unknown"
     */
    public static String friendlyTime(DateFormat dateFormat, String dateString) {
        Date d = parseDateTime(dateFormat, dateString);
        if (d == null) {
            return "Unknown";
        }
        String ftime = "";
        Calendar cal = Calendar.getInstance();
        //判断是否是同一天
        String curDate = dateFormat.format(cal.getTime()).toString();
        String paramDate = dateFormat.format(d).toString();
        if (curDate.equals(paramDate)) {
            // Whole hours ago, or whole minutes with a floor of 1: 30 seconds gives 1分钟前 and 90
            // minutes gives 1小时前.
            int hour = (int) ((cal.getTimeInMillis() - d.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - d.getTime()) / 60000, 1) + "分钟前";
            else
                ftime = hour + "小时前";
            return ftime;
        }
        // Each instant becomes a UTC day number (epoch ms integer-divided by 86,400,000), and
        // their difference counts the UTC day boundaries crossed.
        long lt = d.getTime() / 86400000;
        long ct = cal.getTimeInMillis() / 86400000;
        int days = (int) (ct - lt);
        // This branch is reached when the formatted strings differ but both instants share a UTC
        // day, as happens with a minute-level pattern such as mDateFormat_yMd_Hm.
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - d.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - d.getTime()) / 60000, 1) + "分钟前";
            else
                ftime = hour + "小时前";
        } else if (days == 1) {
            ftime = "昨天";
        } else if (days == 2) {
            ftime = "前天";
        } else if (days > 2 && days <= 10) {
            ftime = days + "天前";
        } else if (days > 10) {
            ftime = dateFormat.format(d);
        }
        // An instant in the future makes days negative, falls through every branch and returns the
        // empty string.
        return ftime;
    }

    //获取时间差距
    public static int getOffectDay(long start, long end) {
        // The result is start's day-of-year minus end's, so it is positive when start is later.
        // When start's year is greater, the length of end's year is added: day 2 against day 365
        // of a 365-day prior year gives 2 - 365 + 365 = 2.
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(start);
        int sdays = cd.get(Calendar.DAY_OF_YEAR);
        int syear = cd.get(Calendar.YEAR);
        // Read now, because cd is moved to end next and the branch where start's year is earlier
        // subtracts start's year length.
        int smax = cd.getActualMaximum(Calendar.DAY_OF_YEAR);
        cd.setTimeInMillis(end);
        int edays = cd.get(Calendar.DAY_OF_YEAR);
        int eyear = cd.get(Calendar.YEAR);
        int days = 0;
        if ((syear - eyear) > 0) {
            days = sdays - edays + cd.getActualMaximum(Calendar.DAY_OF_YEAR);
        } else if ((syear - eyear) < 0) {
            days = sdays - edays - smax;
        } else {
            days = sdays - edays;
        }
        return days;
    }

    //获取时间差距
    public static int getOffectHour(long start, long end) {
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(start);
        int shour = cd.get(Calendar.HOUR_OF_DAY);
        cd.setTimeInMillis(end);
        int ehour = cd.get(Calendar.HOUR_OF_DAY);
        // Signed day offset times 24 plus the hour-of-day difference, both start minus end. Start
        // a day later at 08:00 and end at 10:00 give 24 + (8 - 10) = 22.
        int oHour = getOffectDay(start, end) * 24 + (shour - ehour);
        return oHour;
    }

    //获取时间差距
    public static int getOffectMinutes(long start, long end) {
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(start);
        int sminutes = cd.get(Calendar.MINUTE);
        cd.setTimeInMillis(end);
        int eminutes = cd.get(Calendar.MINUTE);
        // For example, 22 hours with minute fields 15 and 45 gives 22 * 60 + (15 - 45) = 1290.
        return getOffectHour(start, end) * 60 + (sminutes - eminutes);
    }

    // 获取时间差天数
    public static int getGapCount(long start, long end) {
        // Both instants are moved to their local midnight before subtracting, so the result counts
        // calendar days as end minus start, the opposite sign to getOffectDay. 23:50 and 00:10 on
        // the next day give 1.
        Calendar startCd = Calendar.getInstance();
        startCd.setTimeInMillis(start);
        startCd.set(Calendar.HOUR_OF_DAY, 0);
        startCd.set(Calendar.MINUTE, 0);
        startCd.set(Calendar.SECOND, 0);
        startCd.set(Calendar.MILLISECOND, 0);
        Calendar endCd = Calendar.getInstance();
        endCd.setTimeInMillis(end);
        endCd.set(Calendar.HOUR_OF_DAY, 0);
        endCd.set(Calendar.MINUTE, 0);
        endCd.set(Calendar.SECOND, 0);
        endCd.set(Calendar.MILLISECOND, 0);
        Date sdt = startCd.getTime();
        Date edt = endCd.getTime();
        return (int) ((edt.getTime() - sdt.getTime()) / (24 * 60 * 60 * 1000));
    }

    // 获取时间差小时
    public static int getHourCount(long start, long end) {
        // Both instants are truncated to the start of their local hour, then the difference is
        // divided by 3,600,000. 10:59 to 11:01 counts as 1, while 10:01 to 10:59 counts as 0.
        Calendar startCd = Calendar.getInstance();
        startCd.setTimeInMillis(start);
        startCd.set(Calendar.MINUTE, 0);
        startCd.set(Calendar.SECOND, 0);
        startCd.set(Calendar.MILLISECOND, 0);
        Calendar endCd = Calendar.getInstance();
        endCd.setTimeInMillis(end);
        endCd.set(Calendar.MINUTE, 0);
        endCd.set(Calendar.SECOND, 0);
        endCd.set(Calendar.MILLISECOND, 0);
        Date sdt = startCd.getTime();
        Date edt = endCd.getTime();
        return (int) ((edt.getTime() - sdt.getTime()) / (60 * 60 * 1000));
    }

    //通过给定的日期获取星期
    public static String getWeek(Date date) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        String weekDay = "未知";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the cases map these to Chinese
        // weekday names. Any other value keeps 未知.
        Integer weekDays = cd.get(Calendar.DAY_OF_WEEK);
        switch (weekDays) {
            case 1:
                weekDay = "星期日";
                break;
            case 2:
                weekDay = "星期一";
                break;
            case 3:
                weekDay = "星期二";
                break;
            case 4:
                weekDay = "星期三";
                break;
            case 5:
                weekDay = "星期四";
                break;
            case 6:
                weekDay = "星期五";
                break;
            case 7:
                weekDay = "星期六";
                break;
            default:
                break;
        }
        return weekDay;
    }

    /**
     * 获取当天的0点 --格林尼治时间
     */
    public static long getCurZeroTime() {
        long time = System.currentTimeMillis();
        // Shifts by the raw zone offset, truncates to midnight, then shifts back; daylight saving
        // is ignored. In UTC+8 the offset is 28,800,000 ms, giving 00:00 local time of the current
        // local date.
        time = ((time + TimeZone.getDefault().getRawOffset()) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24) - TimeZone.getDefault().getRawOffset();
        return time;
    }

    /**
     * 获取当前日期的结束时间
     **/

    public static long getCurFinishTime() {
        // Exactly 24 hours after the zero time, which is the next local midnight; getGrade treats
        // it as an inclusive bound.
        return getCurZeroTime() + 24 * 60 * 60 * 1000;
    }


    /**
     * 统计当天内的调用次数，跨天后重新从1开始
     */
    public static int getGrade(Context con) {
        // Returns how many times this has been called in the stored day window. The third call
        // within a window returns 3, and the first call after the stored finish returns 1. commit
        // writes before returning, so the next call sees the new count.
        SharedPreferences sharedPreferences = con.getSharedPreferences(
                "grade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long zeroTime = sharedPreferences.getLong("zero", 0L);
        long finishTime = sharedPreferences.getLong("finish", 0L);
        int grade = sharedPreferences.getInt("grade_num", 0);
        // Both bounds still at their 0 default means the file has not been written yet.
        if (zeroTime == 0 && finishTime == 0) {
            editor.putLong("zero", getCurZeroTime());
            editor.putLong("finish", getCurFinishTime());
            grade = 1;
            editor.putInt("grade_num", grade);
            editor.commit();
        } else {
            long cTime = System.currentTimeMillis();
            // Both bounds are inclusive, so a call exactly at the next midnight still counts
            // toward the old window.
            if (cTime >= zeroTime && cTime <= finishTime) {
                grade++;
                editor.putInt("grade_num", grade);
                editor.commit();
            } else {
                editor.putLong("zero", getCurZeroTime());
                editor.putLong("finish", getCurFinishTime());
                grade = 1;
                editor.putInt("grade_num", grade);
                editor.commit();
            }
        }
        return grade;
    }

    /**
     * 以当前毫秒时间戳作为 nonce 字符串
     */
    public static String genNonceStrs() {
        // Two calls within the same millisecond return the same string.
        long now = System.currentTimeMillis();
        return String.valueOf(now);
    }
}
