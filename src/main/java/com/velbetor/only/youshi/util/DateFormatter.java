/*
 * Helpers that turn a millisecond timestamp into text with SimpleDateFormat patterns, choosing the
 * pattern by how close the timestamp is to the current time.
 */
package com.velbetor.only.youshi.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time, String format) {
        // A new formatter is built on every call, using the default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(time);
        Date date = cal.getTime();
        return dateFormat.format(date);
    }

    /**
     * Formats the time with the first format for today, the second for this month,
     * the third for this year and the fourth otherwise.
     */
    public static String formatRelativeTime(long time, String todayFormat, String monthFormat,
                                            String yearFormat, String olderFormat) {
        String returnVal = null;

        Date date = new Date(time);
        Date now = new Date(System.currentTimeMillis());

        // Year, month and day-of-month are compared with Date's getters in the default time zone.
        // For example, the same year and month but the 3rd versus today the 5th selects
        // monthFormat, and so does a future day in the same month.
        if (date.getYear() == now.getYear()) {
            if (date.getMonth() == now.getMonth()) {
                if (date.getDate() == now.getDate()) {
                    returnVal = formatTime(date.getTime(), todayFormat);
                } else {
                    returnVal = formatTime(date.getTime(), monthFormat);
                }
            } else {
                returnVal = formatTime(date.getTime(), yearFormat);
            }
        } else {
            returnVal = formatTime(date.getTime(), olderFormat);
        }

        return returnVal;
    }

}
