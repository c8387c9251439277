/*
 * Turns codes received as numbers or numeric strings into display text, and parses strings to
 * numbers without throwing. Each text mapping is a fixed switch or equals chain with a fallback
 * text for any code it does not list, and the parse helpers print the stack trace and return 0 on
 * failure. changeTime builds on changeStringToLong to render a millisecond value as an hour,
 * minute and second string.
 */
package com.syrafen.android.mylibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static String toBigNumber(int number) {
        String res;
        // Only 1 to 12 have a numeral; 0, negatives and 13 upward all give the fallback text 未知.
        switch (number) {
            case 1:
                res = "一";
                break;
            case 2:
                res = "二";
                break;
            case 3:
                res = "三";
                break;
            case 4:
                res = "四";
                break;
            case 5:
                res = "五";
                break;
            case 6:
                res = "六";
                break;
            case 7:
                res = "七";
                break;
            case 8:
                res = "八";
                break;
            case 9:
                res = "九";
                break;
            case 10:
                res = "十";
                break;
            case 11:
                res = "十一";
                break;
            case 12:
                res = "十二";
                break;
            default:
                res = "未知";
                break;
        }
        return res;
    }

    /**
     * 订单状态 1生成工单；2待分配；3已分配 4 已接单；5已拒绝；6处理中,7已处理；8异常 9已完成
     *
     * @param status
     * @return
     */
    public static String getOrderStatus(String status) {
        // The constant is the receiver of equals, so a null status falls through to the fallback
        // instead of throwing; codes must match exactly, so " 1" or "01" also give the fallback.
        if ("1".equals(status)) {
            return "生成工单";
        } else if ("2".equals(status)) {
            return "待分配";
        } else if ("3".equals(status)) {
            return "已分配";
        } else if ("4".equals(status)) {
            return "已接单";
        } else if ("5".equals(status)) {
            return "已拒绝";
        } else if ("6".equals(status)) {
            return "处理中";
        } else if ("7".equals(status)) {
            return "已处理";
        } else if ("8".equals(status)) {
            return "异常";
        } else if ("9".equals(status)) {
            return "已完成";
        } else {
            return "其它";
        }
    }

    /**
     * 订单类型 1报修；2投诉；3特约
     *
     * @param type
     * @return
     */
    public static String getOrderType(int type) {
        // Any type outside 1 to 3, including 0, maps to the 全部 text rather than to an unknown
        // marker.
        switch (type) {
            case 1:
                return "报修";
            case 2:
                return "投诉";
            case 3:
                return "特约";
            default:
                return "全部";
        }
    }

    public static int parseIntFromString(String text){
        try{
            // Null, empty, non-numeric or out-of-int-range text all throw here and end as 0, so a
            // returned 0 does not show whether the input was "0" or invalid.
            return Integer.parseInt(text);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static String getCheckWorkMessageByTag(String tag) {
        if ("1".equals(tag)) {
            return "可打卡签入";
        } else if ("2".equals(tag)) {
            return "可打卡签出";
        } else if ("3".equals(tag)) {
            return "不可打卡";
        } else if ("4".equals(tag)) {
            return "可打卡外出";
        } else if ("5".equals(tag)) {
            return "回到工作状态";
        } else {
            return "其他状态";
        }
    }

    public static long changeStringToLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String changeTime(String time) {
        try {
            if (time != null && time.length() > 0) {
                // Non-numeric text becomes 0 here, which formats as the epoch instant rather than
                // as "--".
                long millis = StringUtils.changeStringToLong(time);
                // HH is the 24-hour hour and the date part is dropped; for example "3600000" is
                // one hour past the epoch and shows as 01 时 00 分 00 秒 when the default zone is
                // UTC.
                SimpleDateFormat format = new SimpleDateFormat("HH 时 mm 分 ss 秒");
                String date = format.format(new Date(millis));
                return date;
            } else {
                return "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
