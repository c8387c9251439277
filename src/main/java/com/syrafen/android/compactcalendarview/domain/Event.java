package com.syrafen.android.compactcalendarview.domain;

/**
 * One event shown on the calendar: the moment it happens and the colour it is marked with.
 */
public class Event {

    private final long timeInMillis;

    private final int color;

    public Event(long timeInMillis, int color) {
        this.timeInMillis = timeInMillis;
        this.color = color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public int getColor() {
        return color;
    }
}
