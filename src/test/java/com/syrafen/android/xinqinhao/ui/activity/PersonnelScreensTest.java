/*
 * Walks the personnel screens opened from the Mine tab and checks the teams, employees and one
 * employee's month that StandIn.server provides. personnel() logs in, opens MainActivity, taps
 * through to the personnel entry and returns the started intent. open() checks which screen that
 * intent targets and builds it, and click() does the same for a list row found by its title.
 * Expected figures come from the USER_3 table through count(), which keeps only days in the
 * current month, so the checks hold on any date. Calendar reading and tapping come from
 * CheckWorkAttendanceScreenTest, and the offline pull checks from OrderListsScreenTest.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import static com.syrafen.android.xinqinhao.ui.fragment.CheckWorkAttendanceScreenTest.awaitFix;
import static com.syrafen.android.xinqinhao.ui.fragment.CheckWorkAttendanceScreenTest.drawnDays;
import static com.syrafen.android.xinqinhao.ui.fragment.CheckWorkAttendanceScreenTest.expectedMarks;
import static com.syrafen.android.xinqinhao.ui.fragment.CheckWorkAttendanceScreenTest.marks;
import static com.syrafen.android.xinqinhao.ui.fragment.CheckWorkAttendanceScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.ui.fragment.CheckWorkAttendanceScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The personnel screens from the Mine tab (J37, J51-J53) against the stand-in server; they only read. */
@RunWith(RobolectricTestRunner.class)
public class PersonnelScreensTest {

    /** Seeded days of 王师傅 (user 3, team 水电班), by days ago: calendar state, sign-in, sign-out. */
    private static final String[][] USER_3 = {{"1", "08 时 30 分 00 秒", "--"}, {"1", "08 时 50 分 00 秒", "18 时 05 分 00 秒"},
            {"2"}, {"3"}, {"4"}, {"1"}, {"1"}};

    @Before
    public void setUp() {
        StandIn.server();
        // Location permission is granted before any screen opens, as the attendance helpers
        // expect.
        CheckWorkAttendanceScreenTest.grantLocation();
    }

