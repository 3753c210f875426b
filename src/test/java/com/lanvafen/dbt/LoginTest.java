/*
 * Checks the login screen: the phone and password input checks give their toasts, a refused
 * password stores nothing, and a good login opens the tabs and stores the user name, the password
 * and the logged-in flag. NewLoginActivity started with the relogin extra logs in by itself with
 * the stored credentials. openLogin marks the guide as seen and lets the splash pass, so each test
 * starts on NewLoginActivity; login is shared with FindPasswordTest.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lanvafen.dbt.account.NewLoginActivity;

import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3: the input checks, a refused password, and a good login that is stored. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openLogin() {
        // Skips the guide so the splash goes to the login screen.
        SharedPreferencesUtil.Build(app).putBooleanValue(AppConstants.IS_FIRST_IN, false);
        host.launch();
        host.settle(2500);
    }

    /** Types the phone and password, taps 登录 and returns the latest toast. */
    static String login(final AppHost host, String phone, String password) {
        // Clears the last toast so the wait below can only end on this attempt's toast or on the
        // tab screen.
        ShadowToast.reset();
        host.type(R.id.et_phone, phone);
        host.type(R.id.et_pwd, password);
        host.click(R.id.btn_login);
        host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // Ends on whichever comes first; a good login may show no toast, and then null is
                // returned.
                return ShadowToast.getTextOfLatestToast() != null || host.current() instanceof MainTabMenuBottomActivity;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksRefusalAndGoodLogin() {
        // The checks run in order: a single space counts as no phone, 10 digits fail the format
        // check, an empty password is refused, and the 5-character "12a45" fails the 6-16 rule.
        assertEquals("请输入手机号", login(host, " ", "123456"));
        assertEquals("手机号格式不正确", login(host, "1380000000", "123456"));
        assertEquals("请输入密码", login(host, "13800000000", ""));
        assertEquals("密码必须是6-16位的数字或字母", login(host, "13800000000", "12a45"));
        assertEquals("密码错误", login(host, "13800000000", "654321"));
        // The refused login stored no user name.
        assertTrue(AppConstants.getLoginUserName(app).isEmpty());

        login(host, "13800000000", "123456");
        assertTrue(host.current() instanceof MainTabMenuBottomActivity);
        assertEquals("13800000000", AppConstants.getLoginUserName(app));
        assertEquals("123456", AppConstants.getLoginPassword(app));
        assertTrue(AppConstants.getIsLogin(app));
        assertEquals("13800000000", UserInfo.User.getItem().username);
    }

    @Test
    public void reloginUsesTheStoredPassword() {
        AppConstants.putLoginUserName(app, "13800000000");
        AppConstants.putLoginPassword(app, "123456");
        // The relogin extra makes the login screen log in with the stored name and password
        // without any typing.
        host.current().startActivity(new Intent(app, NewLoginActivity.class).putExtra(AppConstants.TRANS_BOOLEAN_RELOGIN, true));
        host.waitForScreen(MainTabMenuBottomActivity.class);
        assertTrue(host.current() instanceof MainTabMenuBottomActivity);
    }
}
