/*
 * Logs in through StandIn in setUp, then sends Biz requests through call, which asserts that the
 * send method returned true and waits for its Result. StandIn.reply rebuilds the HTTP client with
 * an interceptor that answers matching paths with fixed JSON. This lets a test make every request
 * fail with code 500 and no message, or make one day come back without sign-in data. The tests
 * then check what each Biz hands on to its caller.
 */
package com.syrafen.android.xinqinhao.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.entity.CheckWorkEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.Function;

/** Replies of the server that the Biz classes must still hand on to their caller. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {

    @Before
    public void setUp() {
        StandIn.login("13800000001", "123456");
    }

    /**
     * send binds a Biz call to the given Result and returns that call's boolean.
     */
    private static Result call(Function<Result, Boolean> send) {
        Result result = new Result();
        assertTrue(send.apply(result));
        StandIn.await(result::done);
        return result;
    }

    @Test
    public void aFailureWithoutMessageStillReachesTheCaller() {
        // Every path ends with "", so every request gets code 500 with no message field.
        StandIn.reply("", "{\"code\":500}");

        // Each Biz must fall back to its own fixed failure text when the reply carries no message.
        assertEquals("获取月份考勤信息失败！", call(r -> new CheckWorkAttendaceBiz().sendGetCheckWorkMonthData("202612", 0, 0, r)).failure);
        assertEquals("获取某天考勤信息失败！", call(r -> new CheckWorkAttendaceBiz().sendGetCheckWorkDayDataRequest("20261201", 0, 0, r)).failure);
        assertEquals("更改考勤状态失败！", call(r -> new CheckWorkAttendaceBiz().sendChangeCheckWorkStateRequest("1", 0, 0, r)).failure);
        assertEquals("获取消息记录失败！", call(r -> new CustomerServiceBiz().sendGetQuestionHistoryRequest(1, r)).failure);
        assertEquals("发送消息失败！", call(r -> new CustomerServiceBiz().sendMessageToCustomerService("你好", "1", "1", 6, r)).failure);
        assertEquals("获取订单信息失败！", call(r -> new OrderDetailsBiz().sendGetOrderDetailsRequest(1, r)).failure);
        assertEquals("获取订单流程信息失败！", call(r -> new OrderDetailsBiz().sendGetOrderIncidentRequest("1", r)).failure);
    }

    @Test
    public void aDayWithoutRecordDoesNotShowTheDayBefore() {
        // BASIC_ISO_DATE formats the date as eight digits, year then month then day, which is the
        // form these Biz calls take.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        EmployeePersonalDetailsBiz employee = new EmployeePersonalDetailsBiz();
        CheckWorkAttendaceBiz mine = new CheckWorkAttendaceBiz();
        // First loads a real day, so each Biz object already holds a sign time that the later
        // empty day must replace.
        assertTrue(call(r -> employee.sendGetCheckWorkDayDataRequest("3", yesterday, 0, 0, r)).succeeded);
        assertTrue(call(r -> mine.sendGetCheckWorkDayDataRequest(yesterday, 0, 0, r)).succeeded);
        assertFalse(employee.getCheckWorkEntityDay().getSignTime().isEmpty());
        assertFalse(mine.getCheckWorkEntityDay().getSignTime().isEmpty());

        // Answers only the findByTime path, with issign set and no sign time.
        StandIn.reply("checkwork/findByTime", "{\"code\":200,\"message\":\"成功\",\"data\":{\"issign\":\"1\"}}");
        assertTrue(call(r -> employee.sendGetCheckWorkDayDataRequest("3", "20000101", 0, 0, r)).succeeded);
        assertTrue(call(r -> mine.sendGetCheckWorkDayDataRequest("20000101", 0, 0, r)).succeeded);
        // Both objects must show a null sign time and not keep the value from the earlier fetch.
        for (CheckWorkEntity day : new CheckWorkEntity[]{employee.getCheckWorkEntityDay(), mine.getCheckWorkEntityDay()}) {
            assertNull(day.getSignTime());
            assertEquals("1", day.getIssign());
        }
    }
}
