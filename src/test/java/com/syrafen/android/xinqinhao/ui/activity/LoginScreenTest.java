/*
 * Drives LoginActivity, ForgetPasswordActivity and MainActivity through their views against the
 * server StandIn starts, using StandIn.await for asynchronous replies. setUp clears the token,
 * user and isUserCountLogin statics in MyApplication, so every test begins logged out. typeLogin
 * fills both fields and clicks the login button. Screens that an activity starts are followed
 * through Robolectric's record of the next started intent and then built from that intent. shown
 * finds the single visible fragment in the main screen's container.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.ui.fragment.CheckWorkAttendanceFragment;
import com.syrafen.android.xinqinhao.ui.fragment.HomeFragment;
import com.syrafen.android.xinqinhao.ui.fragment.MessageCustomerServiceFragment;
import com.syrafen.android.xinqinhao.ui.fragment.MessageFragment;
import com.syrafen.android.xinqinhao.ui.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen, the forgot-password screen and the main screen's tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void setUp() {
        // Starts the server and sets the URL properties before any screen reads them.
        StandIn.server();
        MyApplication.token = "";
        MyApplication.user = null;
        MyApplication.isUserCountLogin = false;
    }

    private LoginActivity typeLogin(String phone, String password) {
        // Each call builds a new login screen, so no state carries over from an earlier attempt.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.editTextUserPhoneNumber)).setText(phone);
        ((EditText) activity.findViewById(R.id.editTextUserPassword)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    @Test
    public void loggingInOpensTheMainScreenOnTheHomeTab() {
        LoginActivity activity = typeLogin("13800000003", "123456");
        // The login screen finishes itself after a successful login.
        StandIn.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000003", MyApplication.user.getUserphone());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen opens on the home tab.
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void aTooShortPhoneNumberIsRefusedWithoutARequest() {
        LoginActivity activity = typeLogin("12345", "123456");

        // A five-digit number is refused on the device, and the button stays enabled.
        assertEquals("手机号码有误,请重新输入！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.buttonLogin).isEnabled());
        // Idles the looper once, so any request that had been posted could run; a token still
        // equal to "" then shows that no login took place.
        StandIn.await(() -> true);
        assertEquals("", MyApplication.token);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndEnablesTheButtonAgain() {
        LoginActivity activity = typeLogin("13800000003", "badpassword");
        Button button = (Button) activity.findViewById(R.id.buttonLogin);
        // The button stays disabled while the request is running.
        assertFalse(button.isEnabled());

        // The button becomes enabled again when the failure arrives, with a new label.
        StandIn.await(button::isEnabled);
        assertEquals("重新登陆", button.getText().toString());
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast must be the fixed prefix followed by more text, namely the server's message.
        assertTrue(toast, toast.startsWith("登陆失败！") && toast.length() > "登陆失败！".length());
        assertNull(MyApplication.user);
        // A failed login starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordGetsACodeAndResetsThePassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The forgot-password link starts ForgetPasswordActivity, and the test follows the intent
        // it sent.
        login.findViewById(R.id.textViewForgetPassword).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, forgot).setup().get();

        String phone = "13800000004";
        ((EditText) activity.findViewById(R.id.editTextUserPhoneNumber)).setText(phone);
        activity.findViewById(R.id.buttonSendVerificationCode).performClick();
        // Waits until the toast for a sent code appears, so the server has issued the code.
        StandIn.await(() -> "发送验证码成功，请注意查看手机短信！".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.editTextVerificationCode)).setText(StandIn.server().smsCodeFor(phone));
        ((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("abcdef1");
        // The screen finishes once the reset succeeds.
        activity.findViewById(R.id.buttonSure).performClick();
        StandIn.await(activity::isFinishing);

        // A login with the new password must succeed and set the user.
        LoginActivity again = typeLogin(phone, "abcdef1");
        StandIn.await(again::isFinishing);
        assertEquals(phone, MyApplication.user.getUserphone());
    }

    @Test
    public void theFourTabsSwitchAndTheMessageTabFollowsTheUserType() {
        // Logs in with one account, then checks that each of the four tabs shows its own fragment.
        StandIn.login("13800000003", "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.percentRLCheckWorkAttendance).performClick();
        assertTrue(shown(main) instanceof CheckWorkAttendanceFragment);
        main.findViewById(R.id.percentRLMessage).performClick();
        assertTrue(shown(main) instanceof MessageFragment);
        main.findViewById(R.id.percentRLMine).performClick();
        assertTrue(shown(main) instanceof MineFragment);
        main.findViewById(R.id.percentRLHome).performClick();
        assertTrue(shown(main) instanceof HomeFragment);

        // A second account must get MessageCustomerServiceFragment on the Message tab instead of
        // MessageFragment.
        StandIn.login("13800000006", "123456");
        MainActivity backOffice = Robolectric.setupActivity(MainActivity.class);
        backOffice.findViewById(R.id.percentRLMessage).performClick();
        assertTrue(shown(backOffice) instanceof MessageCustomerServiceFragment);
    }

    /** The one fragment the main screen shows. */
    private static Fragment shown(MainActivity main) {
        // Applies the fragment transactions that the tab clicks queued, so the fragment list is up
        // to date.
        main.getFragmentManager().executePendingTransactions();
        Fragment shown = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            // Only fragments in framelayout_fragment that are not hidden count as shown.
            if (fragment.getId() == R.id.framelayout_fragment && !fragment.isHidden()) {
                // A second visible fragment fails here, so exactly one may be shown.
                assertNull("one fragment shown", shown);
                shown = fragment;
            }
        }
        assertNotNull(shown);
        return shown;
    }
}
