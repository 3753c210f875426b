/*
 * Checks registration: the SMS code button refuses a registered phone, counts down once a code is
 * sent, and the form refuses an empty or wrong code before a correct one registers and logs the
 * user in. @Before skips the guide, launches the app and opens the registration screen from the
 * login screen. askCode() types a phone, taps the code button and returns the toast it ends with.
 * The real code is read back from StubServer.smsCode.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvafen.dbt.account.RegistActivity;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StubServer;

/** J4: register with an SMS code (type 2), the code button's countdown, automatic login; refusals show the server's message. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13900000004";
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openRegister() {
        // With the guide marked as seen, the launch ends on the login screen after settle(2500),
        // where btn_regist opens registration.
        SharedPreferencesUtil.Build(app).putBooleanValue(AppConstants.IS_FIRST_IN, false);
        host.launch();
        host.settle(2500);
        host.click(R.id.btn_regist);
        assertTrue(host.current() instanceof RegistActivity);
    }

    /** Taps the code button for the phone and returns the toast it ends with. */
    static String askCode(final AppHost host, String phone) {
        // The toast record is reset so a toast from an earlier step can't be taken as this answer;
        // waitFor's result is not checked, so no toast returns null and the caller's assertEquals
        // fails.
        ShadowToast.reset();
        host.type(R.id.et_dy_phone, phone);
        host.click(R.id.dy_cb);
        host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeCountdownRegistrationAndLogin() {
        // A registered phone is refused, and the button keeps its label without counting down.
        assertEquals("该手机号已注册", askCode(host, "13800000000"));
        assertEquals("获取验证码", host.text(R.id.dy_cb));

        assertEquals("验证码已发送", askCode(host, PHONE));
        // smsCode reads the code the stub sent to the phone for type 2.
        String code = StubServer.smsCode(PHONE, 2);
        assertNotNull(code);
        host.settle(2000);
        // Two seconds into the countdown the label reads like "58s"; idling the main looper for 60
        // seconds runs it out and enables the button again.
        assertTrue(host.text(R.id.dy_cb).matches("5[0-9]s"));
        assertFalse(host.view(R.id.dy_cb).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", host.text(R.id.dy_cb));
        assertTrue(host.view(R.id.dy_cb).isEnabled());

        host.type(R.id.et_dy_pwd, "abc123");
        host.type(R.id.et_dy_yz, "");
        host.click(R.id.rl_regist);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code typed here always differs from the one sent.
        host.type(R.id.et_dy_yz, code.equals("000000") ? "000001" : "000000");
        host.click(R.id.rl_regist);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        host.type(R.id.et_dy_yz, code);
        host.click(R.id.rl_regist);
        assertTrue(host.waitForScreen(MainTabMenuBottomActivity.class) instanceof MainTabMenuBottomActivity);
        // Registration stores the new user and the password typed, and marks the app as logged in.
        assertEquals(PHONE, UserInfo.User.getItem().username);
        assertEquals("abc123", AppConstants.getLoginPassword(app));
        assertTrue(AppConstants.getIsLogin(app));
    }
}
