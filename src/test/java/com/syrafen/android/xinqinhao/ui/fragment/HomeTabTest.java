package com.syrafen.android.xinqinhao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrafen.android.mylibrary.widget.MySliderLayout;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.ui.activity.MainActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderActivity;
import com.syrafen.android.xinqinhao.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home tab: the banner slider and the per-type order counts of the user's project, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() {
        StandIn.server();
        HomeFragment.needRefresh = true;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecreatedMainScreenShowsOnlyTheTabItShowedBefore() {
        StandIn.login("13800000502", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.percentRLMine).performClick();
        controller.recreate();
        controller.get().getFragmentManager().executePendingTransactions();

        ViewGroup tabs = controller.get().findViewById(R.id.framelayout_fragment);
        assertEquals(2, tabs.getChildCount());
        assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
        assertTrue(controller.get().findViewById(R.id.textViewCustomerName).isShown());
    }

    @Test
    public void theHomeTabShowsTheProjectsCountsAndABannerTapOpensItsArticle() {
        StandIn.login("13800000502", "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MySliderLayout slider = (MySliderLayout) main.findViewById(R.id.mySliderLayout);
        StandIn.await(() -> "2".equals(text(main, R.id.textViewSpecialServiceCount)));
        assertEquals("3", text(main, R.id.textViewRepairServiceCount));
        assertEquals("1", text(main, R.id.textViewComplaintServiceCount));

        slider.stopAutoCycle();
        slider.setCurrentPosition(1, false);
        assertEquals("维修服务满意度调查", slider.getCurrentSlider().getDescription());
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 52, 50, 0));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        String url = StandIn.server().getBaseUrl() + "information/article/2";
        assertEquals(url, article.getStringExtra(WebViewActivity.EXTRA_URL));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // a category opens the order lists on its tab
        main.findViewById(R.id.percentLLComplaintService).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, OrderActivity.currentIndex);
    }
}
