/*
 * Reads the year, month or day of the current time, or the month or day of a given Date, by
 * formatting it with a SimpleDateFormat pattern in the default time zone and parsing the digits
 * back to an int. If formatting or parsing throws, the stack trace is printed and a fixed fallback
 * is returned: 2016 for the year, 1 for month and day.
 */
package com.syrafen.android.mylibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static int getCurrentYear() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String format = sdf.format(new Date());
            return Integer.parseInt(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2016;
    }

    public static int getCurrentMonth() {
        try {
            // The month comes out as two digits, for example "03" for March, which parses to 3, so
            // results run from 1 to 12.
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            String format = sdf.format(new Date());
            return Integer.parseInt(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static int getCurrentDay() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            String format = sdf.format(new Date());
            return Integer.parseInt(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }


    public static int getMonth(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            String format = sdf.format(date);
            return Integer.parseInt(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static int getDay(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            String format = sdf.format(date);
            return Integer.parseInt(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

}
