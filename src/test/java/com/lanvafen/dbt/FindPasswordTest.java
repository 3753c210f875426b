/*
 * Drives the find-password screen through AppHost against the shared StubServer. An unregistered
 * number and a failed reset (a one-shot 500 on the reset address) must leave the password
 * unchanged; then an SMS code of type 1 sets a new one, after which the old password is refused
 * and the new one reaches the tabs. setPassword is reused by the @After method, which reopens the
 * screen and puts the seed password back so later test classes in the same JVM can still log in.
 * Code requests go through RegisterTest.askCode and logins through LoginTest.login.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvafen.dbt.account.FindPwdActivity;
import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** J5: a new password set with an SMS code (type 1) works at the next login, the old one no longer. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    /**
     * The seed account that every test class logs in with; its password is state shared on the one
     * stub server.
     */
    private static final String PHONE = "13800000000";
    private final AppHost host = new AppHost();

    /** On the find-password screen: asks a code for the seed account and sets the password. */
    private void setPassword(String password) {
        // Precondition: FindPwdActivity is current; askCode returns the toast, so this also checks
        // that the number is registered.
        assertEquals("验证码已发送", RegisterTest.askCode(host, PHONE));
        // Reads back the code the stub issued for this phone with type 1, so the request above
        // must come first.
        host.type(R.id.et_dy_yz, StubServer.smsCode(PHONE, 1));
        host.type(R.id.et_dy_pwd, password);
        host.click(R.id.rl_regist);
        // Success is seen as the screen leaving FindPwdActivity; the waitFor result is not
        // asserted, so a timeout only shows up as the toast check below failing.
        host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return !(host.current() instanceof FindPwdActivity);
            }
        });
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordLogsIn() {
        // Marks the guide as seen so the splash leads to the login screen instead of
        // GuideActivity.
        SharedPreferencesUtil.Build(RuntimeEnvironment.getApplication()).putBooleanValue(AppConstants.IS_FIRST_IN, false);
        host.launch();
        host.settle(2500);
        host.click(R.id.forget);
        assertTrue(host.current() instanceof FindPwdActivity);
        // The unregistered number must be refused before any code is sent.
        assertEquals("该手机号未注册", RegisterTest.askCode(host, "13700000000"));
        // the server fails the reset: the user is told
        StubServer.answerOnce("/api/10003", 500, "{\"code\":\"500\",\"message\":\"\"}");
        host.type(R.id.et_dy_phone, PHONE);
        // An arbitrary code; the forced answer decides this request's outcome.
        host.type(R.id.et_dy_yz, "123456");
        host.type(R.id.et_dy_pwd, "new888");
        host.click(R.id.rl_regist);
        // The failure keeps FindPwdActivity current, which setPassword requires.
        host.seeToast("密码修改失败");
        setPassword("new888");
        assertTrue(host.current() instanceof NewLoginActivity);
        // The old seed password is refused with the wrong-password toast.
        assertEquals("密码错误", LoginTest.login(host, PHONE, "123456"));
        LoginTest.login(host, PHONE, "new888");
        assertTrue(host.current() instanceof MainTabMenuBottomActivity);
    }

    /** The seed account keeps its password for the other tests (one server per JVM). */
    @After
    public void restorePassword() {
        // Runs even when the test failed midway, so it starts FindPwdActivity from whatever
        // activity is current rather than navigating there.
        host.current().startActivity(new Intent(host.current(), FindPwdActivity.class));
        host.settle(0);
        setPassword("123456");
    }
}
