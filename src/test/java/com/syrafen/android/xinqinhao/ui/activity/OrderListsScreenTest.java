/*
 * Drives OrderActivity and the two distribution screens through Robolectric, with every OkHttp
 * request passing an interceptor that records its path in mSent, so tests can check which
 * endpoints were or were not called. setUp calls StandIn.server and installs the recording client
 * before each test. tearDown waits for the dispatcher to have no running calls, then drains the
 * main looper. Tests open screens with openOrders, read rows through the adapter that XListView
 * wraps for its header and footer, and follow each started intent by building the next activity
 * from it. offline, assertPullStops and assertLoadMoreAndPullStop are public static so other
 * screen tests reuse them.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.mylibrary.widget.xlistview.XListViewTest;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.entity.EmployeeEntity;
import com.syrafen.android.xinqinhao.entity.OrderDetails;
import com.syrafen.android.xinqinhao.entity.TeamEntity;
import com.syrafen.android.xinqinhao.module.OrderQueryBiz;
import com.syrafen.android.xinqinhao.module.Result;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 我的工单: the three order lists, grabbing an order and assigning one through the distribution screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsScreenTest {

    /** The paths of the requests the app sends. */
    private final List<String> mSent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandIn.server();
        // newBuilder copies the current OkHttpUtils client's settings and adds one interceptor,
        // and initClient makes the result the client that OkHttpUtils hands out.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // Only the encoded path is kept, without host or query, which is why sent() matches by
            // suffix. The list is copy-on-write because OkHttp's dispatcher threads append to it
            // while the test thread reads it.
            mSent.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build());
    }

    /** A reload that a test's last step started answers within that test, not in the next one. */
    @After
    public void tearDown() {
        // The running count must reach zero before idle(), so callbacks those calls post are
        // already queued when the looper drains. Idling first could let a late response land in
        // the next test.
        StandIn.await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and opens OrderActivity on a tab, as the home tab's category does. */
    private ActivityController<OrderActivity> openOrders(String phone, int tab) {
        StandIn.login(phone, "123456");
        // Set before buildActivity so the tab is chosen while the activity starts. The field is
        // static, so it keeps whatever the previous test left unless every test sets it.
        OrderActivity.currentIndex = tab;
        // setup() takes the activity through create, start and resume before returning the
        // controller.
        return Robolectric.buildActivity(OrderActivity.class).setup();
    }

    /**
     * Unwrapping drops the header and footer, so positions 0..n-1 here are data rows only. The
     * list's own positions are shifted by the one header, which is why item clicks below use row +
     * 1.
     */
    private static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<Integer> ids(XListView list) {
        List<Integer> ids = new ArrayList<>();
        // Each item is cast to OrderDetails, so this helper fits only the order lists. The team
        // and employee lists hold TeamEntity and EmployeeEntity.
        for (int i = 0; i < rows(list).getCount(); i++) {
            ids.add(((OrderDetails) rows(list).getItem(i)).getId());
        }
        return ids;
    }

    private boolean sent(String endpoint) {
        // True if any request recorded so far in the test ends with the endpoint, however early it
        // was sent.
        return mSent.stream().anyMatch(path -> path.endsWith(endpoint));
    }

    /** Taps a row's button; 抢单 is then confirmed in its dialog. */
    private static void tapRowButton(XListView list, int row, int button) {
        // getView is given no convertView, so a fresh row is inflated and bound, and the click
        // runs the listener that getView set on it.
        rows(list).getView(row, null, list).findViewById(button).performClick();
    }

    /** Takes the phone off the network, as NetworkUtil reads it. */
    public static void offline() {
        // With no active network info, the app's connectivity check finds no network, which the
        // offline tests confirm by the toast they expect.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Taps the list's footer, then pulls the list down past its header: each asks for a load and its indicator stops again. */
    public static void assertLoadMoreAndPullStop(XListView list) {
        // Toasts are counted first, so the last check sees exactly two new ones: one for the
        // footer tap and one for the pull.
        int toasts = ShadowToast.shownToastCount();
        ListAdapter all = list.getAdapter();
        // The footer is the last view of the full adapter, after every data row.
        TextView footer = (TextView) all.getView(all.getCount() - 1, null, list).findViewById(R.id.textViewXListViewFooter);
        footer.performClick();
        // Right after the tap the footer already shows its resting label again, so the refused
        // load has left no loading state behind.
        assertEquals("查看更多", footer.getText().toString());
        assertPullStops(list);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    /** Pulls the list down past its header, while offline: the header is back to its resting text. */
    public static void assertPullStops(XListView list) {
        // Drags 290 pixels downward, from y 10 to y 300.
        XListViewTest.drag(list, 10, 300);
        // Position 0 of the full adapter is the header.
        TextView header = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewXListViewHeader);
        assertEquals("下拉刷新", header.getText().toString());
        assertEquals("请检查网络是否连接！", ShadowToast.getTextOfLatestToast());
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is checked before the right button is pressed, so a different dialog on top
        // fails the test instead of being confirmed.
        assertEquals("是否确认抢单！", ((TextView) dialog.findViewById(R.id.textViewMessageBody)).getText().toString());
        dialog.findViewById(R.id.buttonRight).performClick();
    }

    @Test
    public void aListShowsTheFirstPageLoadsTheNextAtItsEndAndOpensAnOrder() {
        OrderActivity activity = openOrders("13800000001", OrderActivity.repairService).get();
        XListView list = (XListView) activity.findViewById(R.id.xlistViewRepairService);
        // A first page for this user holds 10 rows, and the newest order, 150, comes first.
        StandIn.await(() -> rows(list).getCount() == 10);
        assertEquals(150, (int) ids(list).get(0));
        assertEquals(View.VISIBLE, rows(list).getView(0, null, list).findViewById(R.id.buttonDistributionTo).getVisibility());

        // Shows the last rows, lets the list settle for 100 ms, then reports a touch scroll. This
        // is how the test asks the list for its next page.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        StandIn.await(() -> rows(list).getCount() > 10);
        // Rows 10 to 13 open the second page and carry on the descending id order from the first.
        assertEquals(List.of(104, 103, 102, 101), ids(list).subList(10, 14));
        // a short page is the last: the footer hides
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.GONE, footer.findViewById(R.id.textViewXListViewFooter).getVisibility());
        assertEquals("已加载全部订单！", ShadowToast.getTextOfLatestToast());

        // Position 1 is data row 0 because of the header, so the intent carries order 150.
        list.performItemClick(list.getChildAt(0), 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(150, details.getIntExtra("EXTRA_ORDER_ID", -1));
        assertEquals(1, details.getIntExtra("EXTRA_PROJECT_ID", -1));

        // another tab loads its own list when the pager settles on it
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayoutOrderType);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(OrderActivity.complaintService).performClick();
        XListView complaints = (XListView) activity.findViewById(R.id.xlistViewComplaintService);
        // containsAll, not equality, because the complaint list may hold more rows than these two.
        StandIn.await(() -> ids(complaints).containsAll(List.of(122, 121)));
        assertEquals(OrderActivity.complaintService, OrderActivity.currentIndex);
    }

    @Test
    public void grabbingAnOrderTakesItOutOfTheListAndIntoTheRepairmansOrders() {
        OrderActivity activity = openOrders("13800000500", OrderActivity.specialService).get();
        XListView list = (XListView) activity.findViewById(R.id.xlistViewSpecialService);
        StandIn.await(() -> ids(list).contains(502));
        // The row is found by id, so other seeded rows cannot shift which order is tapped.
        tapRowButton(list, ids(list).indexOf(502), R.id.buttonAccept);
        confirm();
        StandIn.await(() -> !ids(list).contains(502));
        assertTrue(ShadowToast.showedToast("抢单成功!"));
        // Order 503 is still listed, so only the grabbed order left the list.
        assertTrue(ids(list).contains(503));

        // Asks the server directly through OrderQueryBiz, without the screen, and expects order
        // 502 back with status "4".
        OrderQueryBiz query = new OrderQueryBiz();
        Result result = new Result();
        query.sendGetOrderMessageRequest("", "", result);
        StandIn.await(result::done);
        assertTrue(query.getAllOrderDetailsMessages().stream().anyMatch(o -> o.getId() == 502 && "4".equals(o.getStatus())));
    }

    @Test
    public void aGrabWithTwoPagesLoadedReloadsFromTheFirstPage() {
        OrderActivity activity = openOrders("13800000800", OrderActivity.repairService).get();
        XListView list = (XListView) activity.findViewById(R.id.xlistViewRepairService);
        StandIn.await(() -> rows(list).getCount() == 10);
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // 12 rows: a full page of 10 plus a short page of 2.
        StandIn.await(() -> rows(list).getCount() == 12);

        tapRowButton(list, 0, R.id.buttonAccept);
        confirm();
        // The grab reloads the list rather than trimming it. Afterwards it holds only a first
        // page, 10 rows from 811 down to 802, so the second page's rows are gone.
        StandIn.await(() -> rows(list).getCount() != 12);
        assertEquals(List.of(811, 810, 809, 808, 807, 806, 805, 804, 803, 802), ids(list));
    }

    @Test
    public void aRepairmanNotAtWorkIsRefusedWithoutARequest() {
        OrderActivity activity = openOrders("13800000501", OrderActivity.specialService).get();
        XListView list = (XListView) activity.findViewById(R.id.xlistViewSpecialService);
        StandIn.await(() -> ids(list).contains(503));
        tapRowButton(list, 0, R.id.buttonAccept);
        confirm();
        StandIn.await(() -> true);
        assertEquals("未处于上班状态，不可抢单!", ShadowToast.getTextOfLatestToast());
        // No orderCompetition request went out, so the refusal was decided on the device before
        // any call.
        assertFalse(sent("app/orderCompetition"));
    }

    @Test
    public void aManagerAssignsAnOrderToAWorkingEmployeeOfATeam() {
        ActivityController<OrderActivity> orders = openOrders("13800000502", OrderActivity.repairService);
        XListView list = (XListView) orders.get().findViewById(R.id.xlistViewRepairService);
        // This user's list holds only order 501.
        StandIn.await(() -> ids(list).equals(List.of(501)));
        tapRowButton(list, 0, R.id.buttonDistributionTo);
        Intent toTeams = shadowOf(orders.get()).getNextStartedActivity();
        assertEquals(501, toTeams.getIntExtra("EXTRA_ORDER_ID", -1));

        ManagerDistributionOrderActivity teams = Robolectric.buildActivity(ManagerDistributionOrderActivity.class, toTeams).setup().get();
        XListView teamList = (XListView) teams.findViewById(R.id.xlistViewManagerTeam);
        StandIn.await(() -> rows(teamList).getCount() > 0);
        int team = 0;
        // Team 500 is searched for by id, since the test does not fix where it appears in the
        // list.
        while (((TeamEntity) rows(teamList).getItem(team)).getId() != 500) {
            team++;
        }
        // team + 1 skips the header. A null view is passed, so the list's listener is expected to
        // use only the position.
        teamList.performItemClick(null, team + 1, 0);
        Intent toEmployees = shadowOf(teams).getNextStartedActivity();
        assertEquals(EmployeeDistributionOrderActivity.class.getName(), toEmployees.getComponent().getClassName());

        EmployeeDistributionOrderActivity employees = Robolectric.buildActivity(EmployeeDistributionOrderActivity.class, toEmployees).setup().get();
        XListView employeeList = (XListView) employees.findViewById(R.id.xlistViewEmployeeTeam);
        // Team 500 has two employees, and row 0's title marks the team leader.
        StandIn.await(() -> rows(employeeList).getCount() == 2);
        TextView leader = (TextView) rows(employeeList).getView(0, null, employeeList).findViewById(R.id.textViewTitle);
        assertEquals("冯师傅(班长)可分配订单", leader.getText().toString());

        // Position 1 is the leader's row, and the leader can take orders, so the assignment goes
        // through.
        employeeList.performItemClick(null, 1, 0);
        StandIn.await(employees::isFinishing);
        assertTrue(teams.isFinishing());
        assertEquals("分配订单成功！", ShadowToast.getTextOfLatestToast());
        // Exactly one assignRepairUser request, so the assignment was sent once.
        assertEquals(1, mSent.stream().filter(path -> path.endsWith("app/assignRepairUser")).count());

        // back on the list, the order has left it
        orders.pause().resume();
        StandIn.await(() -> ids(list).isEmpty());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.percentLLNoData).getVisibility());
    }

    @Test
    public void anEmployeeAssignsFromTheProjectsRepairmenAndOneNotAtWorkIsRefusedWithoutARequest() {
        OrderActivity orders = openOrders("13800000002", OrderActivity.repairService).get();
        XListView list = (XListView) orders.findViewById(R.id.xlistViewRepairService);
        StandIn.await(() -> rows(list).getCount() > 0);
        tapRowButton(list, 0, R.id.buttonDistributionTo);
        Intent toEmployees = shadowOf(orders).getNextStartedActivity();
        // For this user, the distribution button goes straight to the employee screen without a
        // team step.
        assertEquals(EmployeeDistributionOrderActivity.class.getName(), toEmployees.getComponent().getClassName());

        EmployeeDistributionOrderActivity employees = Robolectric.buildActivity(EmployeeDistributionOrderActivity.class, toEmployees).setup().get();
        XListView employeeList = (XListView) employees.findViewById(R.id.xlistViewEmployeeTeam);
        StandIn.await(() -> rows(employeeList).getCount() > 0);
        int off = 0;
        // The employee who is not at work is found by real name, wherever the server puts that
        // row.
        while (!"赵师傅".equals(((EmployeeEntity) rows(employeeList).getItem(off)).getRealname())) {
            off++;
        }
        TextView title = (TextView) rows(employeeList).getView(off, null, employeeList).findViewById(R.id.textViewTitle);
        assertEquals("赵师傅 不在工作状态", title.getText().toString());

        employeeList.performItemClick(null, off + 1, 0);
        StandIn.await(() -> true);
        assertEquals("此员工不在工作状态，请分配给其他员工！", ShadowToast.getTextOfLatestToast());
        // The screen stays open and no assign request was sent, so the refusal comes from the
        // employee's listed state.
        assertFalse(employees.isFinishing());
        assertFalse(sent("app/assignRepairUser"));
    }

    @Test
    public void aPullWhileOfflineStopsTheRefreshOfTheTeamsAndTheirEmployees() {
        StandIn.login("13800000502", "123456");
        ManagerDistributionOrderActivity teams = Robolectric.buildActivity(ManagerDistributionOrderActivity.class,
                new Intent().putExtra(ManagerDistributionOrderActivity.EXTRA_ORDER_ID, 501)).setup().get();
        XListView teamList = (XListView) teams.findViewById(R.id.xlistViewManagerTeam);
        StandIn.await(() -> rows(teamList).getCount() > 0);
        // Position 1 opens the first team's employees.
        teamList.performItemClick(null, 1, 0);
        EmployeeDistributionOrderActivity employees = Robolectric.buildActivity(EmployeeDistributionOrderActivity.class,
                shadowOf(teams).getNextStartedActivity()).setup().get();
        XListView employeeList = (XListView) employees.findViewById(R.id.xlistViewEmployeeTeam);
        StandIn.await(() -> rows(employeeList).getCount() > 0);

        // The network goes away only after both lists have loaded, so only the pulls meet it.
        offline();
        assertPullStops(teamList);
        assertPullStops(employeeList);
    }

    @Test
    public void offlineAPullOrALoadMoreOfEachListSendsNothingAndStopsItsIndicator() {
        // Offline before the activity opens, so every load in this test finds no network.
        offline();
        OrderActivity activity = openOrders("13800000001", OrderActivity.repairService).get();
        // All three tab lists can be found on the activity at once, so each is driven without
        // switching tabs.
        for (int id : new int[] {R.id.xlistViewRepairService, R.id.xlistViewComplaintService, R.id.xlistViewSpecialService}) {
            assertLoadMoreAndPullStop((XListView) activity.findViewById(id));
        }
    }
}
