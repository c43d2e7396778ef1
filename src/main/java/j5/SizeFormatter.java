/*
 * Divides by 1024 until the value is under 1024 or TB is reached, then prints two decimals.
 */
package j5;

import java.util.Locale;

/** Byte counts for people: 512 B, 1.50 KB, 2.25 MB ... (1 KB = 1024 B). */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(long bytes) {
        // Anything below 1024, negatives included, stays a whole count of bytes.
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
    }
}
