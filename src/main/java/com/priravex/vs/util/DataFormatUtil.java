/*
 * Converts loosely typed values to numbers by parsing their String.valueOf text, and falls back to
 * 0 when parsing fails. It also renders millisecond durations as clock text or short text. Because
 * formatInt, formatDouble and formatLong all parse the formatString result, a null argument
 * becomes the text "null" and yields 0.
 */
package com.priravex.vs.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DataFormatUtil {
    private final static String TAG = DataFormatUtil.class.getSimpleName();

    /**
     * A null or non-numeric object, or a value outside int range such as "3000000000", makes
     * Integer.valueOf throw, and 0 is returned.
     */
    public static Integer formatInt(Object obj) {
        int defaultValue = 0;
        try {
            return Integer.valueOf(formatString(obj));
        } catch (Exception e) {
            return defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String formatString(Object obj) {
        return String.valueOf(obj);
    }

    /**
     * Uses the same fallback as formatInt, but a parse failure also prints its stack trace before
     * returning 0.0.
     */
    public static Double formatDouble(Object obj) {
        double defaultValue = 0;
        try {
            return Double.valueOf(formatString(obj));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            return defaultValue;
        }
        return defaultValue;
    }

    public static Long formatLong(Object obj) {
        long result = 0l;
        try {
            result = Long.valueOf(formatString(obj));
        } catch (Exception e) {
            // unparsable input falls back to 0
        }

        return result;
    }

    public static String millisToString(long ms) {
        return millisToString(ms, false);
    }

    public static String millisToText(long ms) {
        return millisToString(ms, true);
    }

    /**
     * Splits the value into whole seconds, minutes and hours and drops the millisecond remainder;
     * the sign is taken first and put back as a prefix. Example: 3,725,000 ms is 1 h 2 min 5 s, so
     * clock form gives "1:02:05" and text form "1h02min"; -90,000 ms gives "-1:30" or "-1min".
     * Text form drops the seconds once minutes are nonzero.
     */
    private static String millisToString(long ms, boolean text) {
        boolean negative = ms < 0;
        ms = Math.abs(ms);

        ms /= 1000;
        int secs = (int) (ms % 60);
        ms /= 60;
        int mns = (int) (ms % 60);
        ms /= 60;
        int hrs = (int) ms;

        String time;
        // Locale.US keeps ASCII digits for the two-digit "00" padding.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");

        if (text) {
            if (hrs > 0) {
                time = (negative ? "-" : "") + hrs + "h" + df.format(mns) + "min";
            } else if (mns > 0) {
                time = (negative ? "-" : "") + mns + "min";
            } else {
                time = (negative ? "-" : "") + secs + "s";
            }
        } else {
            if (hrs > 0) {
                time = (negative ? "-" : "") + hrs + ":" + df.format(mns) + ":" + df.format(secs);
            } else {
                time = (negative ? "-" : "") + mns + ":" + df.format(secs);
            }
        }

        return time;

    }

    /**
     * Parses and reformats with the same pattern, which normalizes the text; returns null when
     * parsing fails.
     */
    public static String formatDate(String date, String pattern) {
        String newDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            newDate = sdf.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

    public static void main(String[] args) {
        String date = "20140706";
        String newDate = date.substring(0, 4) + "/" + date.substring(4, 6);
        String newDate1 = date.substring(6, 8);

        System.out.println(newDate);
        System.out.println(newDate1);
    }


}