    @Test
    public void aManagerSeesTheTeamsATeamsEmployeesAndOneEmployeesMonth() {
        ManagerPersonalActivity teams = open(personnel("13800000001"), ManagerPersonalActivity.class);
        ListView teamList = teams.findViewById(R.id.xlistViewManagerTeam);
        StandIn.await(() -> rows(teamList).contains("水电班"));

        EmployeePersonalActivity employees = open(click(teams, teamList, "水电班"), EmployeePersonalActivity.class);
        ListView employeeList = employees.findViewById(R.id.xlistViewEmployeeTeam);
        StandIn.await(() -> rows(employeeList).size() > 0);
        assertEquals("[王师傅, 赵师傅]", rows(employeeList).toString());
        // The attendance day count adds calendar states 1, 2 and 3 within this month. State 4 days
        // are left out.
        assertEquals("考勤" + (count("1") + count("2") + count("3")) + "天", text(row(employeeList, "王师傅"), R.id.textViewDays));

        EmployeePersonalDetailsActivity details = open(click(employees, employeeList, "王师傅"), EmployeePersonalDetailsActivity.class);
        // The loading dialog stays up from the month's request until the counts have come.
        awaitFix(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("王师傅", text(details, R.id.textViewEmployeeName));
        // States 1 to 4 match, in that order, the work, late, no-check-out and no-work counters,
        // joined with "|" so one assertion checks all four.
        assertEquals(count("1") + "|" + count("2") + "|" + count("3") + "|" + count("4"), text(details, R.id.textViewWorkDays) + "|"
                + text(details, R.id.textViewLaterDays) + "|" + text(details, R.id.textViewNoCheckOutDays) + "|" + text(details, R.id.textViewNoWorkDays));
        View calendar = details.findViewById(R.id.compactCalendarView);
        // The calendar's marks are compared with those expectedMarks derives from the same seed
        // table.
        assertEquals(expectedMarks(USER_3), marks(calendar));

        // Yesterday, unless that was last month.
        int daysAgo = LocalDate.now().getDayOfMonth() > 1 ? 1 : 0;
        // drawnDays gives each day of the month the drawn point of its cell. cell[0] and cell[1]
        // are the x and y that tap uses.
        float[] cell = drawnDays(calendar).get(LocalDate.now().minusDays(daysAgo).getDayOfMonth());
        tap(calendar, cell[0], cell[1]);
        ViewPager pager = details.findViewById(R.id.viewPager);
        // Tapping a day moves the pager to page 1, where that day's check-ins are shown.
        awaitFix(() -> pager.getCurrentItem() == 1);
        // Columns 1 and 2 of the seed row are that day's sign-in and sign-out. A day without a
        // sign-out shows "--".
        assertEquals(USER_3[daysAgo][1], text(details, R.id.textViewFirstCheckWorkTime));
        assertEquals(USER_3[daysAgo][2], text(details, R.id.textViewSecondCheckWorkTime));
        assertEquals("星城花园1栋", text(details, R.id.textViewFirstCheckWorkPlace));
    }

    @Test
    public void anEmployeeSeesTheRepairmenOfTheProject() {
        EmployeePersonalActivity employees = open(personnel("13800000002"), EmployeePersonalActivity.class);
        ListView employeeList = employees.findViewById(R.id.xlistViewEmployeeTeam);
        StandIn.await(() -> rows(employeeList).size() > 0);
        // The row list is the failure message, so a failing run shows what came back. containsAll
        // allows extra repairmen.
        assertTrue(rows(employeeList).toString(), rows(employeeList).containsAll(List.of("王师傅", "赵师傅", "钱师傅")));
    }

    @Test
    public void aPullWhileOfflineStopsTheRefreshOfTheTeamsAndTheEmployees() {
        ManagerPersonalActivity teams = open(personnel("13800000001"), ManagerPersonalActivity.class);
        XListView teamList = teams.findViewById(R.id.xlistViewManagerTeam);
        StandIn.await(() -> rows(teamList).contains("水电班"));
        EmployeePersonalActivity employees = open(click(teams, teamList, "水电班"), EmployeePersonalActivity.class);
        XListView employeeList = employees.findViewById(R.id.xlistViewEmployeeTeam);
        StandIn.await(() -> rows(employeeList).size() > 0);

        OrderListsScreenTest.offline();
        OrderListsScreenTest.assertPullStops(teamList);
        OrderListsScreenTest.assertPullStops(employeeList);
    }

    @Test
    public void aDayTappedWhileOfflineClosesTheLoadingDialog() {
        StandIn.login("13800000001", "123456");
        EmployeePersonalDetailsActivity details = Robolectric.buildActivity(EmployeePersonalDetailsActivity.class,
                new Intent().putExtra(EmployeePersonalDetailsActivity.EXTRA_USER_ID, "3")).setup().get();
        // Waits until the month's loading dialog has been shown and closed, so the dialog checked
        // after the tap is a new one.
        awaitFix(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        View calendar = details.findViewById(R.id.compactCalendarView);
        // Today's cell is always in the current month.
        float[] cell = drawnDays(calendar).get(LocalDate.now().getDayOfMonth());
        OrderListsScreenTest.offline();
        tap(calendar, cell[0], cell[1]);
        // The latest dialog is now the one the day tap opened. It must close although the day's
        // data could not be fetched.
        awaitFix(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请检查网络是否连接！", ShadowToast.getTextOfLatestToast());
    }

    /** The Mine tab's 人员 entry, tapped by the user of this phone: the screen it opens. */
    private static Intent personnel(String phone) {
        StandIn.login(phone, "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.percentRLMine).performClick();
        // Idling lets the Mine tab's content show before its entry is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View entry = main.findViewById(R.id.percentLLPersonnel);
        // The entry must be visible to this user before it is tapped.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // If the tap started a different screen, this fails with both class names.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Days of this month that the seed gives 王师傅 in this calendar state. */
    private static int count(String state) {
        int days = 0;
        for (int daysAgo = 0; daysAgo < USER_3.length; daysAgo++) {
            // A seed day counts only if it falls in the current month. On the 3rd, for example,
            // days ago 0 to 2 count and 3 to 6 are in last month.
            if (USER_3[daysAgo][0].equals(state) && LocalDate.now().minusDays(daysAgo).getMonth() == LocalDate.now().getMonth()) {
                days++;
            }
        }
        return days;
    }

    /** The titles the list shows, header and footer left out. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        // Starts after the header views and stops before the footer views, reading each row's
        // title.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.textViewTitle));
        }
        return titles;
    }

    private static View row(ListView list, String title) {
        // The title's index plus the header count gives the row's position in the full adapter.
        return list.getAdapter().getView(list.getHeaderViewsCount() + rows(list).indexOf(title), null, list);
    }

    /** A tap on the row with this title: the screen it starts. */
    private static Intent click(Activity screen, ListView list, String title) {
        int position = list.getHeaderViewsCount() + rows(list).indexOf(title);
        // Passes the row view, its position and the adapter's item id, the arguments a real tap
        // gives.
        list.performItemClick(row(list, title), position, list.getAdapter().getItemId(position));
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
