/*
 * Runs MainActivity's home tab under Robolectric against StandIn.server(). It checks the
 * per-category counts, the banner slider and its taps, a pull refresh after the server's banner
 * list changes, the tabs of a recreated activity, the loading dialog when login is off, and an
 * offline slider. Counts arrive asynchronously, so tests wait with StandIn.await on one visible
 * count before asserting. The slider's auto cycling is stopped and its position set by hand before
 * each tap, so the tapped banner is known.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.MySliderLayout;
import com.syrafen.android.mylibrary.widget.xlistview.XListViewTest;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.ui.activity.MainActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderListsScreenTest;
import com.syrafen.android.xinqinhao.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: the banner slider and the per-type order counts of the user's project, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() {
        StandIn.server();
        // A static flag outlives each activity, so it is set before every test rather than left as
        // an earlier test ended.
        HomeFragment.needRefresh = true;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A tap on the slider, as a user's finger makes it. */
    private static void tap(MySliderLayout slider) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The up event lands 2 px right of the down, a slight move that still counts as a tap. No
        // looper idle follows, so callers expect any started activity at once.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 52, 50, 0));
    }

    @Test
    public void aRecreatedMainScreenShowsOnlyTheTabItShowedBefore() {
        StandIn.login("13800000502", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.percentRLMine).performClick();
        // recreate destroys and rebuilds the activity from its saved state; executing the pending
        // transactions lets the restored fragments attach before the container is counted.
        controller.recreate();
        controller.get().getFragmentManager().executePendingTransactions();

        ViewGroup tabs = controller.get().findViewById(R.id.framelayout_fragment);
        // Exactly two fragment views, the first hidden and the mine tab's content shown.
        assertEquals(2, tabs.getChildCount());
        assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
        assertTrue(controller.get().findViewById(R.id.textViewCustomerName).isShown());
    }

    @Test
    public void theHomeTabShowsTheProjectsCountsAndABannerTapOpensItsArticle() {
        StandIn.login("13800000502", "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MySliderLayout slider = (MySliderLayout) main.findViewById(R.id.mySliderLayout);
        // Waits on one count filled in after setup; the other two counts are read right after
        // without waiting.
        StandIn.await(() -> "2".equals(text(main, R.id.textViewSpecialServiceCount)));
        assertEquals("3", text(main, R.id.textViewRepairServiceCount));
        assertEquals("1", text(main, R.id.textViewComplaintServiceCount));

        slider.stopAutoCycle();
        // Index 1 without animation, so the current slider stays fixed when tapped.
        slider.setCurrentPosition(1, false);
        assertEquals("维修服务满意度调查", slider.getCurrentSlider().getDescription());
        tap(slider);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        String url = StandIn.server().getBaseUrl() + "information/article/2";
        assertEquals(url, article.getStringExtra(WebViewActivity.EXTRA_URL));
        // Starting WebViewActivity from that exact intent checks that the extra is the URL the
        // page loads.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // a category opens the order lists on its tab
        main.findViewById(R.id.percentLLComplaintService).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // currentIndex is a static field on OrderActivity; the complaint category sets it to 1.
        assertEquals(1, OrderActivity.currentIndex);
    }

    @Test
    public void aRefreshAfterTheServerDroppedABannerShowsTheRestAndATapOpensTheOneShown() {
        StandIn.login("13800000502", "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MySliderLayout slider = (MySliderLayout) main.findViewById(R.id.mySliderLayout);
        StandIn.await(() -> "2".equals(text(main, R.id.textViewSpecialServiceCount)));

        // Removed from the shared server list; the finally puts it back at index 0, even if the
        // refresh wait fails.
        Object dropped = StandIn.server().banners().remove(0);
        try {
            // Down from below the slider until it refreshes.
            XListViewTest.drag(main.findViewById(R.id.refreshView), 200, 600);
            StandIn.await(() -> "刷新成功".equals(text(main, R.id.textViewPullRefreshState)));
        } finally {
            StandIn.server().banners().add(0, dropped);
        }
        slider.stopAutoCycle();
        slider.setCurrentPosition(1, false);
        // With the first banner gone, index 1 holds what was index 2, so the description and the
        // article number differ from the previous test.
        assertEquals("小区管道检修通知", slider.getCurrentSlider().getDescription());
        tap(slider);
        String url = StandIn.server().getBaseUrl() + "information/article/3";
        assertEquals(url, shadowOf(main).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void logoutLeavesNoLoadingDialogUpOnTheHomeTab() {
        // Clears the static login flag instead of calling StandIn.login, so the tab's load ends in
        // the login toast.
        MyApplication.isUserCountLogin = false;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The latest dialog right after setup is the tab's loading dialog; it must be dismissed
        // once the toast appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        StandIn.await(() -> ShadowToast.showedToast("请先登录!"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void offlineATapOnTheEmptySliderOpensNothing() {
        StandIn.login("13800000502", "123456");
        // Offline before the activity starts, so the slider never gets banners and a tap on it
        // must start nothing.
        OrderListsScreenTest.offline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap((MySliderLayout) main.findViewById(R.id.mySliderLayout));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
