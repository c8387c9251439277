/*
 * Exercises XListView with a 30-row ArrayAdapter and with both pull refresh and pull load enabled,
 * counting each onRefresh and onLoadMore call. drag sends finger gestures and idles the paused
 * main looper after each move, so work the list posts runs between steps. The load-more test
 * selects a row near the end and then calls onScrollStateChanged directly. A second touch-scroll
 * adds no load until stopLoadMore is called, and disabling pull load stops further loads.
 */
package com.syrafen.android.mylibrary.widget.xlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Every list screen pages through XListView: a pull down refreshes, reaching the end loads more. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView mList;
    /**
     * Number of onRefresh calls so far in the current test.
     */
    private int mRefreshes;
    /**
     * Number of onLoadMore calls so far in the current test.
     */
    private int mLoads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        mList = new XListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        mList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        mList.setPullRefreshEnable(true);
        mList.setPullLoadEnable(true);
        mList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mRefreshes++;
            }

            @Override
            public void onLoadMore() {
                mLoads++;
            }
        });
        activity.setContentView(mList);
        // Lets the first layout pass and any posted work finish before a test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drag on the view, down at fromY and up at toY, moving 20 px at a time. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The sign of the step picks the drag direction; 20 px matches the drag's description.
        float step = fromY < toY ? 20 : -20;
        // For example, a drag from 10 to 300 sends moves at 30, 50, …, 290, stops before 310, then
        // sends the up event at 300.
        for (float y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            // Runs posted work after each move, as the list would get it between real frames.
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingDownAtTheTopRefreshesOnce() {
        drag(mList, 10, 300);
        assertEquals(1, mRefreshes);
        assertEquals(0, mLoads);

        // a short pull that does not pass the header's height refreshes nothing
        mList.stopRefresh();
        // Sends moves at 30 and 50 only, a 50 px pull, which must stay below the header's trigger
        // height.
        drag(mList, 10, 60);
        assertEquals(1, mRefreshes);
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilStopped() {
        // Puts the list at its end without any scroll state change, so the assertion can show that
        // a layout pass alone loads nothing.
        mList.setSelection(mList.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("a layout pass alone loads nothing", 0, mLoads);

        mList.onScrollStateChanged(mList, XListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The repeated call while a load is running must not start a second load.
        mList.onScrollStateChanged(mList, XListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(1, mLoads);

        // Ends the running load, so the next touch-scroll at the end may load again.
        mList.stopLoadMore();
        mList.onScrollStateChanged(mList, XListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(2, mLoads);

        // with nothing more to load, the end loads nothing
        mList.stopLoadMore();
        // After stopping the load, turning pull load off must make the end load nothing.
        mList.setPullLoadEnable(false);
        mList.onScrollStateChanged(mList, XListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(2, mLoads);
    }
}
