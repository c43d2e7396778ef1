/*
 * Time helpers on millisecond timestamps: whole-unit differences, a same-day test and a
 * fixed-pattern formatter.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static long elapsedSince(long time, long unit) {
        // Integer division truncates toward zero, e.g. 90000 ms with a unit of 60000 gives 1; a
        // unit of 0 throws ArithmeticException.
        return (System.currentTimeMillis() - time) / unit;
    }

    public static long countPeriods(long time, long unit) {
        return elapsedSince(time, unit);
    }

    public static long elapsed(long start, long end, long unit) {
        return (end - start) / unit;
    }

    public static long diff(long time, long earlier, long unit) {
        return (time - earlier) / unit;
    }

    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Compares year and day of year in the default time zone.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatTime(long time) {
        // SimpleDateFormat is not thread-safe, and a new one per call avoids sharing it.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }
}
