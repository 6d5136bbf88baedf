package com.velbetor.only.youshi.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time, String format) {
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
    public static String formatRelativeTime(long time, String dateFormat1, String dateFormat2,
                                            String dateFormat3, String dateFormat4) {
        String returnVal = null;

        Date date = new Date(time);
        Date now = new Date(System.currentTimeMillis());

        if (date.getYear() == now.getYear()) {
            if (date.getMonth() == now.getMonth()) {
                if (date.getDate() == now.getDate()) {
                    returnVal = formatTime(date.getTime(), dateFormat1);
                } else {
                    returnVal = formatTime(date.getTime(), dateFormat2);
                }
            } else {
                returnVal = formatTime(date.getTime(), dateFormat3);
            }
        } else {
            returnVal = formatTime(date.getTime(), dateFormat4);
        }

        return returnVal;
    }

}
