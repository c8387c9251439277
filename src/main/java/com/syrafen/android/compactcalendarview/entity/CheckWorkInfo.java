package com.syrafen.android.compactcalendarview.entity;

/**
 * Attendance of one day, as the server sends it in Signinfo.list.
 */
public class CheckWorkInfo {

    /**
     * The day, "yyyy-MM-dd".
     */
    private String date;

    /**
     * "1" attended (出勤), "2" late (迟到), "3" not signed out (未签退), "4" absent (缺勤).
     */
    private String state;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
