/*
 * Opens MainActivity's message tab under Robolectric for several users against StandIn.server()
 * and checks the lists it fills. It covers notice rows with their type, title, time and unread
 * dot, paging through the footer, and the read mark set on the server before an order opens. It
 * also covers the back office's question list with its switch to notices, and offline loads that
 * stop. Rows are read by asking the wrapped adapter for fresh views, so assertions see the
 * adapter's data, not what is on screen. Each open goes through openMessageTab, which stores the
 * activity in mMain for the helpers.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.module.MessageBiz;
import com.syrafen.android.xinqinhao.module.Result;
import com.syrafen.android.xinqinhao.ui.activity.CustomerServiceActivity;
import com.syrafen.android.xinqinhao.ui.activity.MainActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderDetailsActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderListsScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The message tab: notices for most users, questions and notices for the back office, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /**
     * The activity from the latest openMessageTab; the helpers and assertions read from it, and
     * each new open replaces it.
     */
    private MainActivity mMain;

    @Before
    public void setUp() {
        StandIn.server();
    }

    private void openMessageTab(String phone) {
        StandIn.login(phone, "123456");
        mMain = Robolectric.setupActivity(MainActivity.class);
        mMain.findViewById(R.id.percentRLMessage).performClick();
    }

    /** The list, once shown and filled from the server. */
    private ListView filledList(int id) {
        // getCount includes the header and footer, so more than two means at least one data row.
        // The id is looked up on each poll because the list may not exist yet.
        StandIn.await(() -> mMain.findViewById(id) != null && ((ListView) mMain.findViewById(id)).getCount() > 2);
        return (ListView) mMain.findViewById(id);
    }

    /** The data rows as the list's adapter draws them (without the list's header and footer). */
    private static List<View> rows(ListView list) {
        // Expects the list to wrap its adapter with a header and footer. getView with a null
        // convertView builds a new row on each call, so an earlier row does not update; tests call
        // rows again after a change.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            views.add(rows.getView(i, null, list));
        }
        return views;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int dot(View row) {
        // Returns a View visibility constant: VISIBLE for an unread notice, INVISIBLE once read.
        return row.findViewById(R.id.viewPoint).getVisibility();
    }

    @Test
    public void theNoticesListShowsTheServersNoticesNewestFirstAPageAtATime() {
        openMessageTab("13800000003");
        ListView list = filledList(R.id.xListViewMessage);
        List<View> rows = rows(list);
        // Ten rows is the first page; page 2 adds the last two, for twelve in all.
        assertEquals(10, rows.size());
        assertEquals("客户留言", text(rows.get(0), R.id.textViewMessageType));
        assertEquals("厨房水槽漏水（星城花园2栋1058）", text(rows.get(0), R.id.textViewMessageTitle));
        assertEquals("2025-06-14 12:15", text(rows.get(0), R.id.textViewTime));
        assertEquals(View.INVISIBLE, dot(rows.get(0)));
        assertEquals("工单催办", text(rows.get(1), R.id.textViewMessageType));
        assertEquals(View.VISIBLE, dot(rows.get(1)));

        // the footer loads page 2, the last one, and then hides
        ListAdapter all = list.getAdapter();
        // The footer is the last item of the full adapter, so getView on it reaches the footer's
        // text view.
        TextView more = (TextView) all.getView(all.getCount() - 1, null, list).findViewById(R.id.textViewXListViewFooter);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        StandIn.await(() -> rows(list).size() == 12);
        assertEquals("浴室排风扇不转（星城花园3栋1052）", text(rows(list).get(11), R.id.textViewMessageTitle));
        // The footer hides and the toast says all are loaded, since page 2 was the last.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("已加载全部订单！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAnUnreadNoticeMarksItReadOnTheServerAndOpensItsOrder() {
        openMessageTab("13800000002");
        ListView list = filledList(R.id.xListViewMessage);
        View row = rows(list).get(0);
        assertEquals("报修单催办", text(row, R.id.textViewMessageType));
        assertEquals(View.VISIBLE, dot(row));

        // Position 1 because position 0 is the header; an unread notice is marked on the server
        // first, so nothing opens yet.
        list.performItemClick(row, 1, 0);
        assertNull("waits for the server", shadowOf(mMain).getNextStartedActivity());
        Intent[] opened = new Intent[1];
        // Assigning inside the condition keeps the intent that ended the wait, since
        // getNextStartedActivity removes it.
        StandIn.await(() -> (opened[0] = shadowOf(mMain).getNextStartedActivity()) != null);
        assertEquals(OrderDetailsActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(102, opened[0].getIntExtra("EXTRA_ORDER_ID", -1));
        assertTrue(opened[0].getBooleanExtra("EXTRA_NEED_HID_BOTTOM_BOTTONS", false));
        assertEquals(View.INVISIBLE, dot(rows(list).get(0)));

        // A separate MessageBiz fetch confirms that the server recorded the read flag, not only
        // the row.
        MessageBiz reload = new MessageBiz();
        Result result = new Result();
        reload.sendGetNotificationMessageRequest(result);
        // The wait ends when the request has finished and Result reports done.
        StandIn.await(result::done);
        assertEquals(800, reload.getNotificationMessages().get(0).getId());
        assertEquals(1, reload.getNotificationMessages().get(0).getValidFlag());

        // a read notice opens its order at once
        list.performItemClick(rows(list).get(0), 1, 0);
        assertNotNull(shadowOf(mMain).getNextStartedActivity());
    }

    @Test
    public void aBackOfficeUserSeesTheOpenQuestionsOpensOneAndSwitchesToHerNotices() {
        openMessageTab("13800000006");
        ListView questions = filledList(R.id.xlistViewCustomerServiceMessage);
        List<String> bodies = new ArrayList<>();
        // Ends as the index of the last row from the expected sender, or -1 if none matched.
        int asked = -1;
        for (View row : rows(questions)) {
            bodies.add(text(row, R.id.textViewMessageBody));
            if ("孙师傅".equals(text(row, R.id.textViewName))) {
                asked = bodies.size() - 1;
            }
        }
        assertTrue(bodies.contains("打卡时定位总是偏到隔壁小区。"));
        assertFalse("resolved questions stay out", bodies.contains("在个人资料里点修改密码，用短信验证码重置。"));
        assertTrue(asked >= 0);

        // List positions are the row index plus one, to skip the header.
        questions.performItemClick(rows(questions).get(asked), asked + 1, 0);
        Intent conversation = shadowOf(mMain).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals(7, conversation.getIntExtra(CustomerServiceActivity.EXTRA_RECEIVER_ID, -1));
        assertEquals(800, conversation.getIntExtra(CustomerServiceActivity.EXTRA_ISSUE_ID, -1));
        assertFalse(conversation.getBooleanExtra(CustomerServiceActivity.EXTRA_IS_RESOLVED, true));

        ViewPager pages = (ViewPager) mMain.findViewById(R.id.viewPagerMessage);
        // The two buttons switch the pager between the questions (page 0) and the notices (page
        // 1).
        mMain.findViewById(R.id.buttonNotificationMessage).performClick();
        assertEquals(1, pages.getCurrentItem());
        View notice = rows(filledList(R.id.xlistViewNotificationMessage)).get(0);
        assertEquals("新投诉单", text(notice, R.id.textViewMessageType));
        mMain.findViewById(R.id.buttonCustomerService).performClick();
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void offlineNoLoadOfTheTabIsLeftRunning() {
        // the back office's first load: the network drops before the chained notices load
        openMessageTab("13800000006");
        // Runs the tab's transaction so the first load has begun and the latest dialog is its
        // loading dialog before the network drops.
        mMain.getFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        OrderListsScreenTest.offline();
        // Questions arrive before the chained notices; once they are in, the loading dialog must
        // be closed even though the notices request fails.
        filledList(R.id.xlistViewCustomerServiceMessage);
        assertFalse(loading.isShowing());

        // opened offline, each list's load-more and pull send nothing and stop
        openMessageTab("13800000006");
        // Idles so the offline first loads finish before load-more and pull are tried.
        shadowOf(Looper.getMainLooper()).idle();
        OrderListsScreenTest.assertLoadMoreAndPullStop((XListView) mMain.findViewById(R.id.xlistViewCustomerServiceMessage));
        OrderListsScreenTest.assertLoadMoreAndPullStop((XListView) mMain.findViewById(R.id.xlistViewNotificationMessage));
        // The ordinary user's single notices list gets the same check.
        openMessageTab("13800000003");
        shadowOf(Looper.getMainLooper()).idle();
        OrderListsScreenTest.assertLoadMoreAndPullStop((XListView) mMain.findViewById(R.id.xListViewMessage));
    }
}
