/*
 * Runs LoginBiz and ForgetPasswordBiz against the server that StandIn starts. Each call's outcome
 * is caught in a Result and waited for with StandIn.await, which idles the main looper until
 * done() holds. setUp clears MyApplication.token and MyApplication.user, the shared static state
 * that a login writes, so every test starts logged out. The reset test reads the issued SMS code
 * from the server through smsCodeFor, so it can send both a wrong code and the right one.
 */
package com.syrafen.android.xinqinhao.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;

/** Log-in and password reset through the app's own Biz classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginBizTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // Clearing these statics makes the assertions against "" and null measure only this test's
        // login.
        MyApplication.token = "";
        MyApplication.user = null;
    }

    private Result login(String phone, String password) {
        Result result = new Result();
        // A false return from the send fails here at once, instead of timing out inside await.
        assertTrue(new LoginBiz().sendLoginRequest(phone, password, result));
        StandIn.await(result::done);
        return result;
    }

    @Test
    public void loginSetsTokenAndUserFromTheServer() {
        Result result = login("13800000003", "123456");

        assertTrue(result.succeeded);
        assertNotEquals("", MyApplication.token);
        assertEquals("13800000003", MyApplication.user.getUserphone());
        assertEquals("3", MyApplication.user.getType());
    }

    @Test
    public void theReleaseBuildWritesNoRequestToTheLog() {
        // The test first requires the isRelas flag to be set, then requires that a login writes no
        // entries under the AppLogTag tag.
        assertTrue(MyApplication.isRelas);
        assertTrue(login("13800000003", "123456").succeeded);
        assertEquals("[]", ShadowLog.getLogsForTag("AppLogTag").toString());
    }

    @Test
    public void wrongPasswordReportsTheServersMessage() {
        Result result = login("13800000003", "wrong-password");

        assertFalse(result.succeeded);
        assertNotEquals("", result.failure);
        // The failure text must not begin with the fixed prefix checked here, so it has to be the
        // message from the server.
        assertFalse(result.failure.startsWith("请求失败"));
        assertNull(MyApplication.user);
    }

    @Test
    public void passwordResetLetsTheNewPasswordInAndNotTheOld() {
        String phone = "13800000004";
        Result code = new Result();
        assertTrue(new ForgetPasswordBiz().sendVerificationCodeRequest(code, phone));
        StandIn.await(code::done);
        assertTrue(code.succeeded);

        Result wrongCode = new Result();
        // Chooses a code that surely differs from the issued one: "000000", or "111111" if
        // "000000" is the issued code.
        new ForgetPasswordBiz().sendResetPasswordRequest(phone, "654321", "000000".equals(server.smsCodeFor(phone)) ? "111111" : "000000", wrongCode);
        StandIn.await(wrongCode::done);
        assertNotEquals(null, wrongCode.failure);

        Result reset = new Result();
        new ForgetPasswordBiz().sendResetPasswordRequest(phone, "654321", server.smsCodeFor(phone), reset);
        StandIn.await(reset::done);
        assertTrue(reset.succeeded);

        assertTrue(login(phone, "654321").succeeded);
        // Clears the user that the previous login set, so the following failed login runs from the
        // logged-out state.
        MyApplication.user = null;
        assertFalse(login(phone, "123456").succeeded);
    }
}
