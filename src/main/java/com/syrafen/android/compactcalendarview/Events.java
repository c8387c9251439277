/*
 * Pairs one instant, in milliseconds, with the list of events for it, and compares instances by
 * value. Two instances are equal when their times match and their lists are equal or both null,
 * and hashCode mixes the same two fields so it stays consistent with equals.
 */
package com.syrafen.android.compactcalendarview;

import com.syrafen.android.compactcalendarview.domain.Event;

import java.util.List;

class Events {

    private final List<Event> events;

    private final long timeInMillis;

    Events(long timeInMillis, List<Event> events) {
        this.timeInMillis = timeInMillis;
        this.events = events;
    }

    long getTimeInMillis() {
        return timeInMillis;
    }

    List<Event> getEvents() {
        return events;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Events events1 = (Events) o;

        if (timeInMillis != events1.timeInMillis) return false;
        return !(events != null ? !events.equals(events1.events) : events1.events != null);

    }

    @Override
    public int hashCode() {
        int result = events != null ? events.hashCode() : 0;
        // The long is folded into an int by XOR-ing its upper 32 bits onto its lower 32, the same
        // mix Long.hashCode uses.
        result = 31 * result + (int) (timeInMillis ^ (timeInMillis >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Events{" +
                "events=" + events +
                ", timeInMillis=" + timeInMillis +
                '}';
    }
}
