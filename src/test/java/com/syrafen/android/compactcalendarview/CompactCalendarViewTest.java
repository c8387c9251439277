/*
 * Drives a CompactCalendarView laid out at 700 by 700 px with single touch events and checks what
 * its listener receives. setUp stores each reported date in mClicked or mScrolled, touch sends one
 * event, and cellOf turns a day of the current month into the pixel centre of its cell. Both
 * fields start null in every test, so assertNull on the other field shows that a tap did not also
 * scroll and a swipe did not also click.
 */
package com.syrafen.android.compactcalendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The attendance calendar reports the tapped day and the month a swipe goes to. */
@RunWith(RobolectricTestRunner.class)
public class CompactCalendarViewTest {

    private CompactCalendarView mView;
    /**
     * Last date passed to onDayClick; null means no click was reported.
     */
    private Date mClicked;
    /**
     * Last date passed to onMonthScroll; null means no month change was reported.
     */
    private Date mScrolled;

    @Before
    public void setUp() {
        // setupActivity creates and resumes the activity, so the view gets a window to attach to.
        Activity activity = Robolectric.setupActivity(Activity.class);
        mView = new CompactCalendarView(activity);
        mView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                mClicked = dateClicked;
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                mScrolled = firstDayOfNewMonth;
            }
        });
        FrameLayout frame = new FrameLayout(activity);
        // A 700 px square makes each of the 7 columns 100 px wide, and cellOf relies on that
        // width.
        frame.addView(mView, new FrameLayout.LayoutParams(700, 700));
        activity.setContentView(frame);
        // Measures and lays out explicitly, so the view has its final size before the first touch
        // arrives.
        mView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, 700, 700);
    }

    private void touch(int action, float x, float y) {
        // Uses one timestamp as both down time and event time, with meta state 0.
        long t = SystemClock.uptimeMillis();
        mView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The centre of the cell of that day of the current month (7 columns from Monday, a header row). */
    private float[] cellOf(int day) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The first term is the column of the 1st, with Monday as 0: a Sunday (1) gives (1 - 2 +
        // 7) % 7 = 6. For example, if the 1st is a Wednesday, the offset is 2, so day 15 has index
        // 16.
        int index = (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7 + day - 1;
        // Index 16 gives x = (2 + 0.5) * 100 = 250 and y = (2 + 1.5) * 100 = 350, where the extra
        // row skips the weekday header.
        return new float[]{(index % 7 + 0.5f) * 100, (index / 7 + 1.5f) * 100};
    }

    @Test
    public void tappingADayReportsThatDay() {
        float[] cell = cellOf(15);
        touch(MotionEvent.ACTION_DOWN, cell[0], cell[1]);
        touch(MotionEvent.ACTION_UP, cell[0], cell[1]);

        Calendar clicked = Calendar.getInstance();
        clicked.setTime(mClicked);
        Calendar today = Calendar.getInstance();
        assertEquals(15, clicked.get(Calendar.DAY_OF_MONTH));
        assertEquals(today.get(Calendar.MONTH), clicked.get(Calendar.MONTH));
        assertNull(mScrolled);
    }

    @Test
    public void tappingTheWeekdayHeaderReportsNothing() {
        // y = 50 lies in the header row (0 to 100 px), and x = 350 lies in the middle column.
        touch(MotionEvent.ACTION_DOWN, 350, 50);
        touch(MotionEvent.ACTION_UP, 350, 50);
        assertNull(mClicked);
    }

    @Test
    public void swipingLeftGoesToTheNextMonth() {
        // Moves left in 40 px steps from 560 to 200, so the drag covers 400 px before the up
        // event.
        touch(MotionEvent.ACTION_DOWN, 600, 400);
        for (int x = 560; x >= 200; x -= 40) {
            touch(MotionEvent.ACTION_MOVE, x, 400);
        }
        touch(MotionEvent.ACTION_UP, 200, 400);

        Calendar next = Calendar.getInstance();
        // Calendar.add rolls December into January, so the expected month is also right at year
        // end.
        next.add(Calendar.MONTH, 1);
        Calendar scrolled = Calendar.getInstance();
        scrolled.setTime(mScrolled);
        assertEquals(next.get(Calendar.MONTH), scrolled.get(Calendar.MONTH));
        assertEquals(1, scrolled.get(Calendar.DAY_OF_MONTH));
        assertNull(mClicked);
    }
}
