/*
 * Drives the attendance tab of MainActivity under Robolectric against StandIn.server(). Each test
 * logs in a seeded user, answers or pre-grants the location permission, and feeds simulated GPS
 * fixes until the screen settles. It then checks texts, toasts, dialogs, started activities and
 * the calendar's marks. Results arrive off the main thread, so every wait goes through awaitFix,
 * which polls with StandIn.await while pushing fixes and advancing the main looper's clock. The
 * calendar is read by drawing it onto a recording Canvas, so drawnDays, marks and tap depend on
 * the view drawing a day's filled circle just before its number. Expected marks come from USER_700
 * and today's date, so the checks hold across month boundaries.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.service.DownloaderService;
import com.syrafen.android.xinqinhao.ui.activity.MainActivity;
import com.syrafen.android.xinqinhao.ui.activity.PersonalDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * The attendance tab (J22-J25) against the stand-in server, with the real AMap SDK and the GPS fix
 * simulated. User 13800000700 has the seeded days below and is only read; 13800000002 clocks in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckWorkAttendanceScreenTest {

    /** Seeded days of 13800000700 (stubs/server-data.json), by days ago: calendar state, sign-in, sign-out. */
    static final String[][] USER_700 = {{"1", "08 时 30 分 00 秒", "--"}, {"1", "08 时 50 分 00 秒", "18 时 05 分 00 秒"},
            {"2", "09 时 20 分 00 秒", "18 时 10 分 00 秒"}, {"3", "08 时 40 分 00 秒", "--"}, {"4", "--", "--"}};
    /**
     * Maps each calendar state code in the first column of USER_700 to the fill colour its marked
     * day should be drawn in; expectedMarks looks codes up here, and a code with no entry gives a
     * null colour.
     */
    private static final Map<String, Integer> COLOURS = new HashMap<>();

    static {
        COLOURS.put("1", Color.parseColor("#4CAF50"));
        COLOURS.put("2", Color.parseColor("#FF9800"));
        COLOURS.put("3", Color.parseColor("#2196F3"));
        COLOURS.put("4", Color.parseColor("#F44336"));
    }

    @Before
    public void setUp() {
        StandIn.server();
    }

    @Test
    public void grantingTheLocationShowsTheMonthsRecordsAndStartsNoDownload() {
        MainActivity main = openTab("13800000700");
        // The answer comes after the tab is open because it replies to the request the tab itself
        // made; only then can a fix arrive and the message text fill in.
        answerLocationPermission(main, true);
        awaitFix(() -> text(main, R.id.textViewCheckWorkMessage).length() > 0);

        assertEquals("可打卡签出", text(main, R.id.textViewCheckWorkMessage));
        assertEquals("08 时 30 分 00 秒", text(main, R.id.textViewFirstCheckWorkTime));
        assertEquals("星城花园3栋", text(main, R.id.textViewFirstCheckWorkPlace));
        assertEquals("--", text(main, R.id.textViewSecondCheckWorkTime));
        // Compares the whole set of marked days drawn this month with the derived set, so an extra
        // mark or a missing one fails as well as a wrong colour.
        assertEquals(expectedMarks(USER_700), marks(main.findViewById(R.id.compactCalendarView)));
        assertNoDownload(main);
    }

    @Test
    public void aDeniedLocationPermissionShowsItsTextAndStartsNoDownload() {
        MainActivity main = openTab("13800000700");
        // No awaitFix here; with the permission denied, the checks need only the looper idling
        // done inside answerLocationPermission.
        answerLocationPermission(main, false);

        assertEquals("定位权限未开启！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNoDownload(main);
    }

    @Test
    public void aDayTapShowsThatDaysTimes() {
        // Granted before the activity opens, so the permission is already held when the tab checks
        // it, unlike the test that answers a request.
        grantLocation();
        MainActivity main = openTab("13800000700");
        awaitFix(() -> text(main, R.id.textViewCheckWorkMessage).length() > 0);

        // Yesterday, unless that was last month.
        int daysAgo = LocalDate.now().getDayOfMonth() > 1 ? 1 : 0;
        View calendar = main.findViewById(R.id.compactCalendarView);
        // The cell is where that day's number was drawn. For example, on the 15th with daysAgo 1
        // it is the entry for 14, and the same daysAgo picks row 1 of USER_700 for the expected
        // times.
        float[] cell = drawnDays(calendar).get(LocalDate.now().minusDays(daysAgo).getDayOfMonth());
        tap(calendar, cell[0], cell[1]);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The pager reaching page 1 is the sign this test takes for the tapped day's record being
        // shown; fixes keep flowing in case a location listener is still registered.
        awaitFix(() -> pager.getCurrentItem() == 1);

        assertEquals(USER_700[daysAgo][1], text(main, R.id.textViewFirstCheckWorkTime));
        assertEquals(USER_700[daysAgo][2], text(main, R.id.textViewSecondCheckWorkTime));
        assertEquals("星城花园3栋", text(main, R.id.textViewFirstCheckWorkPlace));
    }

    @Test
    public void clockingInGoingOutReturningAndClockingOutMoveTheStateShownAndTheServersRecord() {
        grantLocation();
        MainActivity main = openTab("13800000002");
        awaitFix(() -> "可打卡签入".equals(text(main, R.id.textViewCheckWorkMessage)));
        assertEquals("--", text(main, R.id.textViewFirstCheckWorkTime));

        // Each step checks the dialog question for the current state and presses one button: sign
        // in (right), go out (left), return (left), sign out (right). getIsSign on
        // MyApplication.user flips between 1 and 0 along the way.
        clock(main, "是否签入？", R.id.buttonRight);
        assertEquals("1", MyApplication.user.getIsSign());
        String signedIn = text(main, R.id.textViewFirstCheckWorkTime);
        // Only the shape is checked, two digits per unit, since the time depends on when the test
        // runs.
        assertTrue(signedIn, signedIn.matches("\\d\\d 时 \\d\\d 分 \\d\\d 秒"));
        assertEquals("星城花园2栋", text(main, R.id.textViewFirstCheckWorkPlace));

        clock(main, "外出或者签出？", R.id.buttonLeft);
        assertEquals("0", MyApplication.user.getIsSign());
        clock(main, "回到工作状态或签出？", R.id.buttonLeft);
        assertEquals("1", MyApplication.user.getIsSign());
        clock(main, "外出或者签出？", R.id.buttonRight);

        assertEquals("不可打卡", text(main, R.id.textViewCheckWorkMessage));
        assertEquals("0", MyApplication.user.getIsSign());
        // The first time still equals the sign-in value, so going out and returning did not
        // overwrite it.
        assertEquals(signedIn, text(main, R.id.textViewFirstCheckWorkTime));
        assertTrue(text(main, R.id.textViewSecondCheckWorkTime).matches("\\d\\d 时 \\d\\d 分 \\d\\d 秒"));
        assertEquals("星城花园2栋", text(main, R.id.textViewSecondCheckWorkPlace));
        // Only the presence of today's mark is checked, not its colour.
        assertTrue(marks(main.findViewById(R.id.compactCalendarView)).containsKey(LocalDate.now().getDayOfMonth()));

        // A further tap after signing out must give a toast instead of a dialog.
        main.findViewById(R.id.imageViewCheckWork).performClick();
        awaitFix(() -> "当前处于不可打卡状态！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUserWithNoProjectIsOfferedToBindOne() {
        grantLocation();
        // This user's login leads to the bind-project dialog without any awaitFix, so the dialog
        // is up once openTab returns.
        MainActivity main = openTab("13800000007");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否去绑定项目？", ((TextView) dialog.findViewById(R.id.textViewMessageBody)).getText().toString());

        dialog.findViewById(R.id.buttonRight).performClick();
        // The right button confirms; getNextStartedActivity returns and removes the intent it
        // started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A tap on the clock-in image, the month's answer, the dialog its state opens and one of its buttons, then the change and the month again. */
    private static void clock(MainActivity main, String question, int button) {
        // Clears earlier toasts so the success toast awaited below cannot be one left from the
        // previous step.
        ShadowToast.reset();
        main.findViewById(R.id.imageViewCheckWork).performClick();
        // The dialog only appears after the server answers, hence the wait; requiring a message
        // body skips any other dialog that might be the latest.
        awaitFix(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessageBody) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.textViewMessageBody)).getText().toString());
        dialog.findViewById(button).performClick();
        awaitFix(() -> "更改考勤状态成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for the dialog to close keeps the next clock call from taking this same dialog
        // as the new one.
        awaitFix(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static MainActivity openTab(String phone) {
        // Logs in before MainActivity is built, so the activity starts with that user; the idle
        // after the tab click runs the posted fragment work before callers read views.
        StandIn.login(phone, "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.percentRLCheckWorkAttendance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static void grantLocation() {
        // Grants both location permissions on the application shadow, so later permission checks
        // pass; it answers no pending request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Answers the pending location permission requests as the system does, to whoever asked. */
    private static void answerLocationPermission(Activity main, boolean granted) {
        if (granted) {
            grantLocation();
        }
        // The extra under which the system's permission-request intent lists the names asked for;
        // requestPermissions reaches the shadow as a started-for-result intent carrying it.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        int asked = 0;
        // Takes pending for-result intents until one is not a location request, answering each
        // with the grant or deny result through receiveResult; asked counts the answers.
        for (ShadowActivity.IntentForResult ask; (ask = shadowOf(main).getNextStartedActivityForResult()) != null
                && ask.intent.getStringArrayExtra(names)[0].contains("_LOCATION"); asked++) {
            shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(names, ask.intent.getStringArrayExtra(names))
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                            new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        }
        // Fails if the tab asked for no location permission, so a test cannot pass by answering
        // nothing.
        assertTrue(asked > 0);
        // Runs the result callbacks and whatever they post before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Neither the update download nor its storage permission request has started. */
    private static void assertNoDownload(MainActivity main) {
        // Drains every service start the application recorded and rejects any aimed at
        // DownloaderService.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertNotEquals(DownloaderService.class.getName(), service.getComponent().getClassName());
        }
        // Also requires that no permission request was recorded on the activity's shadow.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    /**
     * Runs the app until done holds. Whenever the AMap SDK listens for GPS, it gets a fix that does
     * not look mocked, after the fake clock has moved on (the SDK may also answer from its last fix).
     * The clock moves 2 s at most once a second: the SDK's own thread takes real time to see it move,
     * and its GPS wait times out after a few fake seconds.
     */
    public static void awaitFix(BooleanSupplier done) {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // An array so the lambda can update it; it holds the wall-clock time before which the fake
        // clock is not moved again.
        long[] nextMove = {0};
        StandIn.await(() -> {
            // Fixes are pushed only while the condition is unmet and some listener is registered
            // on the location manager's shadow.
            if (!done.getAsBoolean() && !gps.getLocationUpdateListeners().isEmpty()) {
                if (System.currentTimeMillis() >= nextMove[0]) {
                    // Moves the main looper's clock 2 s, running anything posted in that window,
                    // at most once per real second.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    nextMove[0] = System.currentTimeMillis() + 1000;
                }
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLongitude(112.88);
                location.setLatitude(28.23);
                location.setAltitude(50);
                location.setAccuracy(5);
                // Stamped with the current wall clock and elapsed-realtime clock, so each fix is
                // newer than the one before.
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                Bundle extras = new Bundle();
                extras.putInt("satellites", 8);
                location.setExtras(extras);
                gps.simulateLocation(location);
            }
            // Checked again after the fix, so the loop ends on the pass in which the fix took
            // effect.
            return done.getAsBoolean();
        });
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The calendar as drawn: each day of the month with its centre and the colour of its mark (0 for none). */
    public static Map<Integer, float[]> drawnDays(View calendar) {
        // A TreeMap, so days come out in ascending order.
        Map<Integer, float[]> days = new TreeMap<>();
        // One slot holding the colour of the latest filled circle that no number has claimed yet.
        int[] mark = {0};
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        // Pixels are never read, only the overridden calls.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Only the first filled circle before a number counts; outline circles are ignored
                // and a later fill does not replace it.
                if (paint.getStyle() == Paint.Style.FILL && mark[0] == 0) {
                    mark[0] = paint.getColor();
                }
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only all-digit text is a day, so headers are skipped but still clear the slot.
                // For example, a fill of colour C followed by the text 14 gives 14 → {x, y, C}.
                if (text.matches("\\d+")) {
                    days.put(Integer.parseInt(text), new float[]{x, y, mark[0]});
                }
                // Cleared after every text, so a mark belongs only to the number drawn right after
                // it.
                mark[0] = 0;
            }
        });
        return days;
    }

    /** The marked days of the month shown, with their colours. */
    public static Map<Integer, Integer> marks(View calendar) {
        Map<Integer, Integer> marks = new TreeMap<>();
        drawnDays(calendar).forEach((day, cell) -> {
            // A colour of 0 means no filled circle came before the number, so those days are left
            // out.
            if (cell[2] != 0) {
                marks.put(day, (int) cell[2]);
            }
        });
        return marks;
    }

    /** The marks that seeded days (by days ago: state first) give this month. */
    public static Map<Integer, Integer> expectedMarks(String[][] seeded) {
        Map<Integer, Integer> marks = new TreeMap<>();
        // The row index is days ago, and days in an earlier month are dropped because the calendar
        // shows this month. For example, on the 2nd, rows 0 and 1 map to days 2 and 1, and rows 2
        // to 4 are dropped.
        for (int daysAgo = 0; daysAgo < seeded.length; daysAgo++) {
            LocalDate day = LocalDate.now().minusDays(daysAgo);
            if (day.getMonth() == LocalDate.now().getMonth()) {
                marks.put(day.getDayOfMonth(), COLOURS.get(seeded[daysAgo][0]));
            }
        }
        return marks;
    }

    public static void tap(View view, float x, float y) {
        // Down and up at the same point 50 ms apart, read as a tap rather than a drag; the idle
        // runs what the tap posts.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
